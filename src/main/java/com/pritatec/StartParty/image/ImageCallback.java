package com.pritatec.StartParty.image;

import android.graphics.Bitmap;

/**
 * 图片加载回调接口
 */
public interface ImageCallback {

    /**
     * 加载成功
     *
     * @param path   图片的路径,网络路径,sd卡路径
     * @param bitmap 加载成功的Bitmap
     */
    void onImageLoaded(String path, Bitmap bitmap);

    /**
     * 加载失败
     */
    void onImageFailed(String path);
}
