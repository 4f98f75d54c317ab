/*
 * Holds a row made of a name label and an icon, built on an item view supplied by the caller. Taps
 * on the root view reach this holder, whose onClick only calls the base class.
 */
package com.pritatec.StartParty.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.util.StringUtils;

public class ImageTextHolder extends BaseHolder {
	int layoutId = R.layout.item_image_text;
	
	public TextView nameView;
	public ImageView iconView;
	
	public ImageTextHolder(View itemView, int layoutId, int index) {
		super(itemView, layoutId, index);
		
		nameView = findView(R.id.name);
		iconView = findView(R.id.icon);
		
		rootView.setOnClickListener(this);
	}

	public void bindImageText(String name, int icon) {
		nameView.setText(name);
		iconView.setImageResource(icon);
	}
	
	/**
	 * Changes only the icon and keeps the name already bound.
	 */
	public void setIconResource(int icon) {
		iconView.setImageResource(icon);
	}
	
	public void bindNameAndUrl(String name, String url) {
		nameView.setText(name);
		if(!StringUtils.isEmpty(url))
		{}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
