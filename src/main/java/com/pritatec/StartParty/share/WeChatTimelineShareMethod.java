/*
 * WeChatShareMethod configured with the SDK's timeline scene constant, for sharing to Moments.
 */
package com.pritatec.StartParty.share;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

/**
 * 微信朋友圈分享的实现类
 */
public class WeChatTimelineShareMethod extends WeChatShareMethod {

    public WeChatTimelineShareMethod(Activity activity) {
        super(activity, SendMessageToWX.Req.WXSceneTimeline);
    }
}
