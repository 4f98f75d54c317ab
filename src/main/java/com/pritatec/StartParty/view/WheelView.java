/*
 * Wraps one WheelColumn and draws the selection marks around it: a shaded band behind the middle
 * row, lines along its top and bottom edges, and white fades over the rows above and below.
 * setData must run before the other data, position and listener methods, because it creates the
 * column they use. Rows are 40 dp high with two padding rows on each side. getPosition reads the
 * position back by rounding the column's scroll to the nearest row.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pritatec.StartParty.util.DensityUtils;

import java.util.List;

public class WheelView extends FrameLayout {
    private Paint paint;
    private Paint fadePaint;
    private WheelColumn column;

    private int itemHeight = 40;
    private int offset = 2;
    private int lineColor = 0xffffff;
    private int transparentColor = 0xffffff;
    private int solidColor = 0xffffffff;
    private int bgColor = 0xfff5f5f5;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WheelView(Context context, List<String> datas) {
        super(context);
        init();
        setData(datas);
    }

    private void init() {
        // The dp value is turned into pixels here, before setData hands it to the column.
        itemHeight = DensityUtils.toPx(getContext(), itemHeight);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);

        fadePaint = new Paint();
        fadePaint.setAntiAlias(true);
        fadePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Each call builds and adds a new column. The wheel opens on the middle item, e.g. index 2 of
     * 5.
     */
    public void setData(List<String> datas) {
        column = new WheelColumn(getContext(), datas, itemHeight, offset);
        addView(column);
        column.setPosition(datas.size() / 2);
    }

    public void updateData(List<String> datas) {
        column.updateData(datas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Top and bottom edges of the middle row; with offset 2 they are two and three row heights
        // down.
        int line1 = itemHeight * offset;
        int line2 = itemHeight * (offset + 1);

        // The band is drawn before the children so the row text shows on top of it; the lines and
        // fades come after, so they cover the text.
        paint.setColor(bgColor);
        canvas.drawRect(0, line1, getWidth(), line2, paint);
        super.dispatchDraw(canvas);

        paint.setColor(lineColor);
        canvas.drawLine(0, line1, getWidth(), line1, paint);
        canvas.drawLine(0, line2, getWidth(), line2, paint);

        // Each gradient runs over the full height, between opaque white and white with zero alpha.
        // Each is drawn only in one outer band, so the top band fades from solid toward clear and
        // the bottom band from clear toward solid, covering only part of the ramp.
        Shader shader = new LinearGradient(0, 0, 0, getMeasuredHeight(), new int[] { solidColor, transparentColor }, null,
                Shader.TileMode.CLAMP);
        fadePaint.setShader(shader);
        canvas.drawRect(0, 0, getWidth(), line1, fadePaint);
        shader = new LinearGradient(0, 0, 0, getMeasuredHeight(), new int[] { transparentColor, solidColor }, null,
                Shader.TileMode.REPEAT);
        fadePaint.setShader(shader);
        canvas.drawRect(0, line2, getWidth(), getHeight(), fadePaint);
    }

    public int getPosition() {
        int y = column.getScrollY();
        // Same rounding as the column's settle step: a scroll of 1.5 row heights reads as position
        // 2.
        int off = y % itemHeight;
        int position = y / itemHeight;
        if (off >= itemHeight / 2) {
            position++;
        }
        return position;
    }

    public void setPosition(int position) {
        // Negative positions are raised to 0 before they reach the column.
        if (position < 0) {
            position = 0;
        }
        column.setPosition(position);
    }

    public void setOnWheelChangeListener(final WheelColumn.OnWheelChangeListener onWheelChangeListener) {
        // The wrapper reports this WheelView, not the inner column, as the view that changed.
        WheelColumn.OnWheelChangeListener listener = new WheelColumn.OnWheelChangeListener() {

            @Override
            public void onWheelChanged(View view, int position) {
                onWheelChangeListener.onWheelChanged(WheelView.this, position);
            }
        };
        column.setOnWheelChangeListener(listener);
    }
}
