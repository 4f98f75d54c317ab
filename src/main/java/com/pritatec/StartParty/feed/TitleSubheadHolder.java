/*
 * Row with a title, an optional subhead and an icon that starts hidden. The Activity constructor
 * uses the caller's root layout and index and sends root taps to this holder. The Context
 * constructor inflates the share-check layout and registers no root listener. Both constructors
 * run initView first.
 */
package com.pritatec.StartParty.feed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.util.StringUtils;

public class TitleSubheadHolder extends BaseHolder  {

	int id = R.layout.list_item_share_check;
	
	public TextView titleView;
	public TextView subheadView;
	public ImageView iconView;
	
	public TitleSubheadHolder(Activity activity, int rootLayoutId, int index) {
		super(activity, rootLayoutId, index);

		initView();
		
		rootView.setOnClickListener(this);
	}
	
	public TitleSubheadHolder(Context context) {
		super(context, R.layout.list_item_share_check);
		initView();
	}
	
	private void initView() {
		titleView = findView(R.id.title);
		subheadView = findView(R.id.subhead);
		iconView = findView(R.id.icon);
		
		// The icon is hidden until setIcon is called, so rows without one leave no gap.
		iconView.setVisibility(View.GONE);
	}

	public void bindTitle(String title, String subhead) {
		titleView.setText(title);
		
		// An empty subhead hides its view, so a reused row never shows an old subhead.
		if(StringUtils.isEmpty(subhead))
			subheadView.setVisibility(View.GONE);
		else {
			subheadView.setText(subhead);
			subheadView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the icon and sets its image; hideIcon hides it again.
	 */
	public void setIcon(int iconRes) {
		iconView.setVisibility(View.VISIBLE);
		iconView.setImageResource(iconRes);
	}
	
	public void hideIcon() {
		iconView.setVisibility(View.GONE);
	}
	
}
