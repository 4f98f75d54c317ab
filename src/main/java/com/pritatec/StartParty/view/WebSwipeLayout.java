/*
 * Wraps a pull-to-refresh layout so that it takes a gesture as a refresh pull only when the inner
 * scrolling view is at its top and the finger is not moving up. scrollView must be set through
 * setViewGroup or the three-argument constructor before move events arrive.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class WebSwipeLayout extends SwipeRefreshLayout {
	private int       downY      = 0;
	private boolean   refreshEnabled = true;
	private ViewGroup scrollView;

	public WebSwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebSwipeLayout(Context context, ViewGroup viewGroup) {
		super(context);
	}

	public WebSwipeLayout(Context context, AttributeSet attrs, ViewGroup viewGroup) {
		super(context, attrs);
		scrollView = viewGroup;
	}

	public void setRefresh(boolean isRefresh){
		refreshEnabled = isRefresh;
	}

	@Override
	public boolean onFilterTouchEventForSecurity(MotionEvent event) {
		return super.onFilterTouchEventForSecurity(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!refreshEnabled) return false;

		if (ev.getAction() == MotionEvent.ACTION_DOWN) downY = (int)ev.getY();
		else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (scrollView.getScrollY() > 0) return false;
			// Y is measured from the press: a 10 px upward move gives -10 and the gesture is left
			// to the child, while within 5 px either way the base class decides.
			float Y  = ev.getY() - downY;
			if (Y < -5) return false;
			if (Y > 5)  return super.onInterceptTouchEvent(ev);
		}
		return super.onInterceptTouchEvent(ev);
	}

	public ViewGroup getViewGroup() {
		return scrollView;
	}

	public void setViewGroup(ViewGroup viewGroup) {
		this.scrollView = viewGroup;
	}
}
