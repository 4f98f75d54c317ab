/*
 * Reads one entry of the application's manifest meta-data and falls back to a default value.
 */
package com.pritatec.StartParty.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

    /** The application meta-data value under key, or defValue when it is not declared. */
    public static String getString(Context context, String key, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns meta-data that is not text, such as an integer, into its text
            // form.
            if (info.metaData != null && info.metaData.get(key) != null)
                return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the exception is logged and defValue is returned.
            Logger.logException(e);
        }
        return defValue;
    }
}
