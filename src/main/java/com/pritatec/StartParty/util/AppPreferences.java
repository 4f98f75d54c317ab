/*
 * Wraps the app's private SharedPreferences file, named after the package, with typed getters and
 * setters that first screen the key through StringUtils.isEmpty. Every write goes through
 * commit(), so the value is on disk before the call returns. When the key is rejected, getters
 * return a fixed value instead: null for strings and for the Boolean lookup, and -1 for int, long
 * and float.
 */
package com.pritatec.StartParty.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private SharedPreferences preferences;
    private static AppPreferences sInstance;

    /**
     * Each wrapper opens the same file by package name, so any number of instances see the same
     * stored values.
     */
    private AppPreferences(Context context) {
        String pkg = context.getPackageName();
        preferences = context.getSharedPreferences(pkg, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        if (sInstance != null)
            return sInstance;
        else
            return new AppPreferences(context);
    }


    public boolean hasKey(String key){
        return !StringUtils.isEmpty(key) && preferences.contains(key);
    }

    public void putBoolean(String key, Boolean value) {
        if (!StringUtils.isEmpty(key) && value != null)
            preferences.edit().putBoolean(key, value).commit();
    }

    public Boolean getBooleanOrNull(String key) {
        // contains is checked first, so a missing entry yields null and can be told apart from a
        // stored false.
        return StringUtils.isEmpty(key) || !preferences.contains(key) ? null : preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return !StringUtils.isEmpty(key) ? preferences.getBoolean(key, defaultValue) : defaultValue;
    }

    public void putString(String key, String value) {
        // An empty value is dropped without writing, so an existing entry cannot be blanked here;
        // use removeKey or remove instead.
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value))
            preferences.edit().putString(key, value).commit();
    }

    /**
     * Unlike remove, this passes the key to the editor without the emptiness check.
     */
    public void removeKey(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public String getString(String key, String defaultValue) {
        return StringUtils.isEmpty(key) ? null : preferences.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        if (!StringUtils.isEmpty(key))
            preferences.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        return StringUtils.isEmpty(key) ? -1 : preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return StringUtils.isEmpty(key) ? -1 : preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long v) {
        if (!StringUtils.isEmpty(key))
            preferences.edit().putLong(key, v).commit();
    }

    public float getFloat(String key, float defaultValue) {
        return StringUtils.isEmpty(key) ? -1 : preferences.getFloat(key, defaultValue);
    }

    public void putFloat(String key, float v) {
        if (!StringUtils.isEmpty(key))
            preferences.edit().putFloat(key, v).commit();
    }

    public void remove(String key){
        if (!StringUtils.isEmpty(key))
            preferences.edit().remove(key).commit();
    }
}
