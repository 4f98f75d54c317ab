/*
 * Static logging helpers that send messages to android.util.Log. Every method except
 * printStackTrace is gated by the public enabled flag, which setEnabled or direct assignment can
 * switch off, and null messages are skipped. debug and error log under TAG, while debugWithTag
 * joins TAG and the given tag with a hyphen.
 */
package com.pritatec.StartParty.util;

import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Logger {
    public static boolean enabled = true;
    public static String TAG = "debug";

    public static void setEnabled(boolean open) {
        enabled = open;
    }

    public static void debug(String msg) {
        if (enabled && msg != null) {
            Log.v(TAG, msg);
        }
    }

    public static void debugWithTag(String tag, String msg) {
        if (enabled && msg != null) {
            Log.v(TAG + "-" + tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (enabled && msg != null) {
            Log.v(tag + "-" + tag, msg);
        }
    }

    public static void error(String msg) {
        if (enabled && msg != null) {
            Log.e(TAG, msg);
        }
    }

    public static void errorWithTag(String tag, String msg) {
        if (enabled && msg != null) {
            Log.e(tag, msg);
        }
    }

    /**
     * print post parameters
     */
    public static void logPost(Map<String, Object> fields) {
        if (enabled) {
            try {
                // Copies the fields into a JSONObject so the whole map prints as one JSON line.
                JSONObject object = new JSONObject();
                for (Map.Entry<String, Object> entry : fields.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
                Log.v("debug", "post=>" + object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void logException(Exception e) {
        if (enabled && e != null) {
            e.printStackTrace();
        }
    }

    /**
     * print stacktrace
     */
    public static void printStackTrace() {
        // A fresh Throwable captures the current call stack, which is printed to standard output
        // one frame per line; unlike the other methods, this ignores enabled.
        Throwable ex = new Throwable();
        StackTraceElement[] stackElements = ex.getStackTrace();
        if (stackElements != null) {
            for (int i = 0; i < stackElements.length; i++) {
                System.out.println("" + stackElements[i]);
            }
        }
    }
}
