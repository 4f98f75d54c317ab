/*
 * Wraps an inner RecyclerView adapter with header and footer support and adds one call that
 * removes either kind of view.
 */
package com.pritatec.StartParty.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;

/**
 * 带头部和尾部的 RecyclerView 适配器（util 下的 header/footer 帮助类使用）
 */
public class HeaderAndFooterAdapter extends LuRecyclerViewAdapter {

    public HeaderAndFooterAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }

    public void removeView(View view) {
        // Compared by identity: only the current footer view is removed as the footer, and any
        // other view is removed as a header.
        if (view == getFooterView()) {
            removeFooterView();
        } else {
            removeHeaderView(view);
        }
    }
}
