/*
 * App IDs for WeChat and QQ; the QQ and QZone methods read QQ_APP_ID.
 */
package com.pritatec.StartParty.share;

public class ShareConfig {

    public static final String WX_APP_ID="YOUR_WX_APP_ID";       //微信appKey
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";             //QQ的appKey
}
