/*
 * Holds the drawable resource ids to show while loading and on failure, with -1 meaning unset; the
 * setters return the same object so calls can be chained.
 */
package com.pritatec.StartParty.image;

/**
 * ImageLoader配置类
 *
 */
public class ImageOptions {

    /**
     * 默认给一个非常规int值,表示没有设置ResId
     */
    private int loadingResId = -1;

    /**
     * 默认给一个非常规int值,表示没有设置失败时ResId
     */
    private int failResId = -1;

    /**
     * 设置加载中显示的图片资源ID
     */
    public ImageOptions setLoadingResId(int drawableID) {
        // ImageDisplayTask shows this id on its placeholder status unless it is -1.
        loadingResId = drawableID;
        return this;
    }

    /**
     * 设置加载失败时显示的图片资源ID
     */
    public ImageOptions setFailResId(int drawableID) {
        failResId = drawableID;
        return this;
    }

    /**
     * @return 加载中图片的ID(int)
     */
    public int getLoadingResId() {
        return loadingResId;
    }

    /**
     * @return 加载失败图片的ID(int)
     */
    public int getFailResId() {
        return failResId;
    }

    public class Spare {
    }
}
