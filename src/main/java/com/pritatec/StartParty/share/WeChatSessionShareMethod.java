/*
 * WeChatShareMethod configured with the SDK's session scene, for sharing to a chat.
 */
package com.pritatec.StartParty.share;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * 微信朋友分享的实现类
 */
public class WeChatSessionShareMethod extends WeChatShareMethod {

    public WeChatSessionShareMethod(Activity activity) {
        super(activity, SendMessageToWX.Req.WXSceneSession);
    }
}
