/*
 * Process-wide entry point that owns the bitmap memory cache and the worker queue used by
 * ImageDisplayTask and LoadImageTask. Each displayImage overload builds an ImageDisplayTask, whose
 * constructor runs on the calling thread, and enqueues it; loadImage does the same with a
 * LoadImageTask. Both task types read and fill the cache through getCachedBitmap and cacheBitmap,
 * which key entries by path and target size.
 */
package com.pritatec.StartParty.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pritatec.StartParty.http.TaskQueue;
import com.pritatec.StartParty.util.BitmapLruCache;
import com.pritatec.StartParty.util.StringUtils;

/**
 * 图片加载管理。
 */
public class ImageLoader {

    private TaskQueue executor;
    private static ImageLoader instance;
    private BitmapLruCache memoryCache;

    /**
     * Created lazily on first use. ImageConfig's cacheSize and threadCount are read only at that
     * point, so they must be set before the first call.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }

        return instance;
    }

    private ImageLoader() {
        init();
    }

    private void init() {
        int cacheSize = ImageConfig.cacheSize;
        if (cacheSize == 0) {
            // The cast applies to maxMemory() before the division; a maxMemory of 268435456 gives
            // 33554432.
            cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        }
        memoryCache = new BitmapLruCache(cacheSize);
        executor = new TaskQueue(ImageConfig.threadCount);
    }

    public Bitmap getCachedBitmap(String path, int width, int height) {
        try {
            if (!StringUtils.isEmpty(path)) {
                // The key is the path followed by width*height, so "a.png" at 200 by 100 becomes
                // "a.png200*100" and each size is cached separately. Changing the parameter does
                // not affect the caller's string.
                path += width + "*" + height;
                return memoryCache.get(path);
            }
        } catch (Throwable e) {
            // Errors are only printed; the caller gets null, the same as a miss.
            e.printStackTrace();
        }

        return null;
    }

    public void cacheBitmap(String path, Bitmap bitmap, int width, int height) {
        try {
            // An existing entry for the same key is kept rather than replaced, and a null bitmap
            // is never stored.
            if (this.getCachedBitmap(path, width, height) == null && bitmap != null) {
                path += width + "*" + height;
                this.memoryCache.put(path, bitmap);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载图片
     *
     * @param path
     * @param imageView
     * @param loadingResId
     */
    public void displayImage(String path, ImageView imageView,
                              int loadingResId) {
        // loadingResId is used only as the loading image. No fail image is set.
        ImageOptions options = new ImageOptions();
        options.setLoadingResId(loadingResId);
        displayImage(path, imageView, options, null);
    }

    /**
     * 加载图片
     *
     * @param path
     * @param imageView
     * @param listener
     */
    public void displayImage(String path, ImageView imageView,
                              ImageLoadingListener listener) {
        displayImage(path, imageView, null, listener);
    }

    /**
     * 加载图片
     *
     * @param path
     * @param imageView
     * @param options
     */
    public void displayImage(String path, ImageView imageView,
                              ImageOptions options) {
        displayImage(path, imageView, options, null);
    }

    /**
     * 加载图片
     *
     * @param path
     * @param imageView
     */
    public void displayImage(String path, ImageView imageView) {
        displayImage(path, imageView, null, null);
    }

    /**
     * 加载图片
     *
     * @param path
     * @param imageView
     * @param options
     * @param listener
     */
    public void displayImage(String path, ImageView imageView,
                              ImageOptions options, ImageLoadingListener listener) {
                 // Before the task is queued, its constructor has already checked memory and
                 // posted either the placeholder or the cached image; the queue runs only the file
                 // and network steps.
                 ImageDisplayTask task = new ImageDisplayTask(path, imageView, options, listener);
                 executor.enqueue(task);
    }

    /**
     * 加载图片
     *
     * @param path
     * @param width
     * @param height
     * @param callback
     */
    public void loadImage(String path, int width, int height,
                          ImageCallback callback) {
                 LoadImageTask task = new LoadImageTask(path, width, height, callback);
                 executor.enqueue(task);
    }

}
