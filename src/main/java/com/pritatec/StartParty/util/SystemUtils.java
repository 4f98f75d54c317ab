/*
 * Static helpers for device and app services: a first-launch check from a stored version code,
 * intents to launch apps, dial, open a QQ chat or a URL, clipboard copy, screen size, and a disk
 * cache for HTTP data under the app's cache path. callPhone and openQqChat add
 * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, so the start also works outside an
 * activity.
 */
package com.pritatec.StartParty.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;

public class SystemUtils {

    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;

    /**
     * Passed to HttpCache.open as its size and entry-count limits.
     */
    private static final int MAX_CACHE_SIZE = 20000000;
    private static final int MAX_CACHE_COUNT = 300;

    private static int mode = 1;

    /**
     * True while no version_code has been stored, because getSavedVersionCode returns 0 for a
     * missing key.
     */
    public static boolean isFirstLaunch(Context context) {

        return getSavedVersionCode(context) == 0;
    }

    public static int getSavedVersionCode(Context context) {

        return PreferenceStore.getInstance(context).getInt("version_code", 0);
    }

    public static void launchApp(Context context, String pkg) {

        PackageManager manager = context.getPackageManager();

        // Null for a package that is not installed or has no launch activity; then nothing starts.
        Intent launchIntent = manager.getLaunchIntentForPackage(pkg);

        if (launchIntent != null) {

            context.startActivity(launchIntent);
        }
    }

    public static void callPhone(Context context, String phone) {

        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call.
        Uri uri = Uri.parse("tel:" + phone);

        Intent intent = new Intent(Intent.ACTION_DIAL, uri);

        if (!(context instanceof Activity)) {

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Opens a QQ chat through its custom URI scheme. If no app handles the scheme, the
     * ActivityNotFoundException becomes a long toast instead of a crash.
     */
    public static void openQqChat(Context context, String qq) {

        try {


            String chatConnect = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(chatConnect));

            if (!(context instanceof Activity)) {

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {

            Toast.makeText(context, "你的QQ不是最新版本，无法打开窗口", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Uses the older android.text.ClipboardManager, which holds plain text. The label argument is
     * the text that gets copied.
     */
    public static void copyToClipboard(Context context, String label) {

        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        clip.setText(label);

    }

    public static void openUrl(Context context, final String url) {

        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri uri = Uri.parse(url);

        intent.setData(uri);

        context.startActivity(intent);
    }

    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context ctx) {

        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        if (manager != null) {

            // API level 13 added Display.getSize, and older devices use the deprecated getWidth.
            // Both give pixels, and the method returns 0 only when no WindowManager is found.
            if (android.os.Build.VERSION.SDK_INT >= 13) {

                Point p = new Point();

                manager.getDefaultDisplay().getSize(p);

                return p.x;

            } else {

                Display display = manager.getDefaultDisplay();

                return display.getWidth();
            }
        }

        return 0;
    }
    
    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
    public static int getScreenHeight(Context ctx) {

        WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        if (manager != null) {

            if (android.os.Build.VERSION.SDK_INT >= 13) {

                Point p = new Point();
                manager.getDefaultDisplay().getSize(p);
                return p.y;

            } else {

                Display display = manager.getDefaultDisplay();

                return display.getHeight();
            }
        }

        return 0;
    }

    /**
     * Returns null when HttpCache.open throws, because the exception is only logged, so callers
     * must check for null. The cache directory is HttpDataCache under getCachePath.
     */
    public static HttpCache createHttpCache(Context context) {

        String filePath = SystemUtils.getCachePath(context);
        filePath = filePath + "/HttpDataCache";
        File cachePath = new File(filePath);
        HttpCache aCache = null;

        try {
            aCache = HttpCache.open(cachePath, MAX_CACHE_SIZE, MAX_CACHE_COUNT);
        } catch (Exception e) {
            Logger.logException(e);
        }

        return aCache;
    }

    /**
     * Prefers the external cache directory when storage is mounted. It falls back to the internal
     * files directory when storage is unmounted or getExternalCacheDir returns null.
     */
    public static String getCachePath(Context context) {
        String filePath;
        if (SystemUtils.isSdCardMounted()) {
            File file = context.getExternalCacheDir();
            if (file != null) {
                filePath = file.getPath();
            } else {
                filePath = context.getFilesDir().getPath();
            }
        } else {
            filePath = context.getFilesDir().getPath();
        }
        return filePath;
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
    }

}
