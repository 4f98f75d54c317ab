/*
 * Named accessors for session and account values kept in the AppPreferences store, each built on a
 * fixed string key declared at the top. Setters go through AppPreferences.putString, so a value
 * that StringUtils.isEmpty rejects is not written and the earlier value stays. The clear methods
 * remove the entry instead. Getters return null when nothing is stored.
 */
package com.pritatec.StartParty.util;

import android.content.Context;

public class SessionPrefs {
    public static final String PLANET = "planet";
    public static final String DEVICE_CODE = "device_code";
    /**
     * LOGIN_ACCOUNT and ACCOUNT_KEY hold the same string, so every login-account getter, setter
     * and clear method reads or writes one shared entry.
     */
    public static final String LOGIN_ACCOUNT = "login_acount";
    public static final String CURRENT_USER_ID = "current_user_id";
    public static final String SESSION_ID = "session_id";
    public static final String ACCOUNT_KEY = "login_acount";
    public static final String PASSWORD = "password";
    public static final String ICON = "icon";
    public static final String NICK_NAME = "nick_name";
    public static final String TOKEN = "token";
    public static final String ID = "id";

    public static String getLoginAccount(Context context) {
        // getInstance is called on each access; every wrapper it returns opens the same file, so
        // reads see values written through any other call.
        return AppPreferences.getInstance(context).getString(ACCOUNT_KEY, null);
    }

    public static void setLoginAccount(Context context, String account) {
        AppPreferences.getInstance(context).putString(ACCOUNT_KEY, account);
    }

    /**
     * Identical to getLoginAccount: both read ACCOUNT_KEY, which setSavedLoginAccount writes under
     * the equal LOGIN_ACCOUNT name.
     */
    public static String getSavedLoginAccount(Context context) {
        return AppPreferences.getInstance(context).getString(ACCOUNT_KEY, null);
    }

    public static void setSavedLoginAccount(Context context, String account) {
        AppPreferences.getInstance(context).putString(LOGIN_ACCOUNT, account);
    }

    public static void clearLoginAccount(Context context) {
        // removeKey skips the empty-key check, which has no effect here because the key is a fixed
        // constant.
        AppPreferences.getInstance(context).removeKey(LOGIN_ACCOUNT);
    }

    public static String getPassword(Context context) {
        return AppPreferences.getInstance(context).getString(PASSWORD, null);
    }

    public static void setPassword(Context context, String password) {
        AppPreferences.getInstance(context).putString(PASSWORD, password);
    }

    public static void clearPassword(Context context) {
        AppPreferences.getInstance(context).removeKey(PASSWORD);
    }

    public static String getDeviceCode(Context context) {
        return AppPreferences.getInstance(context).getString(DEVICE_CODE, null);
    }

    public static void setDeviceCode(Context context, String code) {
        AppPreferences.getInstance(context).putString(DEVICE_CODE, code);
    }

    public static void setPlanet(Context context, String planet) {
        AppPreferences.getInstance(context).putString(PLANET, planet);
    }

    public static String getPlanet(Context context) {
        return AppPreferences.getInstance(context).getString(PLANET, null);
    }

    public static void clearPlanet(Context context) {
        AppPreferences.getInstance(context).removeKey(PLANET);
    }


    public static void setToken(Context context, String token) {
        AppPreferences.getInstance(context).putString(TOKEN, token);
    }

    public static String getToken(Context context) {
        return AppPreferences.getInstance(context).getString(TOKEN, null);
    }

    /**
     * Removing the entry is the only way to drop a token, because an empty value passed to
     * setToken is not written.
     */
    public static void clearToken(Context context) {
        AppPreferences.getInstance(context).removeKey(TOKEN);
    }

    public static void setIcon(Context context, String url) {
        AppPreferences.getInstance(context).putString(ICON, url);
    }

    public static String getIcon(Context context) {
        return AppPreferences.getInstance(context).getString(ICON, null);
    }

    /**
     * The id is kept as a string under ID, separate from CURRENT_USER_ID.
     */
    public static void setId(Context context, String id) {
        AppPreferences.getInstance(context).putString(ID, id);
    }

    public static String getId(Context context) {
        return AppPreferences.getInstance(context).getString(ID, null);
    }

    public static void clearId(Context context) {
        AppPreferences.getInstance(context).removeKey(ID);
    }


    public static void setCurrentUserId(Context context, String userId) {
        AppPreferences.getInstance(context).putString(CURRENT_USER_ID, userId);
    }

    public static String getCurrentUserId(Context context) {
        return AppPreferences.getInstance(context).getString(CURRENT_USER_ID, null);
    }

    public static void setSessionId(Context context, String sessionId) {
        AppPreferences.getInstance(context).putString(SESSION_ID, sessionId);
    }

    public static String getSessionId(Context context) {
        return AppPreferences.getInstance(context).getString(SESSION_ID, null);
    }

    /**
     * The account string itself is the key, so it shares the file's key space with the constants
     * above. An account equal to one of those key strings addresses the same entry.
     */
    public static void saveTimeForAccount(Context context, String account, String timeString) {
        AppPreferences.getInstance(context).putString(account, timeString);
    }

    /**
     * Returns null for an empty account name or for one with no saved time.
     */
    public static String getTimeForAccount(Context context, String account) {
        return AppPreferences.getInstance(context).getString(account, null);
    }

    public static void setNickName(Context context, String nickName) {
        AppPreferences.getInstance(context).putString(NICK_NAME, nickName);
    }

    public static String getNickName(Context context) {
        return AppPreferences.getInstance(context).getString(NICK_NAME, null);
    }

}
