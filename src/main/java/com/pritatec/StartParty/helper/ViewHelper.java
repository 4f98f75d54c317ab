/*
 * Base for helpers that wrap a view subtree. Each constructor fixes parentView: a child found by
 * id in an activity or a view, a given view, or a freshly inflated layout. findView searches under
 * parentView. Clicks are forwarded with this helper to at most one OnHelperClickListener. index is
 * only stored and returned.
 */
package com.pritatec.StartParty.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

public class ViewHelper implements View.OnClickListener {
	protected Context context;
	protected int index;
	protected OnHelperClickListener listener;
	public View parentView;

	public interface OnHelperClickListener {
		public abstract void onClick(ViewHelper vh, View v);
	}

	/**
	 * rid must be in the activity's content view; otherwise parentView is null and findView throws
	 * NullPointerException.
	 */
	public ViewHelper(Activity act, int rid, int index) {
		this.context = act;
		this.parentView = act.findViewById(rid);
		this.index = index;
	}

	public ViewHelper(View v, int rid, int index) {
		this.context = v.getContext();
		this.parentView = v.findViewById(rid);
		this.index = index;
	}

	/**
	 * index keeps its default of 0 here.
	 */
	public ViewHelper(View v) {
		this.context = v.getContext();
		this.parentView = v;
	}

	/**
	 * Inflates the given layout as the parent view.
	 */
	public ViewHelper(Context ctx, int layoutId) {
		this.context = ctx;
		LayoutInflater inflate = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no root, so the layout root's own layout params are not applied.
		parentView = inflate.inflate(layoutId, null);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		Log.e("parentView", "parentView = " + parentView);
		View view = parentView.findViewById(id);
		Log.e("view", "view = " + view);
		return (T) view;
	}

	public void setOnHelperClickListener(OnHelperClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks are dropped. Subclasses call super.onClick to keep this
		// forwarding.
		if (listener != null)
			listener.onClick(this, v);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public View getView() {
		return parentView;
	}
}
