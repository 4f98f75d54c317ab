/*
 * Mutable bean of device and app details, with a getter and setter for every field. Only the
 * screen sizes are numbers; everything else is text. No field has ColumnName, so if
 * JsonDeserializer fills it, the JSON keys are the field names.
 */
package com.pritatec.StartParty.model;

public class DeviceInfo {
    private String mac;
    private String imei;
    private String imsi;
    private String model;
    private String osVersion;
    private String networkType;
    /**
     * Primitive: an absent or null JSON value keeps the current number, 0 when new. A numeric
     * string such as "1080" is parsed to 1080.
     */
    private int screenWidth;
    private int screenHeight;
    private String versionName;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
