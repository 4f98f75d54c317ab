/*
 * Shows one user found in a friend search. bindUser fills the name and the avatar: an empty name
 * falls back to the login account, and an empty icon URL gives the local default head. onClick
 * only defers to the base class.
 */
package com.pritatec.StartParty.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.util.CircleTransform;
import com.pritatec.StartParty.util.StringUtils;

public class FriendSearchHolder extends BaseHolder {
	
	public TextView nameView;
	public ImageView addView;
	private UserInfo userInfo;
		
	public ImageView headImageView;

	public FriendSearchHolder(Context context) {
		super(context, R.layout.list_item_friend_search);
		
		nameView = findView(R.id.name);
		headImageView = findView(R.id.head_image);
		addView = findView(R.id.add);
	}
	
	public void bindUser(UserInfo userInfo) {
		this.userInfo = userInfo;
		
		if(StringUtils.isEmpty(userInfo.getName()))
			nameView.setText(userInfo.getLoginAccount());
		else
			nameView.setText(userInfo.getName());
		
		if(StringUtils.isEmpty(userInfo.getIcon()))
			headImageView.setImageResource(R.drawable.ic_default_head);
		else{
			// Glide caches the avatar on disk, crops it round, and shows the default head while
			// loading and when the load fails.
			Glide.with(context)
		       .load(userInfo.getIcon())
		       .diskCacheStrategy(DiskCacheStrategy.ALL)
		       .transform(new CircleTransform(context))
		       .error(R.mipmap.ic_default_head)   
		       .placeholder(R.mipmap.ic_default_head)   
		       .into(headImageView);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
}
