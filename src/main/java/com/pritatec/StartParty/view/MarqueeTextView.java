/*
 * Animates its text by lowering the horizontal scroll offset one pixel every 10 ms through a
 * self-posting runnable. It wraps once the content has moved a full view width. Setting text
 * restarts the loop and marks the width for remeasuring at the next draw. stopScroll only sets a
 * flag, which ends the loop at its next tick.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义控件,实现向左循环滚动的View
 */
public class MarqueeTextView extends TextView implements Runnable {

    /**
     * 当前滚动位置
     */
    private int scrollOffset;

    /**
     * 文字宽度
     */
    private int textWidth;

    /**
     * 是否暂停滚动
     */
    private boolean paused = false;

    /**
     * 是否已经测量
     */
    private boolean textWidthMeasured = false;

    /**
     * @see TextView#TextView(Context)
     */
    public MarqueeTextView(Context context) {
        super(context);
    }

    /**
     * @see TextView#TextView(Context, AttributeSet)
     */
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see TextView#TextView(Context, AttributeSet, int)
     */
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // textWidth is measured at the first draw after each setText, which clears the flag.
        if (!textWidthMeasured) {
            getTextWidth();
            textWidthMeasured = true;
        }
    }

    /**
     * 获取文字宽度
     */
    private void getTextWidth() {
        Paint paint = this.getPaint();
        String str = this.getText().toString();
        // Width in pixels of the whole text drawn with the view's paint. It is 0 until the first
        // draw.
        textWidth = (int) paint.measureText(str);
    }

    @Override
    public void run() {
        scrollOffset--;
        this.scrollTo(scrollOffset, 0);
        if (!paused) {
            // Example with a 300 px view and 500 px text: scroll x runs 0, -1 … -300, then jumps
            // to 500 and counts down again. The wrap check and repost happen only while not
            // paused, so after stopScroll one last step is taken.
            if (this.getScrollX() <= -this.getWidth()) {
                this.scrollTo(textWidth, 0);
                scrollOffset = textWidth;
            }
            postDelayed(this, 10);
        }
    }

    /**
     * 调用此方法开始滚动
     */
    public void startScroll() {
        paused = false;
        // Clearing pending posts keeps repeated starts from running two loops at once, which would
        // double the speed.
        removeCallbacks(this);
        post(this);
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        paused = true;
    }

    /**
     * 重新开始滚动
     */
    public void restartScroll() {
        // Returns the content to its laid-out position before starting.
        scrollOffset = 0;
        startScroll();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        textWidthMeasured = false;
        startScroll();
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
    }
}
