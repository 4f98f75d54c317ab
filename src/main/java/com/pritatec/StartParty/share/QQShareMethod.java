/*
 * Sends web pages and local images to QQ through the Tencent SDK. Each call fills a Bundle of
 * request keys and passes it to shareToQQ, with this object as the result listener. The listener
 * callbacks only log the outcome. The Tencent instance is created once per object, from
 * ShareConfig.QQ_APP_ID and the given activity.
 */
package com.pritatec.StartParty.share;

import android.app.Activity;
import android.os.Bundle;

import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.StringUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ分享的实现方法
 */
public class QQShareMethod extends ShareMethod implements IUiListener {
    private Tencent qqApi;

    public QQShareMethod(Activity activity) {
        super(activity);
        qqApi = Tencent.createInstance(ShareConfig.QQ_APP_ID,
                activity);
    }
    @Override
    void shareWebPage(String title, String summary, String targetUrl, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type",
                1);// 分享类型
        params.putString("title", title);// 标题
        params.putString("summary", summary);// 摘要
        params.putString("targetUrl",
                targetUrl);// 内容地址
        // The image URL is added only when it is non-empty and starts with the plain http scheme.
        // Any other value, such as an https URL or a local path, is left out, and the page is
        // shared without an image.
        if (!StringUtils.isEmpty(imageUrl) && imageUrl.startsWith("http://")) {
            params.putString("imageUrl", imageUrl);
        }// 网络图片地址
        params.putString("appName","分享");// 我应用名称
        qqApi.shareToQQ(activity, params, this);
    }

    @Override
    void shareLocalImage(String title, String path) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl",
                path);
        params.putString("appName", title);
        params.putInt("req_type",
                5);// 分享类型
        params.putInt("cflag", 2);
        // QQ分享
        qqApi.shareToQQ(activity, params, this);
    }
    @Override
    public void onComplete(Object o) {
        Logger.error("======QZoneShareMethod====onComplete===" + o);

    }
    @Override
    public void onError(UiError uiError) {
        Logger.error("======QZoneShareMethod====onError===" + uiError);
    }
    @Override
    public void onCancel() {
        Logger.error("======QZoneShareMethod====onCancel===");
    }
}
