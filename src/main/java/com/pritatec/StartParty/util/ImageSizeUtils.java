/*
 * getImageSize runs the same fallback chain, pick, once for the width and once for the height,
 * reading from the view, its layout params and the display metrics.
 */
package com.pritatec.StartParty.util;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Works out the size to decode an image at for an ImageView: its measured size, else its layout
 * size, else its max size, else the screen size.
 */
public class ImageSizeUtils {

    public static class ImageSize {
        public int width;
        public int height;
    }

    public static ImageSize getImageSize(ImageView imageView) {
        ImageSize size = new ImageSize();
        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();

        // A negative layout width such as MATCH_PARENT or WRAP_CONTENT fails the layout > 0 test,
        // so the chain falls through to the max width or the screen width.
        size.width = pick(imageView.getWidth(), lp == null ? 0 : lp.width, imageView.getMaxWidth(), metrics.widthPixels);
        size.height = pick(imageView.getHeight(), lp == null ? 0 : lp.height, imageView.getMaxHeight(), metrics.heightPixels);
        return size;
    }

    private static int pick(int measured, int layout, int max, int screen) {
        if (measured > 0) {
            return measured;
        }
        if (layout > 0) {
            return layout;
        }
        // ImageView reports Integer.MAX_VALUE when no max is set, so that value is treated as
        // unset. Example: an unmeasured view with WRAP_CONTENT and no max gets the screen width.
        if (max > 0 && max < Integer.MAX_VALUE) {
            return max;
        }
        return screen;
    }
}
