/*
 * Typed wrapper over the same package-named SharedPreferences file that AppPreferences opens, so a
 * value written through either class is visible to the other. Keys rejected by StringUtils.isEmpty
 * are ignored on write. On read they return a fixed value: null for strings and for the Boolean
 * lookup, and -1 for int and long.
 */
package com.pritatec.StartParty.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private SharedPreferences preferences;
    private static PreferenceStore sInstance;

    private PreferenceStore(Context context) {
        String pkg = context.getPackageName();
        preferences = context.getSharedPreferences(pkg, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        if (sInstance != null)
            return sInstance;
        else
            return new PreferenceStore(context);
    }


    public boolean hasKey(String key){
        return !StringUtils.isEmpty(key) && preferences.contains(key);
    }

    public void putBoolean(String key, Boolean value) {
        if (!StringUtils.isEmpty(key) && value != null)
            preferences.edit().putBoolean(key, value).commit();
    }

    public Boolean getBooleanOrNull(String key) {
        // contains is checked first, so a missing entry yields null, distinct from a stored false.
        return StringUtils.isEmpty(key) || !preferences.contains(key) ? null : preferences.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return !StringUtils.isEmpty(key) ? preferences.getBoolean(key, defaultValue) : defaultValue;
    }

    public void putString(String key, String value) {
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value))
            preferences.edit().putString(key, value).commit();
    }

    public String getStringOrDefault(String key, String... defaultValue) {
        // An empty key returns null even when a default is supplied.
        if (StringUtils.isEmpty(key)) return null;

        // The varargs let callers leave out the default. With none given the fallback is an empty
        // string, and any values after the first are ignored.
        String value = defaultValue.length >= 1 ? defaultValue[0] : "";
        return preferences.getString(key, value);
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

}
