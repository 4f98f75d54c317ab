/*
 * Shares through Android's chooser using ACTION_SEND intents. Web pages go out as plain text
 * joining the content and the link, and local images go out as a file Uri stream with an image
 * MIME type. The bitmap variant and the listener callbacks have empty bodies.
 */
package com.pritatec.StartParty.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.pritatec.StartParty.util.Logger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * 系统分享的实现方法
 */
public class SystemShareMethod extends ShareMethod implements IUiListener {

    public SystemShareMethod(Activity activity) {
        super(activity);
    }

    @Override
    void shareWebPage(String title, String content, String targetUrl, String path) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // Example: content "Hi" and targetUrl "u" give the text "Hi 链接：u". The title only labels
        // the chooser, and path is not used.
        sendIntent.putExtra(Intent.EXTRA_TEXT, content + " 链接：" + targetUrl);
        sendIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(sendIntent, title));
    }

    @Override
    public void shareWebPageWithBitmap(String title, String content, String targetUrl, Bitmap thumb) {
    }

    @Override
    void shareLocalImage(String title, String path) {
        // The path is wrapped directly as a file-scheme Uri, and the receiving app must be able to
        // read that file.
        Uri uri = Uri.fromFile(new File(path));
        Logger.debug("uri:" + uri);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        activity.startActivity(Intent.createChooser(shareIntent, "分享"));
    }

    @Override
    public void onComplete(Object o) {

    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }
}
