/*
 * Feeds a ViewPager an almost endless run of pages by cycling through a fixed list of views.
 */
package com.pritatec.StartParty.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 循环轮播的 PagerAdapter：页数近乎无限，第 position 页显示 views.get(position % size)
 */
public class IAdapter extends PagerAdapter {

    private List<View> views;
    private ViewPager viewPager;

    public IAdapter(List<View> views, ViewPager viewPager) {
        this.views = views;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        // An empty list gives no pages, which also keeps instantiateItem from taking a modulo by
        // zero.
        return views.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 views, position 7 shows views.get(1).
        View view = views.get(position % views.size());
        // One view serves many positions, so it is detached from its old parent first; addView
        // throws IllegalStateException for a view that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
