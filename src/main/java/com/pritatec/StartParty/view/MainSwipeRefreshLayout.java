/*
 * Stops intercepting a move that has travelled further sideways than vertically since the press,
 * so horizontal drags reach the child views.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 解决子View横向滑动和SwipeRefreshLayout的滑动冲突
 */

public class MainSwipeRefreshLayout extends SwipeRefreshLayout {

    private float downX;
    private float downY;

    public MainSwipeRefreshLayout(Context context) {
        super(context);
    }

    public MainSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The parent's decision is computed on every event, so its own gesture tracking stays
        // current even when the result is overridden.
        boolean isMove = super.onInterceptTouchEvent(ev);
        // 记得用ev.getAction()，而不是用ev.getActionMasked()，
        // 这两个函数的结果是不一样的
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //横向滑动时不拦截，交给子View处理
                float distanceX = Math.abs(ev.getX() - downX);
                float distanceY = Math.abs(ev.getY() - downY);
                // For example, a move of 40 px across and 10 px down returns false. Equal
                // distances keep the parent's decision.
                if (distanceX > distanceY) {
                    isMove = false;
                }
                break;
        }
        return isMove;
    }
}
