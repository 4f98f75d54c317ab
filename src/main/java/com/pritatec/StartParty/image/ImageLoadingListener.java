package com.pritatec.StartParty.image;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 加载监听器,开始加载,完成加载,取消加载,加载失败
 */
public interface ImageLoadingListener {

    /**
     * 开始加载回调,如果图片存在于内存缓存不会回调
     *
     * @param path     加载的图片路径
     * @param imageView 显示的控件
     */
    void onLoadingStarted(String path, View imageView);

    /**
     * 加载失败回调
     *
     * @param path     加载的图片路径
     * @param imageView 显示的控件
     * @param failInfo  失败描述
     */
    void onLoadingFailed(String path, View imageView, LoadFailure failInfo);

    /**
     * 加载成功回调
     *
     * @param path     加载的图片路径
     * @param imageView 显示的控件
     * @param bitmap    加载到的Bitmap
     */
    void onLoadingComplete(String path, View imageView, Bitmap bitmap);

    /**
     * 加载取消回调
     *
     * @param path     加载的图片路径
     * @param imageView 显示的控件
     */
    void onLoadingCancelled(String path, View imageView);
}
