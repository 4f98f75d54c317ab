/*
 * ListView that requests further pages when scrolled to its bottom, showing a "loading more" text
 * footer until the last page has arrived. Reaching the end while idle calls
 * OnPageLoadListener.onLoadMore with the next page number and the page size. The owner must answer
 * with loadFinish or showLoadError, which clear the loading flag that blocks repeat requests.
 * loadFinish also derives the page count and drops the footer once every page is loaded. Scroll
 * events are forwarded to an optional OnPagerScrollListener.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatec.StartParty.util.DensityUtils;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.ToastUtils;

/**
 * 自定义带分页的ListView,接口在<code>OnPageLoadListener</code>
 */
public class PageListView extends ListView implements AbsListView.OnScrollListener {
	private int totalSize = 0;
	/**
	 * Next page to request, counted from 1; starting with currentPage 1 and totalPage 1 lets the
	 * first scroll to the bottom request page 1.
	 */
	private int currentPage = 1;
	private int size = 15;
	private int totalPage = 1;
	private TextView footerView;
	private OnPageLoadListener pageLoadListener;
	private OnPagerScrollListener scrollListener;
	/**
	 * Set when a load request goes out and cleared only by loadFinish or showLoadError, so a
	 * request that is never answered blocks all further loads.
	 */
	private boolean loading = false;

	public PageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PageListView(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOnScrollListener(this);
		footerView = new TextView(getContext());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				DensityUtils.dp2px(getContext(), 48.0F));
		footerView.setTextSize(14);
		footerView.setText("正在加载更多...");
		footerView.setTextColor(Color.GRAY);
		footerView.setGravity(Gravity.CENTER);
		footerView.setLayoutParams(layoutParams);
		addFooterView(footerView);
	}

	/**
	 * Takes the page just loaded, and currentPage becomes page + 1. E.g. with total 31 and
	 * pageSize 15, after page 3 currentPage is 4, above totalPage 3, so the footer is removed.
	 */
	public void loadFinish(int page, int total, int pageSize) {
		totalSize = total;
		size = pageSize;
		// totalPage is the ceiling of total/pageSize, e.g. total 31 and pageSize 15 give 3
		// pages. pageSize must be non-zero or this throws ArithmeticException.
		totalPage = totalSize % size == 0 ? totalSize / size : totalSize / size
				+ 1;
		currentPage = page + 1;
		Logger.error(" loadFinish  totalSize:" + totalSize + " page:" + currentPage
				+ " totalPage:" + totalPage);
		loading = false;

		if (totalPage < currentPage && getFooterViewsCount() > 0) {
			this.removeFooterView(footerView);
		}
	}

	public void showLoadError(int errorCode, String errorMessage) {
		ToastUtils.showShortText(getContext(), errorCode + ":" + errorMessage);
		loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		// The footer is counted by getCount, so this fires only when the footer row is the last
		// visible position and the list is at rest.
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			if (totalPage >= currentPage && pageLoadListener != null
					&& !loading) {
				pageLoadListener.onLoadMore(currentPage, size);
				loading = true;
			}
			if (totalPage < currentPage && getFooterViewsCount() > 0) {
				this.removeFooterView(footerView);
			}
		}
	}

	/**
	 * Drops the footer when no page listener is set, since then no further page can ever be
	 * requested.
	 */
	public void refreshFooter() {
		if (getFooterViewsCount() > 0 && pageLoadListener == null) {
			this.removeFooterView(footerView);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void setPageInterface(OnPageLoadListener pageInterface) {
		this.pageLoadListener = pageInterface;
	}

	public void setOnPagerScrollListener(OnPagerScrollListener listener) {
		this.scrollListener = listener;
	}

	public interface OnPageLoadListener {
		/**
		 * 更新数据
		 */
		void onLoadMore(int nextPage, int size);
	}

	public interface OnPagerScrollListener {
		void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount);

		void onScrollStateChanged(AbsListView view, int scrollState);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST height this large lets the list measure itself at the full height of its rows
		// instead of a bounded height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
