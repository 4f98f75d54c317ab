/*
 * Single-field model read from the JSON key deviceCode; it has no setter.
 */
package com.pritatec.StartParty.model;

/**
 * The answer of the device init: deviceCode is sent as device_code afterwards.
 */
public class ContactInfo {
    private String deviceCode;

    public String getDeviceCode() {
        return deviceCode;
    }
}
