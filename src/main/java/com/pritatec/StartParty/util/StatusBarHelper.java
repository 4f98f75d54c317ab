/*
 * Makes the status bar black on API 21 and later, translucent on 19 and 20, and leaves it alone
 * below 19.
 */
package com.pritatec.StartParty.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar of the full-screen image viewer: black, so the images show on black edge to edge.
 */
public class StatusBarHelper {

    public static void setup(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= 21) {
            // setStatusBarColor takes effect only when the window draws the system bar
            // backgrounds, so the flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // Before API 21 the color cannot be set, so the status bar is made translucent and the
            // content draws beneath it.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
