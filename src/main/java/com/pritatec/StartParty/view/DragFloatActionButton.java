/*
 * A floating action button the user can drag around the screen and that snaps to the nearer side
 * edge on release. All touch handling is in onTouchEvent: a down resets the drag state, any
 * nonzero move drags the button within the screen bounds, and an up after a drag animates it to
 * the left or right edge. While a drag is in progress events are consumed, so a drag never also
 * counts as a click.
 */
package com.pritatec.StartParty.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

/**
 * 可拖动的FloatingActionButton
 */
public class DragFloatActionButton extends FloatingActionButton {

    private int screenWidth;
    private int screenHeight;
    private int screenMidX;
    /**
     * Top limit for y while dragging; nothing here assigns it, so it stays 0.
     */
    private int minY;
    private boolean isDragging;
    private int lastRawX;
    private int lastRawY;


    public DragFloatActionButton(Context context) {
        super(context);
        init();
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 屏幕尺寸，用于拖动时的边缘检测和松手后的吸附
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenMidX = screenWidth / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                // Keeps a scrolling parent from taking over this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = rawX - lastRawX;
                int dy = rawY - lastRawY;
                int distance = (int) Math.sqrt(dx * dx + dy * dy);
                if (distance == 0) {
                    break;//为了防止点击时候微笑移动而误认为拖动；已开始的拖动保持不变
                }
                isDragging = true;
                float x = getX() + dx;
                float y = getY() + dy;
                // 检测是否到达边缘 左上右下
                x = x < 0 ? 0 : x > screenWidth - getWidth() ? screenWidth - getWidth() : x;
                if (y < minY) {
                    y = minY;
                } else if (y + getHeight() > screenHeight) {
                    y = screenHeight - getHeight();
                }
                setX(x);
                setY(y);
                lastRawX = rawX;
                lastRawY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    setPressed(false);
                    // The finger's final screen x picks the side: on a 1080 px screen a release at
                    // 600 (≥ 540) snaps right and one at 500 snaps left; both animations last 500
                    // ms and decelerate.
                    if (rawX >= screenMidX) {
                        animate().setInterpolator(new DecelerateInterpolator()).setDuration(500).xBy(screenWidth - getWidth() - getX()).start();
                    } else {
                        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                        oa.setInterpolator(new DecelerateInterpolator());
                        oa.setDuration(500);
                        oa.start();
                    }
                }
                break;
        }
        // Returning true during a drag keeps the base class from seeing the up event, so no click
        // fires.
        return isDragging ? isDragging : super.onTouchEvent(event);
    }

}
