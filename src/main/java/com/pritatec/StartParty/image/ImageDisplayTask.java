/*
 * Shows an image in an ImageView by trying the memory cache, then a cached file, then a download,
 * and reports each step to the UI through a Handler. The constructor runs on the caller's thread.
 * It tags the view with the path and measures the view, then either shows a memory hit at once or
 * posts a placeholder and marks the task for loading. run() executes later on a TaskQueue worker
 * and does the file and network steps, putting results into ImageLoader's memory cache and the
 * file cache. Every status message carries the same ImageHolder, so the handler sees whatever
 * bitmap the worker has set by the time the message is handled.
 */
package com.pritatec.StartParty.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.pritatec.StartParty.http.HttpUtils;
import com.pritatec.StartParty.util.BitmapUtils;
import com.pritatec.StartParty.util.ImageSizeUtils;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.view.FadeImageView;

/**
 * 具体加载内存、文件及网络图片的实现.
 *
 */
public class ImageDisplayTask implements Runnable {

    /** 开始 */
    public static final int STARTED = 0;
    /** 完成 */
    public static final int COMPLETE = 1;
    /** 失败 */
    public static final int FAILED = 2;
    /** 等待 */
    public static final int WAITING = 3;
    /** 内存 */
    public static final int LOADED_FROM_MEMORY = 4;
    /** 完成 */
    public static final int DONE = 1;
    /** 异常 */
    public static final int ERROR = 2;
    /** 默认图 */
    public static final int PLACEHOLDER = 3;

    /**
     * Target size measured from the view in the constructor; with the path it forms the memory
     * cache key, and it is the decode size for the file cache.
     */
    private int width = 0;
    private int height = 0;
    // 标记位:是否需要加载.
    private boolean needsLoad = false;

    /**
     * One holder per task, shared by the worker and the UI handler and sent as the obj of every
     * status message.
     */
    private ImageHolder holder;

    private StatusHandler statusHandler;

    /**
     * @param path      需要加载的路径
     * @param imageView 图片显示目标控件
     * @param options   ImageLoader配置对象
     * @param listener  加载结果监听
     */
    public ImageDisplayTask(String path, ImageView imageView,
                            ImageOptions options, ImageLoadingListener listener) {
        holder = new ImageHolder();
        holder.imageView = imageView;
        holder.path = path;
        holder.listener = listener;
        holder.options = options;
        // The field is still null here, so a handler is always created. Handler's no-argument
        // constructor binds it to the Looper of the constructing thread, which must have one, and
        // every status is handled on that thread.
        if (statusHandler == null) {
            this.statusHandler = new StatusHandler();
        }

        // With caching disabled only the placeholder is shown and needsLoad stays false, so run()
        // does nothing.
        if (!ImageConfig.enableCache) {
            sendStatus(ImageDisplayTask.PLACEHOLDER);
        } else {
            if (!StringUtils.isEmpty(holder.path)
                    && holder.imageView != null) {
                // The tag records which path the view currently belongs to. A later task for the
                // same view overwrites it, and both run() and the COMPLETE branch compare against
                // it, so a stale task neither loads nor shows its image.
                imageView.setTag(path);
                ImageSizeUtils.ImageSize size = ImageSizeUtils
                        .getImageSize(holder.imageView);
                width = size.width;
                height = size.height;
                // A memory hit is shown at once through LOADED_FROM_MEMORY, and needsLoad stays
                // false.
                holder.bitmap = ImageLoader.getInstance().getCachedBitmap(
                        holder.path, width, height);
                if (holder.bitmap != null) {
                    // 内存获取
                    holder.source = 1;
                    sendStatus(ImageDisplayTask.LOADED_FROM_MEMORY);
                } else {
                    // 显示默认图
                    sendStatus(ImageDisplayTask.PLACEHOLDER);
                    needsLoad = true;
                }
            } else {
                // 显示默认图
                sendStatus(ImageDisplayTask.PLACEHOLDER);
            }
        }
    }

