/*
 * Lets the ImageView measure normally, then replaces the height with one derived from the measured
 * width. The image drawable is preferred over the background when both are present.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose height follows its width in the width:height ratio of its background (or
 * image) drawable, so a button drawn as a background keeps its shape at any width.
 */
public class AspectRatioImageView extends ImageView {

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable() != null ? getDrawable() : getBackground();
        // With no drawable, or a drawable with no intrinsic size, the measurement from super
        // stands unchanged.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        // Example: a width of 300 and a 200x100 drawable give 300 * 100 / 200, which is 150.
        // Integer division truncates, and the height spec is ignored.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
