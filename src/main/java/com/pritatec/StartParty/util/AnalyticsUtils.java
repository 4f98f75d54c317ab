/*
 * Wraps the Umeng MobclickAgent analytics calls behind one static switch, and each method forwards
 * to the agent only while disabled is false. init sets the agent up. Activities then pair
 * onActivityResume with onActivityPause, and other screens pair onPageStart with onPageEnd using
 * the same id. setUserId signs a profile in, and flush signs it out.
 */
package com.pritatec.StartParty.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsUtils {

    /**
     * Read on every call rather than only at init, so setting it to true later silences every call
     * that follows.
     */
    public static boolean disabled = false;

    public static void init(Context context) {

        if (!disabled) {

            // This branch runs only when disabled is false, so the agent's debug mode is always
            // switched off here.
            MobclickAgent.setDebugMode(disabled);
            MobclickAgent.setCatchUncaughtExceptions(false);
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
            // With automatic activity duration tracking off, page timing comes only from the
            // onPageStart and onPageEnd calls made through this class.
            MobclickAgent.openActivityDurationTrack(false);
        }
    }

    /**
     * Starts the page timer for id and the session resume together, so it must be matched by
     * onActivityPause with the same id.
     */
    public static void onActivityResume(Context context, String id) {

        if (!disabled) {

            MobclickAgent.onPageStart(id);
            MobclickAgent.onResume(context);
        }
    }

    public static void onActivityPause(Context context, String id) {

        if (!disabled) {

            MobclickAgent.onPageEnd(id);
            MobclickAgent.onPause(context);
        }
    }

    public static void onPageStart(String id) {

        if (!disabled) {

            MobclickAgent.onPageStart(id);
        }
    }

    public static void onPageEnd(String id) {

        if (!disabled) {

            MobclickAgent.onPageEnd(id);
        }
    }

    public static void onEvent(Context context, String eventId) {

        if (!disabled) {

            MobclickAgent.onEvent(context, eventId);
        }
    }

    public static void setUserId(String userId) {

        if (!disabled) {

            MobclickAgent.onProfileSignIn(userId);
        }
    }

    /**
     * Signs off the profile that setUserId signed in, and does nothing else.
     */
    public static void flush() {

        if (!disabled) {

            MobclickAgent.onProfileSignOff();
        }
    }
}
