/*
 * Process-wide static values sent with requests; deviceCode and channelName stay null until
 * assigned.
 */
package com.pritatec.StartParty.app;

public class AppConstants {
    /** The device code the init call returned. */
    public static String deviceCode;

    /** Sent as app_id. */
    public static int appId = 2;

    /** Sent as channel_label of the version check. */
    public static String channelName;
}
