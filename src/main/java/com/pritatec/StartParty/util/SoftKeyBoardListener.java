/*
 * Detects the soft keyboard opening and closing by reading the height of the window's visible
 * frame on each global layout pass of the activity's decor view. A drop of more than 200 pixels
 * from the last recorded height is reported as shown, and a rise of more than 200 as hidden, each
 * with the size of the change. attachListener sets the listener right after the constructor
 * registers the layout callback.
 */
package com.pritatec.StartParty.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    private View rootView;

    /**
     * Zero until the first layout pass stores the starting height. After that it changes only when
     * a shift of more than 200 is reported.
     */
    int lastVisibleHeight;

    private OnSoftKeyBoardChangeListener listener;

    public SoftKeyBoardListener(Activity activity) {

        rootView = activity.getWindow().getDecorView();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();

                rootView.getWindowVisibleDisplayFrame(r);

                int visibleHeight = r.height();

                // The first pass only records a baseline and reports nothing, even if the keyboard
                // is already open.
                if (lastVisibleHeight == 0) {

                    lastVisibleHeight = visibleHeight;

                    return;
                }

                if (lastVisibleHeight == visibleHeight) {

                    return;

                }

                // Example: a change from 1800 to 1000 reports shown with 800 and stores 1000, and
                // a later change from 1000 to 1800 reports hidden with 800. A change of 200 or
                // less, such as 1800 to 1700, reports nothing and keeps the old height, so small
                // shifts are still measured against it.
                if (lastVisibleHeight - visibleHeight > 200) {

                    if (listener != null) {

                        listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                    }

                    lastVisibleHeight = visibleHeight;

                    return;

                }

                if (visibleHeight - lastVisibleHeight > 200) {

                    if (listener != null) {

                        listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                    }

                    lastVisibleHeight = visibleHeight;

                    return;
                }
            }
        });

    }

    private void setListener(OnSoftKeyBoardChangeListener listener) {

        this.listener = listener;
    }

    /**
     * The new instance isn't returned. It stays reachable through the layout callback registered
     * on the decor view.
     */
    public static void attachListener(Activity activity, OnSoftKeyBoardChangeListener listener) {

        SoftKeyBoardListener manager = new SoftKeyBoardListener(activity);

        manager.setListener(listener);
    }

    public interface OnSoftKeyBoardChangeListener {

        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

}
