/*
 * Maps an integer share type to a new ShareMethod bound to this dispatcher's activity. It records
 * the method it last created, and the type asked for, in static fields that getCurrentMethod and
 * getType read. Instances come from getDispatcher or from the ShareManager subclass. Every
 * createShareMethod call on any instance overwrites that static state, so it reflects whichever
 * dispatcher ran last.
 */
package com.pritatec.StartParty.share;

import android.app.Activity;

/**
 * 分享的分发器
 */
public class ShareDispatcher {

    /**
     * These values choose the ShareMethod in createShareMethod.
     */
    public static final int TYPE_WECHAT_SESSION = 0;    //微信的TAG
    public static final int TYPE_WECHAT_TIMELINE = 1;   //微信朋友圈的TAG
    public static final int TYPE_QQ = 2;                //QQ分享的TAG
    public static final int TYPE_QZONE = 3;	            //QZONE分享的TAG
    public static final int TYPE_COPY_LINK = 4;         //复制粘贴的TAG
    public static final int TYPE_SYSTEM = 5;            //系统分享的TAG

    /**
     * Every created ShareMethod is bound to this activity, and the cached instances are compared
     * with it by reference.
     */
    protected Activity activity;

    public static ShareMethod getCurrentMethod() {
        return currentMethod;
    }

    public static int getType() {
        return type;
    }

    private static ShareMethod currentMethod;
    private static int type;

    public ShareDispatcher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Separate from the instance kept by ShareManager.getShareManager. Kept for the activity passed
     * in last; another activity gets a new one.
     */
    private static ShareDispatcher instance;

    /**
     * 获取分发器
     */
    public static ShareDispatcher getDispatcher(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new ShareDispatcher(activity);
        }
        return instance;
    }

    /**
     * 创建分享方法的实现类某种分享实例
     */
    public ShareMethod createShareMethod(final int shareType) {
        // type is stored before the switch, so an unmatched value is still recorded. In that case
        // currentMethod keeps the method from the previous call, or null if there was none, and
        // that is what is returned.
        type = shareType;
        // Each call builds a new method object, so a Tencent instance is created on every QQ or
        // QZone share.
        switch (shareType) {
            case TYPE_WECHAT_SESSION:
                currentMethod = new WeChatSessionShareMethod(activity);
                break;
            case TYPE_WECHAT_TIMELINE:
                currentMethod = new WeChatTimelineShareMethod(activity);
                break;
            case TYPE_QQ:
                currentMethod = new QQShareMethod(activity);
                break;
            case TYPE_QZONE:
                currentMethod = new QZoneShareMethod(activity);
                break;
            case TYPE_SYSTEM:
                currentMethod = new SystemShareMethod(activity);
                break;
            case TYPE_COPY_LINK:
                currentMethod = new ClipboardShareMethod(activity);
                break;
        }
        return currentMethod;
    }
}
