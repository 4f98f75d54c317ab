/*
 * Read-only update model filled from keys named like its fields. versionCode is text, so a JSON 12
 * is stored as "12" and must be parsed before numeric comparison.
 */
package com.pritatec.StartParty.model;

public class UpdateInfo {
    private String versionCode;
    private String versionName;
    private String descrip;
    private String downloadUrl;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescrip() {
        return descrip;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
