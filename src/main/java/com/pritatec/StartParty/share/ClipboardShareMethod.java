/*
 * Copies the target URL to the clipboard and shows a short toast with that URL. Both web-page
 * variants behave the same way and ignore the title, content, path and bitmap.
 */
package com.pritatec.StartParty.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.util.ToastUtils;

/**
 * 粘贴板分享的实现方法
 */
public class ClipboardShareMethod extends ShareMethod {

    public ClipboardShareMethod(Activity activity) {
        super(activity);
    }

    @Override
    void shareWebPage(String title, String content, String targetUrl, String path) {
        StringUtils.copyToClipboard(activity, targetUrl);
        ToastUtils.showShortText(activity, "复制完成：" + targetUrl);
    }

    @Override
    void shareWebPageWithBitmap(String title, String content, String targetUrl, Bitmap thumb) {
        StringUtils.copyToClipboard(activity, targetUrl);
        ToastUtils.showShortText(activity, "复制完成：" + targetUrl);
    }

}
