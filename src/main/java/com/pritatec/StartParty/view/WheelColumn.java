/*
 * Scrolling column of text rows for a picker wheel, with offset blank rows above and below the
 * data so that the first and last items can reach the middle row. Its height fits 2 * offset + 1
 * rows, and scrolling to position * itemHeight puts data item position in that middle row. When a
 * touch ends, a runnable polls the scroll every settleDelay ms until it stops, rounds to the
 * nearest row, smooth-scrolls there and reports the position to the listener. fling is slowed
 * down, and a Scroller of its own drives animateScrollTo and animateScrollBy through
 * computeScroll.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.List;

public class WheelColumn extends ScrollView {
    private int itemHeight = 60;
    private LinearLayout container;
    private int offset = 2;
    private List<String> dataList;
    private OnWheelChangeListener listener;
    private int textColor = 0xff333333;
    private Scroller mScroller;

    public WheelColumn(Context context, List<String> datas, int itemHeight, int offset) {
        super(context);
        this.dataList = datas;
        this.itemHeight = itemHeight;
        this.offset = offset;
        init();
    }

    private Handler handler = new Handler();

    private void init() {
        mScroller = new Scroller(getContext());
        initListener();
        initView();
    }

    /**
     * Scroll value from the previous poll; two equal readings in a row mean the scroll has
     * stopped.
     */
    private int lastScrollY;
    private Runnable settleRunnable;
    private int settleDelay = 100;  // ms

    private void initListener() {
        settleRunnable = new Runnable() {
            @Override
            public void run() {
                int scrollY = getScrollY();
                if ((lastScrollY - scrollY) == 0) {
                    //has stopped
                    Log.i("debug", "has stopped");
                    // Rounds to the nearest row. With itemHeight 60 and scrollY 150, off is 30,
                    // which reaches half a row, so the position is 3 rather than 2.
                    int off = scrollY % itemHeight;
                    int position = scrollY / itemHeight;
                    if (off >= itemHeight / 2) {
                        position++;
                    }
                    smoothScrollToPosition(position, 1000);

                    // The listener hears the snapped position right away, while the smooth scroll
                    // toward it is still running.
                    if (listener != null) {
                        listener.onWheelChanged(WheelColumn.this, position);
                    }
                } else {
                    lastScrollY = getScrollY();
                    // Still moving, so keep this reading and check again after another delay.
                    postDelayed(settleRunnable, settleDelay);
                }
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a finger release starts settling; any fling that follows is caught by the repeated
        // polling.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollY();
            postDelayed(settleRunnable, settleDelay);
        }
        return super.onTouchEvent(ev);
    }

    public void updateData(List<String> datas) {
        this.dataList = datas;
        ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        // padding rows above and below the data need item views as well
        int missing = offset * 2 + datas.size() - container.getChildCount();
        if (missing > 0) {
            for (int i = 0; i < missing; i++) {
                TextView textView = createItemView(itemParams);
                container.addView(textView);
            }
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView textView = (TextView) container.getChildAt(i);
            // Every row is hidden first and shown again only if it falls inside the padded range
            // of the new data.
            textView.setVisibility(View.GONE);
            if (i - offset < 0 || i - offset >= datas.size()) {
                textView.setText("");
            } else {
                textView.setText(datas.get(i - offset));
            }
            if (i < offset * 2 + datas.size()) {
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initView() {
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setFadingEdgeLength(0);

        // Tall enough for the middle row plus offset rows on each side, e.g. 60 * 5 = 300 px for
        // offset 2.
        int height = itemHeight * (offset * 2 + 1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        setLayoutParams(params);

        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);
        addView(container);

        ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        for (int i = 0; i < offset * 2 + dataList.size(); i++) {
            TextView textView = createItemView(itemParams);

            container.addView(textView);
            // Rows in the first and last offset slots stay blank; row i shows data item i -
            // offset.
            if (i - offset < 0 || i - offset >= dataList.size()) {
                textView.setText("");
            } else {
                textView.setText(dataList.get(i - offset));
            }
        }
    }

    private void smoothScrollToPosition(final int position, int duration) {
        // Posting makes the scroll start on a later pass of the handler's thread, not inside the
        // calling code.
        handler.post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, position * itemHeight);
            }
        });
    }

    public void setPosition(final int position) {
        // ScrollView limits scrollTo to the laid-out content, so a call made before layout may not
        // hold; the repeat after 200 ms applies the position again.
        scrollTo(0, itemHeight * position);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * itemHeight);
            }
        }, 200);
    }

    public void setOnWheelChangeListener(OnWheelChangeListener onWheelChangeListener) {
        this.listener = onWheelChangeListener;
    }

    private TextView createItemView(ViewGroup.LayoutParams itemParams) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(itemParams);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(textColor);
        textView.setTextSize(16);
        return textView;
    }

     public void animateScrollTo(int fx, int fy, int duration) {
        int dx = fx - getScrollX();
        int dy = fy - getScrollY();
        animateScrollBy(dx, dy, duration);
    }

    public void animateScrollBy(int dx, int dy, int duration) {
        // Starts the Scroller from the current scroll point; computeScroll then moves the view
        // along it frame by frame.
        mScroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller is still running, jump to its current point and ask for another
        // frame. super keeps ScrollView's own smooth scrolling and fling going.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }

        super.computeScroll();
    }


    // 加速度
    private static final int inertia = 3;
    @Override
    public void fling(int velocityY) {
        // Divides the fling speed by inertia, so a 3000 px/s fling moves as if it were 1000 px/s.
        super.fling(velocityY / inertia);
    }

    public interface OnWheelChangeListener {
        void onWheelChanged(View view, int position);
    }
}
