/*
 * Shares web pages and local images to WeChat through the Tencent open SDK, always into the scene
 * given to the constructor. shareWebPage fetches a thumbnail first when it has a path, and every
 * outcome of that fetch ends in shareWebPageWithBitmap. Both kinds of share build a WXMediaMessage
 * and pass it to send. send wraps the message in a request for the API object that the constructor
 * created and registered.
 */
package com.pritatec.StartParty.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.pritatec.StartParty.image.ImageCallback;
import com.pritatec.StartParty.image.ImageLoader;
import com.pritatec.StartParty.util.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享的实现方法，scene 0 分享给朋友，1 分享到朋友圈
 */
public abstract class WeChatShareMethod extends ShareMethod {

    /**
     * Edge length in pixels, used both for the size asked of the loader and for the final rescale.
     */
    private static final int THUMB_SIZE = 120;

    private IWXAPI wxApi;
    private int scene;

    public WeChatShareMethod(Activity activity, int scene) {
        super(activity);
        this.scene = scene;
        // registerApp has to run before any sendReq, so each instance registers once, at
        // construction.
        wxApi = WXAPIFactory.createWXAPI(activity, ShareConfig.WX_APP_ID, true);
        wxApi.registerApp(ShareConfig.WX_APP_ID);
    }

    @Override
    void shareWebPage(final String title, final String content, final String targetUrl, String path) {
        // An empty or null path skips loading, and the page is shared with no thumbnail.
        if (StringUtils.isEmpty(path)) {
            shareWebPageWithBitmap(title, content, targetUrl, null);
            return;
        }
        // 先加载缩略图
        ImageLoader.getInstance().loadImage(path, THUMB_SIZE, THUMB_SIZE, new ImageCallback() {
            @Override
            public void onImageLoaded(String path, Bitmap bitmap) {
                shareWebPageWithBitmap(title, content, targetUrl, bitmap);
            }

            @Override
            public void onImageFailed(String path) {
                // A failed thumbnail load still shares the page, only without a picture, so the
                // share is never dropped.
                shareWebPageWithBitmap(title, content, targetUrl, null);
            }
        });
    }

    @Override
    void shareWebPageWithBitmap(String title, String content, String targetUrl, Bitmap thumb) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(targetUrl));
        msg.title = title;
        msg.description = content;
        if (thumb != null) {
            // The bitmap is scaled again so the thumbnail is exactly THUMB_SIZE square, whatever
            // size the loaded bitmap has.
            msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
        }
        send(msg);
    }

    @Override
    void shareLocalImage(String title, String localUrl) {
        WXImageObject image = new WXImageObject();
        image.imagePath = localUrl;
        WXMediaMessage msg = new WXMediaMessage(image);
        msg.title = title;
        send(msg);
    }

    private void send(WXMediaMessage msg) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds, so two sends within the same
        // millisecond get the same id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // This is the scene fixed in the constructor, so one instance always shares to the same
        // place.
        req.scene = scene;
        // 未安装微信时返回false
        wxApi.sendReq(req);
    }
}
