/*
 * Draws a row of outlined dots centred in the view, with one filled dot marking the current page.
 * onLayout works out the dot radius, spacing and left margin from the view size. draw outlines
 * every dot, then fills one at activeX. activeX comes from the starting position on the first draw
 * only; after that, onPageScrolled moves it, sliding it between dots in step with the scroll
 * offset.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

/**
 * 自定义的页面指示器
 *
 */
public class PageIndicator extends View {

    private Paint paint;

    private int count;  // 圆点的数量
    private int radius = 0; // 圆点的半径
    private int x = 0, y = 0;   // 圆心的x和y坐标
    private int spacing = 0;    // 圆点之间的间隔
    private int leftMargin = 0;

    /**
     * Centre x of the filled dot. draw sets it once, then onPageScrolled sets it on each scroll.
     */
    private float activeX = 0;
    private float centerY = 0;

    private int position = 0;
    /**
     * Set once the first draw has copied the starting position's centre into activeX, so later
     * draws keep whatever onPageScrolled put there.
     */
    private boolean initialized = false;

    public PageIndicator(Context context, int count) {
        super(context);
        init(count);
    }

    /**
     * 构造函数，初始化圆点的数量，以及指示的圆点位置
     * @param context       上下文
     * @param count         个数
     * @param position      需要指示的圆点位置
     */
    public PageIndicator(Context context, int count, int position) {
        super(context);

        init(count);
        // Takes effect on the first draw, which reads it to place the filled dot; the other
        // constructor leaves it at 0.
        this.position = position;
    }

    /**
     * 初始化数据
     * @param count
     */
    private void init(int count) {
        this.count = count;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < count; i++) {
            // Centre of dot i; each dot sits one diameter plus one spacing further right. With
            // width 300, height 20 and 3 dots this gives 120, 150 and 180.
            x = leftMargin + radius * 2 * (i + 1) - radius + spacing * i;
            canvas.drawCircle(x, y, radius, paint);

            if (!initialized && i == position) {
                activeX = x;
                initialized = true;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(activeX, centerY, radius, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Radius and spacing both equal half the height, so the dots fill the height and the gaps
        // are one radius wide. leftMargin centres the whole row, e.g. (300 - 60 - 20) / 2 = 110.
        radius = getHeight() / 2;
        y = getHeight() / 2;
        centerY = getHeight() / 2;
        spacing = y;
        leftMargin = (getWidth() - (radius * 2 * count) - (spacing * (count - 1))) / 2;
    }

    /**
     * 设置是否填充指示器
     * @param isFilled  是否填充
     */
    public void setFilled(boolean isFilled) {
        if (isFilled)
            paint.setStyle(Paint.Style.FILL);
        else
            paint.setStyle(Paint.Style.STROKE);

        invalidate();
    }

    /**
     * 根据位置和偏移量更新实心圆点的位置
     * @param position
     * @param positionOffset
     */
    public void onPageScrolled(int position, float positionOffset) {
        Log.i("XYZ", "position "+position + " positionOffset "+positionOffset);
        this.position = position;
        activeX = leftMargin + radius * 2 * (position + 1) - radius + spacing * position;
        // Adds a fraction of one dot step. Position 0 with offset 0.5 puts the filled dot at 120 +
        // 30 * 0.5 = 135, halfway to the next dot.
        activeX = activeX + (radius * 2 + spacing) * positionOffset;
        // postInvalidate can be called from a thread other than the UI thread, unlike invalidate.
        postInvalidate();
    }

}
