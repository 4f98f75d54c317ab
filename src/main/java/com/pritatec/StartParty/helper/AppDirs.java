package com.pritatec.StartParty.helper;

import android.content.Context;

import com.pritatec.StartParty.util.PathUtil;

/**
 * Every directory sits under "pritatec/<package name>", e.g. "pritatec/com.pritatec.StartParty/pic" for the
 * picture directory. What the path is resolved against is left to PathUtil.
 */
public class AppDirs {
	public static String getAppDir(Context context) {
		return PathUtil.getDirPath("pritatec/" + context.getPackageName());
	}
	public static String getPicDir(Context context) {
		return PathUtil.getDirPath("pritatec/" + context.getPackageName() + "/pic");
	}
	public static String getImageDir(Context context) {
		return PathUtil.getDirPath("pritatec/" + context.getPackageName() + "/image");
	}
	public static String getLogDir(Context context) {
		return PathUtil.getDirPath("pritatec/" + context.getPackageName() + "/log");
	}
	public static String getWebDir(Context context) {
		return PathUtil.getDirPath("pritatec/" + context.getPackageName() + "/web");
	}
	
	public static String getApkDir(Context context) {
		return PathUtil.getDirPath("pritatec/" + context.getPackageName() + "/apk");
	}
	
}
