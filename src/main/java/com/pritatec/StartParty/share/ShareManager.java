package com.pritatec.StartParty.share;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 分享的管理类
 */
public class ShareManager extends ShareDispatcher {

    /**
     * Kept in a static field for the activity passed in last; another activity gets a new one.
     */
    private static ShareManager instance;
    private ArrayList<String> imageUrls;

    public ShareManager(Activity activity) {
        super(activity);
    }
    private String title;

    private String summary;// 内容的摘要
    private String targetUrl;// 目标的Url
    private String iconUrl;// 显示的图标
    private String localUrl;// 本地图片地址

    public static ShareManager getShareManager(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new ShareManager(activity);
        }
        return instance;
    }

    /**
     * 设置分享的标题和 本地Url
     */
    public void setTitleAndLocalUrl(String title, String url) {
        this.title = title;
        this.localUrl = url;
    }

    /**
     * 1 设置分享的内容
     */
    public void setShareContent(String title, String summary, String targetUrl, String imageUrl, ArrayList<String> imageUrls) {
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
        this.iconUrl = imageUrl;
        this.imageUrls = imageUrls;
    }

    /**
     * 2 设置分享的平台
     *
     * @param type 选择分享的平台
     */
    public void shareTo(int type) {
        // Also records type as the dispatcher's current type. A local image set last is shared as
        // an image; otherwise the web page content is shared.
        ShareMethod method = createShareMethod(type);
        if (localUrl != null) {
            method.shareLocalImage(title, localUrl);
        } else if (type == ShareDispatcher.TYPE_QQ || type == ShareDispatcher.TYPE_WECHAT_SESSION) {
            method.shareWebPage(title, summary, targetUrl, iconUrl);
        } else if (type == ShareDispatcher.TYPE_QZONE) {
            // QZone gets image URLs joined by commas, e.g. [a, b, c] becomes "a,b,c", and
            // QZoneShareMethod splits them again. With no list it falls back to iconUrl.
            String imageUrlString = "";
            if (imageUrls == null || imageUrls.size()<=0) {
                method.shareWebPage("分享", summary, targetUrl, iconUrl);
            } else {
                for (int i = 0; i < imageUrls.size(); i++) {
                    // No comma after the last element.
                    if (i == imageUrls.size() - 1) {
                        imageUrlString = imageUrlString + imageUrls.get(i);
                    } else {
                        imageUrlString = imageUrlString + imageUrls.get(i) + ",";
                    }
                }
                method.shareWebPage("分享", summary, targetUrl, imageUrlString);
            }
        } else if (type == ShareDispatcher.TYPE_WECHAT_TIMELINE) {
            method.shareWebPage(title, summary, targetUrl, iconUrl);
        } else if (type == ShareDispatcher.TYPE_SYSTEM || type == ShareDispatcher.TYPE_COPY_LINK) {
            method.shareWebPage(title, summary, targetUrl, iconUrl);
        }
    }

}
