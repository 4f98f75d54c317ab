/*
 * Scroller that runs every page scroll with a decelerating interpolator.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 轮播翻页用的 Scroller：翻一页用固定的较长时间，切换更平缓
 */
public class ViewPagerScroller extends Scroller {

    private static final int DURATION = 800;

    public ViewPagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed in is ignored, so every scroll, including a fling, lasts 800 ms.
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
