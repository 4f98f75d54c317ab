/*
 * Wraps PackageManager queries and system intents to list, check, launch, install and uninstall
 * apps, and builds AppInfo records from installed packages or APK files. getInstalledApps collects
 * user-installed apps together with an MD5 signature hex. getSmApps filters that list by fixed
 * signature values or a package suffix, and getPritaTecNames joins the result into one
 * comma-separated string. launchApp and uninstallApp call isAppInstalled first, and installApk
 * checks the archive with getApkInfo before starting the installer.
 */
package com.pritatec.StartParty.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritatec.StartParty.model.AppInfo;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

	public static List<AppInfo> getInstalledApps(Context context) {

		List<AppInfo> list = new ArrayList<AppInfo>();

		PackageManager packageManager = context.getPackageManager();

		List<PackageInfo> installedPackages = packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);

		for (PackageInfo packageInfo : installedPackages) {

			// Skips packages flagged as system apps, so only user-installed ones are listed.
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {

				AppInfo appInfo = new AppInfo();

				String appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
				String packageName = packageInfo.packageName;
				String versionName = packageInfo.versionName;
				int versionCode = packageInfo.versionCode;
				Drawable icon = packageInfo.applicationInfo.loadIcon(packageManager);

				appInfo.setAppName(appName);
				appInfo.setPackageName(packageName);
				appInfo.setIcon(icon);
				appInfo.setVersionCode(versionCode);
				appInfo.setVersionName(versionName);

				// Added before the signature loop. The loop below fills in this same object, so
				// the list entry receives the sign as well.
				list.add(appInfo);

				// Each non-null signature overwrites the previous one, so the stored hex is the MD5
				// of the last signature.
				for (Signature sig : packageInfo.signatures) {

					byte[] cers = sig.toByteArray();

					if (cers != null) {

						try {
							appInfo.setSign(PathUtils.bytesToHex(MessageDigest.getInstance("MD5").digest(cers)));
						} catch (NoSuchAlgorithmException e) {
							throw new IllegalStateException(e);
						}
					}

				}
			}
		}

		return list;
	}

	public static void launchApp(Context ctx, String pkg) {

		// Checked first, so a missing package shows a toast instead of reaching startActivity. A
		// package without a launch activity gives a null intent, and nothing starts.
		if (!isAppInstalled(ctx, pkg)) {

			ToastUtils.showShortText(ctx, "应用未安装");

			return;
		}

		PackageManager manager = ctx.getPackageManager();

		Intent launchIntent = manager.getLaunchIntentForPackage(pkg);

		if (launchIntent != null)
			ctx.startActivity(launchIntent);
	}

	/**
	 * Returns false for a null context or an empty name without asking the package manager. A
	 * NameNotFoundException also counts as not installed.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {

		if (TextUtils.isEmpty(packageName) || context == null)
			return false;

		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			if (info == null) {
				return false;
			} else {
				return true;
			}
		} catch (NameNotFoundException e) {
			return false;
		}

	}

	/**
	 * Returns false and deletes the file when getApkInfo can't read the archive. Otherwise it
	 * starts the system installer on a file URI and returns true without waiting for the install
	 * result.
	 */
	public static boolean installApk(Context context, String apkPath) {

		AppInfo appInfo = getApkInfo(context, apkPath);

		if (appInfo == null) {

			ToastUtils.showShortText(context, "安装包不完整，安装失败，请重新下载");

			PathUtil.deleteFile(new File(apkPath));

			return false;

		}

		Intent installIntent = new Intent(Intent.ACTION_VIEW);

		// Needed because the context passed in may not be an Activity.
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		installIntent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");

		context.startActivity(installIntent);

		return true;
	}

	public static void uninstallApp(Context context, String packageName) {

		if (isAppInstalled(context, packageName)) {

			Uri packageURI = Uri.parse("package:" + packageName);

			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);

			context.startActivity(uninstallIntent);

		} else {

			Toast.makeText(context, "应用没有安装", Toast.LENGTH_SHORT).show();
		}
	}

	public static AppInfo getAppInfo(Context context, String appPackageName) {

		// A null or empty name returns null. An unknown package prints the stack trace and also
		// returns null.
		if (TextUtils.isEmpty(appPackageName)) {

			return null;
		}

		try {

			PackageManager packageManager = context.getPackageManager();

			PackageInfo packageInfo = packageManager.getPackageInfo(appPackageName, PackageManager.GET_ACTIVITIES);

			if (packageInfo == null) {

				return null;

			} else {

				AppInfo appInfo = new AppInfo();

				appInfo.setAppName(packageInfo.applicationInfo.loadLabel(packageManager).toString());

				appInfo.setPackageName(packageInfo.packageName);

				appInfo.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));

				appInfo.setVersionCode(packageInfo.versionCode);

				appInfo.setVersionName(packageInfo.versionName);

				return appInfo;
			}

		} catch (NameNotFoundException e) {

			e.printStackTrace();

			return null;
		}

	}

	public static AppInfo getApkInfo(Context context, String apkPath) {

		if (TextUtils.isEmpty(apkPath)) {

			return null;
		}

		PackageManager pm = context.getPackageManager();

		PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

		if (pkgInfo == null) {

			return null;
		}

		ApplicationInfo appInfo = pkgInfo.applicationInfo;

		// Pointing both source paths at the archive lets the label and icon calls below load
		// resources from the APK file, which is not installed.
		appInfo.sourceDir = apkPath;
		appInfo.publicSourceDir = apkPath;

		AppInfo info = new AppInfo();

		info.setAppName(pm.getApplicationLabel(pkgInfo.applicationInfo).toString());
		info.setPackageName(pkgInfo.packageName);
		info.setIcon(pm.getApplicationIcon(pkgInfo.applicationInfo));
		info.setVersionCode(pkgInfo.versionCode);
		info.setVersionName(pkgInfo.versionName);

		return info;
	}

	/**
	 * Returns the bytes of the first non-null signature, or null when the package is unknown or
	 * has no such signature.
	 */
	public static byte[] getSignature(Context ctx, String pkgName) {

		try {

			PackageManager pm = ctx.getPackageManager();

			PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);

			for (Signature sig : packageInfo.signatures) {

				byte[] cers = sig.toByteArray();

				if (cers != null) {

					return cers;
				}

			}

		} catch (NameNotFoundException e) {

			return null;
		}

		return null;
	}

	public static List<AppInfo> getSmApps(Context context) {

		List<AppInfo> smList = new ArrayList<AppInfo>();

		String[] keys = { ".pritatec" };

		String[] signs = { "b45da78b73230f5c2ef1ad5689d48156", "3f1dad477b3d85b2e868157f35191945" };

		String[] pkgs = { "mobi.pritatec.wanjingyou" };

		// Every call rescans all installed apps and hashes their signatures again.
		List<AppInfo> appInfos = PackageUtils.getInstalledApps(context);

		for (AppInfo appInfo : appInfos) {

			boolean isExist = false;

			// The signature test runs first and ignores case against the stored MD5 hex. A match skips
			// the suffix test, so each app is added at most once.
			for (String sign : signs) {

				if (sign.equalsIgnoreCase(appInfo.getSign())) {

					smList.add(appInfo);

					isExist = true;

					break;
				}

			}

			if (isExist) {

				continue;
			}

			// Otherwise a package name ending in ".pritatec" qualifies.
			for (String key : keys) {

				if (appInfo.getPackageName().endsWith(key)) {

					smList.add(appInfo);

					break;
				}

			}
		}

		Logger.debug(smList.toString());

		return smList;
	}

	public static String getPritaTecNames(Context ctx) {

		List<AppInfo> list = PackageUtils.getSmApps(ctx);

		return joinPackageNames(list);
	}

	/**
	 * Returns null for a null or empty list. Otherwise each name gets a trailing comma and the
	 * last comma is cut off: names a.b and c.d build "a.b,c.d,", which is trimmed to "a.b,c.d".
	 */
	public static String joinPackageNames(List<AppInfo> list) {

		if (list == null || list.size() == 0) {

			return null;
		}

		StringBuilder sb = new StringBuilder();

		for (AppInfo info : list) {

			sb.append(info.getPackageName() + ",");
		}

		return sb.substring(0, sb.length() - 1);
	}

	/**
	 * Reads this app's own versionName. Any failure is printed and returns an empty string.
	 */
	public static String getVersionName(Context context) {

		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取版本号
	 * 
	 * @param context
	 * @return 当前应用的版本号
	 */
	public static int getVersionCode(Context context) {
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

}
