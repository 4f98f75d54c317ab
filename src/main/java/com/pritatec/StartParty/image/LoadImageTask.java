/*
 * Loads a bitmap at a given size without a view and hands it to an ImageCallback on the thread
 * that created the task. run() executes on ImageLoader's queue and tries the memory cache, then
 * the file cache, then a download, filling the caches along the way. Each path ends in one
 * deliverResult call, and ResultHandler turns that result into onImageLoaded or onImageFailed.
 */
package com.pritatec.StartParty.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.pritatec.StartParty.http.HttpUtils;
import com.pritatec.StartParty.util.BitmapUtils;
import com.pritatec.StartParty.util.Logger;

/**
 * @描述: 加载图片。
 */
public class LoadImageTask implements Runnable {

    private String path;
    private int width = 0;
    private int height = 0;
    private ImageCallback callback;
    private ResultHandler resultHandler;

    public LoadImageTask(String path, int width, int height,
                         ImageCallback callback) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.callback = callback;

        // The field is always null here, so a handler is made. It binds to the constructing
        // thread's Looper, which must exist, and the callbacks run there.
        if (resultHandler == null) {
            this.resultHandler = new ResultHandler();
        }
    }

    @Override
    public void run() {
        Bitmap bitmap = ImageLoader.getInstance().getCachedBitmap(path, width,
                height);
        // A memory hit returns at once without touching disk or network.
        if (bitmap != null) {
            // 从内存读取
            deliverResult(bitmap);
            return;
        }

        bitmap = BitmapUtils.getBitmap(ImageConfig.getCachePath(path), width,
                height);
        if (bitmap != null) {
            // 从文件获取
            Logger.debug("1从文件获取");
            ImageLoader.getInstance().cacheBitmap(path, bitmap, width, height);
            deliverResult(bitmap);
        } else {
            // 从网络获取
            Logger.debug("1从网络获取");
            try {
                // A null download skips caching but still reaches deliverResult, which gives
                // onImageFailed; a thrown error ends the same way through the catch.
                bitmap = HttpUtils.downloadBitmap(path);
                if (bitmap != null) {
                    ImageLoader.getInstance().cacheBitmap(path, bitmap, width,
                            height);
                    BitmapUtils.saveBitmap(ImageConfig.getCachePath(path),
                            bitmap);
                }
                deliverResult(bitmap);
            } catch (Throwable e) {
                e.printStackTrace();
                deliverResult(null);
            }
        }
    }

    private void deliverResult(Bitmap bitmap) {
        Message msg = new Message();
        ImageHolder holder = new ImageHolder();
        holder.bitmap = bitmap;
        holder.path = this.path;
        msg.obj = holder;
        this.resultHandler.sendMessage(msg);
    }

    private class ImageHolder {
        Bitmap bitmap;
        String path;
    }

    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ImageHolder holder = (ImageHolder) msg.obj;
            // callback is used without a null check, so it must be non-null. The path is passed
            // back so that one callback can serve many requests.
            if (holder.bitmap != null) {
                callback.onImageLoaded(holder.path, holder.bitmap);
            } else {
                callback.onImageFailed(holder.path);
            }
        }
    }
}
