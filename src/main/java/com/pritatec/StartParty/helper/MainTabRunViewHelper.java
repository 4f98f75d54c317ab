/*
 * Drives a tab bar tied to a ViewPager. Four tabs map to pages 0 to 3, and a fifth tab opens
 * NewTrendsActivity for a result. onPageSelected switches each tab icon between its highlighted
 * and normal drawable. It runs both on swipes, as the pager's page-change listener, and directly
 * on tab clicks. The constructor looks up every view under the parent found by rid, so that layout
 * must contain all of them. It ends by highlighting page 0.
 */
package com.pritatec.StartParty.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.activity.NewTrendsActivity;
import com.pritatec.StartParty.util.AnalyticsUtils;

public class MainTabRunViewHelper extends ViewHelper implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	public Activity activity;
	private ViewPager viewPager;
	public View galaxyTab;
	public View universeTab;
	public View friendsTab;
	public View myTab;
	public View startRunTab;

	public ImageView universePic;
	public ImageView galaxyPic;
	public ImageView friendsPic;
	public ImageView myPic;
	public TextView labelGalaxy;
	public TextView labelUniverse;
	public TextView labelFriends;
	public TextView labelMy;

	public ImageView dotIcon;
	public ImageView dotTenIcon;
	

	/**
	 * act must already have its content view set, because the super constructor looks up rid in it
	 * and every findView below searches that parent.
	 */
	public MainTabRunViewHelper(final Activity act, int rid, ViewPager vp) {
		super(act, rid, 0);
		this.viewPager = vp;
		this.activity = act;
		galaxyTab = findView(R.id.galaxy);
		universeTab = findView(R.id.universe);
		friendsTab = findView(R.id.friends);
		myTab = findView(R.id.my);
		startRunTab = findView(R.id.start_run);

		universePic = findView(R.id.universe_pic);
		galaxyPic = findView(R.id.galaxy_pic);
		friendsPic = findView(R.id.friends_pic);
		myPic = findView(R.id.my_pic);

		dotIcon = findView(R.id.dian);
		dotTenIcon = findView(R.id.dian_ten);

		vp.addOnPageChangeListener(this);

		Log.e("galaxy", "galaxy = " + galaxyTab);
		galaxyTab.setOnClickListener(this);
		universeTab.setOnClickListener(this);
		friendsTab.setOnClickListener(this);
		myTab.setOnClickListener(this);
		startRunTab.setOnClickListener(this);

		// Sets the icons for page 0 directly, so the first tab shows as highlighted before any
		// page change event arrives.
		onPageSelected(0);
	}
	

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Each branch sets all four icons, so only the selected tab stays highlighted. Positions
		// outside 0 to 3 change nothing.
		if (position == 0) {
			universePic.setImageResource(R.drawable.icon_universe_nor);
			galaxyPic.setImageResource(R.drawable.icon_galaxy_h);
			friendsPic.setImageResource(R.drawable.icon_friend_nor);
			myPic.setImageResource(R.drawable.icon_mine_nor);
		}
		if (position == 1) {
			universePic.setImageResource(R.drawable.icon_universe_h);
			galaxyPic.setImageResource(R.drawable.icon_galaxy_nor);
			friendsPic.setImageResource(R.drawable.icon_friend_nor);
			myPic.setImageResource(R.drawable.icon_mine_nor);
			// Logged on each selection of page 1, whether it comes from a swipe or a tab click.
			AnalyticsUtils.onEvent(activity, "open_universe");
			
		}
		if (position == 2) {

			universePic.setImageResource(R.drawable.icon_universe_nor);
			galaxyPic.setImageResource(R.drawable.icon_galaxy_nor);
			friendsPic.setImageResource(R.drawable.icon_friend_h);
			myPic.setImageResource(R.drawable.icon_mine_nor);

			// Hides the dot once page 2 is shown; nothing in this class shows it again.
			dotIcon.setVisibility(View.GONE);
			
		}
		if (position == 3) {
			universePic.setImageResource(R.drawable.icon_universe_nor);
			galaxyPic.setImageResource(R.drawable.icon_galaxy_nor);
			friendsPic.setImageResource(R.drawable.icon_friend_nor);
			myPic.setImageResource(R.drawable.icon_mine_h);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onClick(View v) {
		// Forwards the click to any OnHelperClickListener set on the base class before switching
		// pages.
		super.onClick(v);
		if (v == galaxyTab) {
			// Setting the icons first means clicking the current tab still refreshes them. When
			// the page does change, the listener runs onPageSelected again with the same result.
			onPageSelected(0);
			viewPager.setCurrentItem(0);
		} else if (v == universeTab) {
			// Only when already there: otherwise setCurrentItem selects the page, and the event
			// of page 1 would be logged twice.
			if (viewPager.getCurrentItem() == 1) onPageSelected(1);
			viewPager.setCurrentItem(1);
		} else if (v == friendsTab) {
			onPageSelected(2);
			viewPager.setCurrentItem(2);
		} else if (v == myTab) {
			onPageSelected(3);
			viewPager.setCurrentItem(3);
		} else if (v == startRunTab) {
			Intent intent = new Intent(activity, NewTrendsActivity.class);
			// Request code 1; the result is delivered to the activity's onActivityResult, not to
			// this helper.
			activity.startActivityForResult(intent, 1);
		}
	}
}
