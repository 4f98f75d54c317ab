/*
 * Shows one friend in a friend list and opens that friend's detail screen when the row is tapped.
 * The constructor inflates the row, finds its four views and makes this holder the root's click
 * listener. bindFriend must run before any tap, because onClick reads the friend it stores.
 * Binding fills the letter, the name, the signature and a round avatar loaded through Glide.
 */
package com.pritatec.StartParty.feed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.activity.UserDetialActivity;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.util.CircleTransform;
import com.pritatec.StartParty.util.StringUtils;

/** 好友列表项 */
public class FriendHolder extends BaseHolder  {
	
	public TextView letterView;
	public TextView nameView;
	public TextView mottoView;
	private UserInfo friendInfo;
	
	public ImageView headImageView;

	public FriendHolder(Context context) {
		super(context, R.layout.list_item_friend);
		
		letterView = findView(R.id.letter);
		nameView = findView(R.id.name);
		mottoView = findView(R.id.motto);
		headImageView = findView(R.id.head_image);
		rootView.setOnClickListener(this);
	}
	
	public void bindFriend(UserInfo friendInfo, boolean needShowLetter) {
		this.friendInfo = friendInfo;
		
		// The letter text is set in both cases, so a reused row never keeps an old letter even
		// while it is hidden.
		if(needShowLetter)
			letterView.setVisibility(View.VISIBLE);
		else
			letterView.setVisibility(View.GONE);
		
		letterView.setText(friendInfo.getSortLetters());
		
		// An empty name falls back to the login account.
		if(StringUtils.isEmpty(friendInfo.getName()))
			nameView.setText(friendInfo.getLoginAccount());
		else
			nameView.setText(friendInfo.getName());
		
		mottoView.setText(friendInfo.getSignature());
		
		// Without an icon URL the local default head is shown. Otherwise Glide caches the image on
		// disk and crops it round, showing the default head while loading and on error.
		if(StringUtils.isEmpty(friendInfo.getIcon()))
			headImageView.setImageResource(R.drawable.ic_default_head);
		else{
			Glide.with(context)
		       .load(friendInfo.getIcon())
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
		// Only a tap on the whole row opens UserDetialActivity, with the friend's login account
		// and is_friend set to true.
		if(v == rootView) {
			Intent intent = new Intent(context, UserDetialActivity.class);
			intent.putExtra("login_account", friendInfo.getLoginAccount());
			intent.putExtra("is_friend", true);
			context.startActivity(intent);
		}
	}
	
}
