// Stand-in for the list library com.github.jdsjlzx (LRecyclerView), which no registry serves: called members only.
package com.github.jdsjlzx.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
