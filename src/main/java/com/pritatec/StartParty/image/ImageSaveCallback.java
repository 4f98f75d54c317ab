package com.pritatec.StartParty.image;

import android.graphics.Bitmap;

/**
 * 图片存储回调接口
 */
public interface ImageSaveCallback {

    /**
     * 存储完成
     *
     * @param path   图片路径
     * @param bitmap 图片
     */
    void onImageSaved(String path, Bitmap bitmap);
}
