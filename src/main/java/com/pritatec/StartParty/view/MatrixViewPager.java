/*
 * Checks every child page for a MatrixImageView before letting ViewPager intercept a touch, and
 * wraps both touch entry points against IllegalArgumentException.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager for zoomable pages: it does not take a swipe away from a page whose MatrixImageView is
 * zoomed in, and it ignores the IllegalArgumentException ViewPager throws on some multi-touch
 * sequences (pinch zoom).
 */
public class MatrixViewPager extends ViewPager {

    public MatrixViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every attached page is checked, not only the current one, and any page whose
        // isScaledDown is true keeps the touch.
        for (int i = 0; i < getChildCount(); i++) {
            MatrixImageView page = findMatrixImage(getChildAt(i));
            if (page != null && page.isScaledDown()) {
                // Returning false leaves the event with the child, so its pan gesture is not
                // turned into a page swipe.
                return false;
            }
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The search follows only the first child at each level, so a MatrixImageView in any later
     * branch is not found.
     */
    private MatrixImageView findMatrixImage(View view) {
        if (view instanceof MatrixImageView) {
            return (MatrixImageView) view;
        }
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            return findMatrixImage(((ViewGroup) view).getChildAt(0));
        }
        return null;
    }
}
