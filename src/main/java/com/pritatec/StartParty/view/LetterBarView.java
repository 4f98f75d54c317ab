/*
 * Side index bar that draws 27 labels in equal vertical cells and turns touch positions into
 * labels for the listener.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：A-Z 和 #，按下或滑动时回调所在字母，松开时回调 onLetterReleased
 */
public class LetterBarView extends View {

    /**
     * There are 27 entries; the touch math in onTouchEvent indexes into this array by cell.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LetterChangeListener listener;

    public LetterBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the label size follow the user's font scale setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterChangedListener(LetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each label gets an equal share of the height, with its baseline drawn at 0.7 of its
        // cell.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.7f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true even with no listener keeps the rest of the gesture coming to this view.
        if (listener == null || getHeight() == 0) return true;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            listener.onLetterReleased();
        } else {
            // Example: a height of 540 gives 20px cells, so y 45 gives 2.25, which is cell 2, "C".
            // The clamp is needed because a drag can go above the top or below the bottom of the
            // bar.
            int i = (int) (event.getY() / getHeight() * LETTERS.length);
            listener.onLetterChanged(LETTERS[Math.max(0, Math.min(LETTERS.length - 1, i))]);
        }
        return true;
    }

    public interface LetterChangeListener {
        void onLetterChanged(String letter);

        void onLetterReleased();
    }
}
