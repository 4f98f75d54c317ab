package com.pritatec.StartParty.view;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The draggable button: a drag is no click. */
@RunWith(RobolectricTestRunner.class)
public class DragFloatActionButtonTest {

    @Test
    public void aDragWithAPauseBeforeTheReleaseIsNoClick() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(screen);
        DragFloatActionButton button = new DragFloatActionButton(
                new ContextThemeWrapper(screen, android.support.v7.appcompat.R.style.Theme_AppCompat));
        parent.addView(button, 100, 100);
        screen.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        boolean[] clicked = {false};
        button.setOnClickListener(v -> clicked[0] = true);

        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80, 50, 0));
        // the finger rests: a move to where it already is
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 80, 50, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 80, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(clicked[0]);
    }
}
