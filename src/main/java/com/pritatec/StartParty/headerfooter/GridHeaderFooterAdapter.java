/*
 * Makes header and footer rows fill a whole row of a grid while data items fill one cell each.
 * When the adapter is attached to a RecyclerView, it checks the layout manager. Only if it is a
 * GridLayoutManager does it remember the manager and install a span lookup. The lookup asks the
 * base class's header and footer position checks, so its result follows the current hasHeader and
 * hasFooter flags and the list size. With any other layout manager, nothing is changed.
 */
package com.pritatec.StartParty.headerfooter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * GridLayoutManager的header和footer占一行
 */
public abstract class GridHeaderFooterAdapter<T extends HeaderFooterAdapter.TypedItem> extends HeaderFooterAdapter<T> {

    /**
     * Set only when the attached RecyclerView uses a grid, and read by the span lookup to get the
     * live span count.
     */
    private GridLayoutManager gridLayoutManager;
    private GridSpanLookup spanLookup;

    public GridHeaderFooterAdapter(List dataList) {
        super(dataList);
    }

    public GridHeaderFooterAdapter(Context context, List dataList, int headerLayoutRes) {
        super(context, dataList, headerLayoutRes);
    }

    public GridHeaderFooterAdapter(List dataList, int headerLayoutRes, int footerLayoutRes) {
        super(dataList, headerLayoutRes, footerLayoutRes);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            this.gridLayoutManager = (GridLayoutManager) layoutManager;
            // The lookup is created once and reused if the adapter is attached again.
            if (spanLookup == null) {
                spanLookup = new GridSpanLookup();
            }
            gridLayoutManager.setSpanSizeLookup(spanLookup);
        }

    }

    /**
     * Header and footer rows span the value returned by getSpanCount(); every data row takes exactly one
     * span.
     */
    class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            boolean fullSpan = isHeaderPosition(position) || isFooterPosition(position);
            return fullSpan ? gridLayoutManager.getSpanCount() : 1;
        }
    }
}
