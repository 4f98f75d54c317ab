/*
 * Wraps one view tree and gives subclasses cached child lookup, chainable setters for text and
 * images, and a single click path. Each constructor picks the root in its own way: found in an
 * activity, found inside a given view, the given view itself, or freshly inflated. findView fills
 * viewCache on the first use of an id, so later lookups skip the tree walk. onClick forwards each
 * click that reaches this holder to the optional OnHelperClickListener, passing the holder itself,
 * so one listener can tell rows apart by getIndex.
 */
package com.pritatec.StartParty.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 基础ViewHolder....
 */

public class BaseHolder implements View.OnClickListener {

    public View rootView;

    protected Context context;

    /**
     * Child views keyed by id, filled lazily by findView.
     */
    protected SparseArray<View> viewCache;

    /**
     * Set by the first two constructors or by setIndex; the other two constructors leave it 0.
     */
    protected int index;

    protected OnHelperClickListener clickListener;

    public BaseHolder(Activity activity, int rootLayoutId, int index) {
        context = activity;
        this.rootView = activity.findViewById(rootLayoutId);
        this.index = index;
        viewCache = new SparseArray<>();

    }


    public BaseHolder(View convertView, int layoutId, int index) {
        this.context = convertView.getContext();
        this.rootView = convertView.findViewById(layoutId);
        this.index = index;
        viewCache = new SparseArray<>();

    }

    public BaseHolder(View convertView) {
        this.context = convertView.getContext();
        this.rootView = convertView;
        viewCache = new SparseArray<>();

    }

    public BaseHolder(Context context, int layoutId) {
        this.context = context;
        // Inflated with no parent, so the root has no layout params until a container adds it.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(layoutId, null);
        viewCache = new SparseArray<>();

    }

    /**
     * The cast is unchecked: asking for the wrong view type compiles, but fails with
     * ClassCastException where the result is assigned.
     */
    public <T extends View> T findView(int viewId) {
        View childView = viewCache.get(viewId);
        if (childView == null) {

            childView = rootView.findViewById(viewId);
            viewCache.put(viewId, childView);

        }
        return (T) childView;
    }

    public BaseHolder setText(int viewId, String text) {
        TextView textView = (TextView) findView(viewId);
        textView.setText(text);
        return this;
    }

    public BaseHolder setImageRes(int viewId, int drawableId) {
        ImageView iv = (ImageView) findView(viewId);
        iv.setImageResource(drawableId);
        return this;
    }


    public BaseHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView iv = (ImageView) findView(viewId);
        iv.setImageBitmap(bm);
        return this;
    }


    public interface OnHelperClickListener {

        public void onHelperClick(BaseHolder baseHolder, View v);
    }

    public void setOnHelperClickListener(final OnHelperClickListener onHelperClickListener) {

        this.clickListener = onHelperClickListener;
    }

    @Override
    public void onClick(View v) {

        if (clickListener != null) {

            clickListener.onHelperClick(this, v);
        }
    }


    public int getIndex() {
        return index;
    }


    public void setIndex(final int index) {
        this.index = index;
    }


    public View getView() {
        return rootView;
    }

}
