/*
 * Screens extend this and call setContentView, which builds titleBar when the layout contains the
 * title_bar id and routes its clicks to onHelperClick. The title setters then work on that holder,
 * while setStatusBarColor colours the status bar according to the API level. onClick and
 * onHelperClick are empty defaults for subclasses to override.
 */
package com.pritatec.StartParty.app;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.feed.BaseHolder;
import com.pritatec.StartParty.feed.TitleBarHolder;
import com.pritatec.StartParty.helper.SystemBarTint;

/**
 * Base of the app's screens: status bar colour, the title bar, click hooks.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener,
        BaseHolder.OnHelperClickListener {

    /**
     * The title bar of a layout that includes layout/title_common (root id title_bar); its left
     * button finishes the screen, its clicks reach onHelperClick. Null when the layout has none.
     */
    protected TitleBarHolder titleBar;

    public void setStatusBarColor(int color) {
        // API 21 and up colour the bar directly; 19 and 20 make it translucent and lay a tinted
        // view under it; older versions leave it unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTint tint = new SystemBarTint(this);
            tint.setStatusBarEnabled(true);
            tint.setTintColor(color);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (findViewById(R.id.title_bar) != null) {
            titleBar = new TitleBarHolder(this, R.id.title_bar);
            titleBar.setOnHelperClickListener(this);
        }
    }

    /**
     * Sets a full-screen layout that has no title bar.
     */
    public void setContentViewFromLayout(int layoutResID) {
        // titleBar is not looked up here, so it keeps its previous value, which is null on a fresh
        // screen.
        super.setContentView(layoutResID);
    }

    public void setTitle(String title) {
        // Needs titleBar, so the layout passed to setContentView must include the title bar.
        titleBar.setTitleOnly(title);
    }

    public void showTitleAndText(String title, String rightText) {
        titleBar.setRightText(title, rightText);
    }

    public void showTitleWithId(String title, int rightIconRes) {
        titleBar.setRightIcon(title, rightIconRes);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onHelperClick(BaseHolder holder, View v) {
    }
}
