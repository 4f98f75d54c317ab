package com.pritatec.StartParty.callback;

/**
 * Told by a page when its list is flung up or down, so the main screen shows or hides its tab
 * bar. Implemented by MainActivity.
 */
public interface ScrollCallback {

    /**
     * @param visibility View.VISIBLE or View.GONE for the tab bar
     * @param tab        a value the calling page passes along; the bar does not use it
     */
    void onTabVisibilityChanged(int visibility, int tab);
}
