/*
 * Stateless helpers that decode bitmaps from files and resources and write bitmaps out as PNG.
 * Failures are turned into a null or false return instead of being thrown.
 */
package com.pritatec.StartParty.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap decoding and saving helpers.
 */
public class BitmapUtils {

    /**
     * Decodes a file scaled down by a power of two so that it is not much larger than reqWidth x
     * reqHeight (no scaling when either is 0 or less). Returns null when the file can't be read.
     */
    public static Bitmap getBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into outWidth and outHeight and allocates
            // no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // Example: a 1000x800 file with 200x200 requested. Sample 2 gives 500x400, which is
            // still at least 200 on both sides, so the sample becomes 2. Sample 4 gives 250x200,
            // so it becomes 4. Sample 8 would give 125, which is below 200, so the loop stops and
            // the file decodes at 250x200.
            while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sample * 2) >= reqWidth
                    && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Writes the bitmap as PNG, making the parent folders; returns false on any failure.
     */
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                // The result of mkdirs is ignored, so a folder that cannot be made shows up as a
                // FileOutputStream exception and the method returns false.
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality of 100 has no effect. The finally block closes
                // the file even when compress throws.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void setImageResource(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }
}
