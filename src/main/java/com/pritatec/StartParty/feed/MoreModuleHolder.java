/*
 * Fills one entry of an options panel: an icon, a name, a more image and an info text that is
 * shown only on demand. Both constructors pass to the base class and then run initView. initView
 * finds the views, hides the info text and sends root taps to this holder. setInfo or
 * bindIconNameInfo makes the info visible, and getInfo reads its text back.
 */
package com.pritatec.StartParty.feed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatec.StartParty.R;

/**
 * 更多面板中的内容
 */
public class MoreModuleHolder extends BaseHolder {
	int id = R.layout.item_more_module;
	
	public TextView nameView;
	public TextView infoView;
	public ImageView moreView;
	public ImageView iconView;
	
	public MoreModuleHolder(Activity activity, int rootLayoutId, int index) {
		super(activity, rootLayoutId, index);
		
		initView();
	}

	public MoreModuleHolder(View itemView, int layoutId, int index) {
		super(itemView, layoutId, index);
		
		initView();
	}
	
	private void initView() {
		nameView = findView(R.id.name);
		iconView = findView(R.id.icon);
		moreView = findView(R.id.more);
		infoView = findView(R.id.info);
		
		// Hidden by default, so entries that have no info show nothing there.
		infoView.setVisibility(View.GONE);
		
		rootView.setOnClickListener(this);
	}

	public void setIconAndName(int icon, String name) {
		iconView.setImageResource(icon);
		nameView.setText(name);
	}

	/**
	 * This hides the icon, and setIconAndName later sets an image without showing the icon again.
	 */
	public void setNameOnly(String name) {
		iconView.setVisibility(View.GONE);
		nameView.setText(name);
	}
	
	public void bindIconNameInfo(int icon, String name, String info) {
		infoView.setVisibility(View.VISIBLE);
		iconView.setImageResource(icon);
		nameView.setText(name);
		infoView.setText(info);
	}
	
	public void setInfo(String info) {
		infoView.setVisibility(View.VISIBLE);
		infoView.setText(info);
	}
	
	public String getInfo() {
		return infoView.getText().toString();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
}
