/*
 * Sends web pages to QZone with shareToQzone and local images with shareToQQ, building a fresh
 * Bundle for each call and registering this object as the listener, whose callbacks only log. The
 * web-page call accepts either a single image URL or a comma-joined list of them, as
 * ShareManager.shareTo builds, and passes them as a string list.
 */
package com.pritatec.StartParty.share;

import android.app.Activity;
import android.os.Bundle;

import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.StringUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 空间分享的实现方法
 */
public class QZoneShareMethod extends ShareMethod implements IUiListener {
    private Tencent qqApi;
    public QZoneShareMethod(Activity activity) {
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
        params.putString("summary",
                summary);// 摘要
        params.putString("targetUrl",
                targetUrl);// 内容地址
        // split is called before any check, so imageUrl must not be null. Example: "a,b" splits
        // into two entries and takes the else branch, while "a" or "" gives one entry.
        String[] stringArray = imageUrl.split(",");

        // A single entry is kept only if it is non-empty and starts with the http scheme. With two
        // or more entries, every entry is added as it stands, so "a,b" becomes the list [a, b].
        if (stringArray.length == 1) {
            if (!StringUtils.isEmpty(imageUrl) && imageUrl.startsWith("http://")) {
                ArrayList<String> arrayList = new ArrayList<String>();
                arrayList.add(imageUrl);
                params.putStringArrayList("imageUrl", arrayList);
            }// 网络图片地址
        } else {
            ArrayList<String> arrayList = new ArrayList<String>();
            for (int i = 0; i < stringArray.length; i++) {
                arrayList.add(stringArray[i]);
            }
            params.putStringArrayList("imageUrl",
                    arrayList);// 网络图片地址
        }
        params.putInt("cflag", 1);
        // QZone分享
        qqApi.shareToQzone(activity, params, this);
    }

    @Override
    void shareLocalImage(String title, String path) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl",
                path);
        params.putString("appName", title);
        params.putInt("req_type",
                5);// 分享类型
        // Local images go through shareToQQ, as in QQShareMethod. The only request difference is
        // that cflag here is set to 1.
        params.putInt("cflag", 1);
        // QZone分享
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
