/*
 * Puts a fixed list of fragments into a ViewPager by adding each fragment to the FragmentManager
 * on first use and placing its view in the pager. The constructor installs this object as both the
 * pager's adapter and its page change listener, so no other wiring is needed. On each page switch
 * it calls onPause on the fragment left and onResume on the one entered, then records the new
 * position. Every pager event is also forwarded to an optional extra listener.
 */
package com.pritatec.StartParty.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPage 适配器
 */
public class FragmentViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    /**
     * Index of the page last selected; it starts at 0, the first page shown, so the first switch
     * pauses fragment 0.
     */
    private int currentPosition = 0;

    public FragmentViewPagerAdapter(FragmentManager fragmentManager, ViewPager viewPager, List<Fragment> fragments) {
        this.fragments = fragments;
        this.fragmentManager = fragmentManager;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by the fragment's root view, which is what instantiateItem returns.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view leaves the pager; the fragment stays added, so returning to the page just
        // re-attaches its view.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The fragment is added without a container and tagged with its class's simple name.
            // Executing pending transactions right away is what makes its view exist before
            // getView is read below.
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commit();
            fragmentManager.executePendingTransactions();
        }
        // A view that already has a parent is not added a second time.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }

        return fragment.getView();
    }


    public int getCurrentPosition() {
        return currentPosition;
    }

    private OnExtraPageChangeListener extraPageChangeListener;

    public OnExtraPageChangeListener getExtraPageChangeListener() {
        return extraPageChangeListener;
    }

    public void setExtraPageChangeListener(OnExtraPageChangeListener extraPageChangeListener) {
        this.extraPageChangeListener = extraPageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (extraPageChangeListener != null) extraPageChangeListener.onExtraPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // The fragment at the old position is paused before the new one is resumed; the new one is
        // resumed only if it is already added.
        fragments.get(currentPosition).onPause(); // 调用切换前Fragment的onPause()

        if(fragments.get(position).isAdded()){
            fragments.get(position).onResume(); // 调用切换后Fragment的onResume()
        }
        currentPosition = position;

        if (extraPageChangeListener != null) extraPageChangeListener.onExtraPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (extraPageChangeListener != null) extraPageChangeListener.onExtraPageScrollStateChanged(state);
    }


    /**
     * A class with empty methods rather than an interface, so callers override only the callbacks
     * they need.
     */
    public static class OnExtraPageChangeListener {

        public void onExtraPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        public void onExtraPageSelected(int position) {}

        public void onExtraPageScrollStateChanged(int state) {}
    }
}
