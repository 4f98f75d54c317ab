/*
 * Tells a GridLayoutManager how many columns each adapter position spans. Positions that the
 * HeaderAndFooterAdapter reports as a header or footer take the configured spanSize, such as a
 * full row, and every other item takes one column.
 */
package com.pritatec.StartParty.util;

import android.support.v7.widget.GridLayoutManager;

import com.pritatec.StartParty.adapter.HeaderAndFooterAdapter;

public class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {

    private HeaderAndFooterAdapter adapter;

    private int spanSize = 1;

    public GridSpanLookup(HeaderAndFooterAdapter adapter, int spanSize) {
        this.adapter = adapter;
        this.spanSize = spanSize;
    }

    @Override
    public int getSpanSize(int position) {
        boolean isHeaderOrFooter =
                adapter.isHeader(position) || adapter.isFooter(position);
        return isHeaderOrFooter ? spanSize : 1;
    }
}
