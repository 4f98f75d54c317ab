package com.pritatec.StartParty.util;

import android.content.Context;

import com.b.b.c_2;

public class AnalyticsUtils {

    /**
     * Checked on every call, so setting it after init stops all later forwarding.
     */
    public static boolean disabled = false;

    public static void init(Context context) {

        if (!disabled) {

            // Always receives false here, since this branch runs only when disabled is false.
            c_2.bm(disabled);
            c_2.bl(false);
            c_2.a(context, c_2.a_2.E_UM_NORMAL);
            c_2.bj(false);
        }
    }

    public static void onActivityResume(Context context, String id) {

        if (!disabled) {

            // onPageStart forwards the id through this same call, and onPageEnd through the one in
            // onActivityPause.
            c_2.dj(id);
            c_2.bv(context);
        }
    }

    public static void onActivityPause(Context context, String id) {

        if (!disabled) {

            c_2.dk(id);
            c_2.bu(context);
        }
    }

    public static void onPageStart(String id) {

        if (!disabled) {

            c_2.dj(id);
        }
    }

    public static void onPageEnd(String id) {

        if (!disabled) {

            c_2.dk(id);
        }
    }

    public static void onEvent(Context context, String eventId) {

        if (!disabled) {

            c_2.N(context, eventId);
        }
    }

    public static void setUserId(String userId) {

        if (!disabled) {

            c_2.cL(userId);
        }
    }

    public static void flush() {

        if (!disabled) {

            c_2.At();
        }
    }
}
