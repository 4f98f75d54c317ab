/*
 * Base for each share channel. It holds the activity and offers three share operations whose
 * default bodies do nothing, so a subclass overrides only the ones it supports.
 */
package com.pritatec.StartParty.share;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * 具体分享方法的抽象类
 */
public abstract  class ShareMethod {

    public ShareMethod(Activity activity) {
        this.activity = activity;
    }

    protected Activity activity;

    void shareWebPage(String title, String content, String targetUrl, String path) {
    }

    void shareWebPageWithBitmap(String title, String content, String targetUrl, Bitmap thumb) {
    }

    void shareLocalImage(String title, String localUrl) {
    }

}