    @Override
    public void run() {
        // Skips the work when no load is needed, or when the view has been re-tagged for another
        // path since construction.
        if (needsLoad && !StringUtils.isEmpty(holder.path)
                && holder.imageView != null
                && holder.imageView.getTag() != null
                && holder.imageView.getTag().toString().equals(holder.path)) {
            sendStatus(ImageDisplayTask.STARTED);

            if (holder.bitmap == null) {
                // PLACEHOLDER has the same value as WAITING (3), so the handler applies the
                // loading resource from options.
                sendStatus(ImageDisplayTask.PLACEHOLDER);

                // 先从文件获取
                holder.bitmap = BitmapUtils.getBitmap(
                        ImageConfig.getCachePath(holder.path), width,
                        height);
                // A file-cache hit is also put in the memory cache, so the next request for the
                // same path and size is served from memory.
                if (holder.bitmap != null) {
                    ImageLoader.getInstance().cacheBitmap(holder.path,
                            holder.bitmap, width, height);
                    // 来源:文件
                    holder.source = 2;
                    sendStatus(ImageDisplayTask.COMPLETE);
                } else {
                    // 从网络获取
                    loadFromNetwork();
                }
            }
        }
    }

    public void loadFromNetwork() {
        try {
            // Any throwable, including a decode or out-of-memory error, ends in FAILED, which
            // calls onLoadingFailed with a null failure.
            holder.bitmap = HttpUtils.downloadBitmap(holder.path);
        } catch (Throwable e) {
            e.printStackTrace();
            sendStatus(ImageDisplayTask.FAILED);
            return;
        }
        if (holder.bitmap != null) {
            ImageLoader.getInstance().cacheBitmap(holder.path,
                    holder.bitmap, width, height);
            // The downloaded bitmap is written under getCachePath, so later tasks find it on disk.
            BitmapUtils.saveBitmap(
                    ImageConfig.getCachePath(holder.path),
                    holder.bitmap);
            // 来源:网络下载
            holder.source = 3;
            // DONE has the value 1, the same as COMPLETE, so the handler shows the image; ERROR
            // likewise shares 2 with FAILED.
            sendStatus(ImageDisplayTask.DONE);
        } else {
            // 失败
            sendStatus(ImageDisplayTask.ERROR);
        }
    }

    private void sendStatus(int status) {
        // 反馈当前状态给UI
        Message message = Message.obtain();
        message.what = status;
        message.obj = holder;
        this.statusHandler.sendMessage(message);
    }

    private class StatusHandler extends Handler {

        @Override
        public void handleMessage(android.os.Message msg) {
            ImageHolder holder = (ImageHolder) msg.obj;
            Bitmap bitmap = holder.bitmap;
            ImageView imageView = holder.imageView;
            String path = holder.path;
            ImageLoadingListener listener = holder.listener;
            ImageOptions options = holder.options;

            // Only five values have cases; the aliases DONE, ERROR and PLACEHOLDER land in
            // COMPLETE, FAILED and WAITING.
            switch (msg.what) {
                case STARTED:
                    if (listener != null)
                        listener.onLoadingStarted(path, imageView);
                    break;
                // Drops a result whose view has since been tagged for another path; a
                // FadeImageView gets the fade-in instead of a plain set.
                case COMPLETE:
                    // 显示图片,通知回调
                    if (imageView.getTag().toString().equals(path)) {
                        if (imageView instanceof FadeImageView) {
                            ((FadeImageView) imageView).setImageWithFade(
                                    bitmap, path);
                        } else {
                            imageView.setImageBitmap(bitmap);
                        }
                        if (listener != null) {
                            listener.onLoadingComplete(path, imageView,
                                    bitmap);
                        }
                    }
                    break;
                case FAILED:
                    // 通知失败回调
                    if (listener != null) {
                        listener.onLoadingFailed(path, imageView, null);
                    }
                    break;
                case WAITING:
                    applyPlaceholder(imageView, options);
                    break;
                // This branch does not recheck the tag; its message is sent from the constructor
                // right after the tag is set.
                case LOADED_FROM_MEMORY:
                    // 显示内存中的图片
                    imageView.setImageBitmap(bitmap);
                    if (listener != null) {
                        listener.onLoadingComplete(path, imageView, bitmap);
                    }
                    break;
            }
        }
    }

    private void applyPlaceholder(ImageView imageView, ImageOptions options) {
        // A null options, as from displayImage(path, view), means no placeholder is applied and
        // the view keeps its current image.
        if (imageView == null || options == null) {
            return;
        }

        // -1 is the value ImageOptions uses for an unset id.
        if (options.getLoadingResId() != -1) {
            BitmapUtils.setImageResource(imageView, options.getLoadingResId());
        }
    }

    private class ImageHolder {
        Bitmap bitmap;
        ImageView imageView;
        String path;
        ImageOptions options;
        /**
         * Where the bitmap came from: 1 memory, 2 file, 3 network; the task sets it but the
         * handler does not read it.
         */
        int source;
        ImageLoadingListener listener;
    }
}
