// Stand-in for the list library com.github.jdsjlzx (LRecyclerView), which no registry serves: called members only.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

/** A RecyclerView that asks for the next page once its last row scrolls into view. */
public class LuRecyclerView extends RecyclerView {

    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean noMore;
    private boolean refreshing;

    public LuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setNoMore(boolean noMore) {
        loading = false;
        this.noMore = noMore;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /** A page has arrived: ends a refresh (which also clears "no more") or a load. */
    public void refreshComplete(int pageSize) {
        if (refreshing) {
            refreshing = false;
            noMore = false;
        } else if (loading) {
            loading = false;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) checkLoadMore();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) checkLoadMore();
    }

    private void checkLoadMore() {
        if (loadMoreListener == null || loading || noMore || refreshing
                || !(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) {
            return;
        }
        int count = getAdapter().getItemCount();
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (count > getChildCount() && last >= count - 1) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
