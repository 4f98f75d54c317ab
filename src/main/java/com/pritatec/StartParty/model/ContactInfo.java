package com.pritatec.StartParty.model;

/**
 * The answer of the device init: deviceCode is sent as device_code afterwards.
 */
public class ContactInfo {
    private String deviceCode;
    private String email;
    private String phone;
    private String qq;

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getQq() {
        return qq;
    }
}
