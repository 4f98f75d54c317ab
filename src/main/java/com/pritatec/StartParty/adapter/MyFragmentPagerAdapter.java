/*
 * Serves pages from a list of fragments through FragmentPagerAdapter, where page i is the i-th
 * fragment of the list.
 */
package com.pritatec.StartParty.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> fragments;

	/**
	 * Leaves the list unset; only the two-argument constructor gives getCount and getItem a list
	 * to read.
	 */
	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Delegates to the default, which reports existing pages as unchanged when
		// notifyDataSetChanged runs.
		return super.getItemPosition(object);
	}

}
