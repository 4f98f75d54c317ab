/*
 * Mutable holder that a caller fills through setters. Only the package name and sign can be read
 * back, since the other fields have setters but no getters.
 */
package com.pritatec.StartParty.model;

import android.graphics.drawable.Drawable;

/**
 * An installed or archived app as PackageUtils reads it.
 */
public class AppInfo {
    private String appName;
    private String packageName;
    /**
     * A Drawable, so this class is not suited to JSON filling or serialization.
     */
    private Drawable icon;
    private int versionCode;
    private String versionName;
    private String sign;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // Prints every field except icon, whose default text says nothing about the app.
        return "AppInfo{appName='" + appName + "', packageName='" + packageName + "', versionCode=" + versionCode
                + ", versionName='" + versionName + "', sign='" + sign + "'}";
    }
}
