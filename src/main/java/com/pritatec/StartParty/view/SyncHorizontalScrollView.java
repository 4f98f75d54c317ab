/*
 * Adds left and right arrow images to a horizontal scroll view, showing whether more content lies
 * off screen on either side. setup stores the arrows and the screen width. updateArrows decides
 * from the measured content width and the current scroll, and onScrollChanged repeats the decision
 * on every scroll using the tracked view's width. Both treat the visible width as the full screen
 * width.
 */
package com.pritatec.StartParty.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class SyncHorizontalScrollView extends HorizontalScrollView {
    private View               view;
    private ImageView          leftArrow, rightArrow;
    private int                screenWidth = 0;
    private Activity           activity;

    public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * Must run before updateArrows or any scroll, since both read activity without a null check.
     */
    public void setup(View view, ImageView leftImage, ImageView rightImage, Activity activity) {
        this.activity   = activity;
        this.view       = view;
        this.leftArrow  = leftImage;
        this.rightArrow = rightImage;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    public void updateArrows() {
        if (activity.isFinishing()) return;
        if (this.view != null) {
            // A zero spec is unspecified mode, so the measured width is the full content width
            // rather than the on-screen width.
            this.measure(0, 0);
            if (screenWidth >= this.getMeasuredWidth()) {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
            } else if (this.getScrollX() == 0) {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            } else if (this.getScrollX() == (this.getMeasuredWidth() - screenWidth)) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);

            } else {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(activity.isFinishing()) return;
        if (view != null && rightArrow != null && leftArrow != null){
            if (view.getWidth() <= screenWidth) {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.GONE);
            } else if (l == 0) {
                leftArrow.setVisibility(View.GONE);
                rightArrow.setVisibility(View.VISIBLE);
            } else if (view.getWidth() - l == screenWidth) {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.GONE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.VISIBLE);
            }
        }
    }
}
