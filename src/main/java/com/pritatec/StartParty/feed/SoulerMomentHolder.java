/*
 * Renders one moment in a social feed and turns taps on it into profile navigation, like toggles,
 * comment replies, sharing, deletion and friend requests. The constructor finds the views,
 * including six fixed comment slots, and registers this holder for clicks and comment events.
 * setMoment hides the row, resets and refills each part from the moment, then shows it again. Like
 * and delete results return through SoulApi callbacks. These change the moment object and report
 * it to the SoulerMomentListener, which must be set before any such tap or reply because it is
 * used without a null check.
 */
package com.pritatec.StartParty.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.activity.UserDetialActivity;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.dialog.AddFriendDialog;
import com.pritatec.StartParty.dialog.BaseDialog;
import com.pritatec.StartParty.dialog.RemindDialog;
import com.pritatec.StartParty.dialog.ShareDialog;
import com.pritatec.StartParty.fragment.MakeFriendsUIFragment;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.listener.CommentListener;
import com.pritatec.StartParty.model.CommentInfo;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.model.ThumbUpUserInfo;
import com.pritatec.StartParty.util.CircleTransform;
import com.pritatec.StartParty.util.DateUtils;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.SessionPrefs;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.util.ToastUtils;
import com.pritatec.StartParty.view.CommentTextView;
import com.pritatec.StartParty.view.MoreImageView;
import com.pritatec.StartParty.view.MoreLikeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈动态
 */
public class SoulerMomentHolder extends BaseHolder implements CommentListener {

	/**
	 * Stays false in this class, so the six-line limit in setMoment applies on every bind.
	 */
	private boolean isOpen =false;
	/**
	 * Content with more lines than this is fixed to this many lines, and the 全文 label is shown.
	 */
	int maxLines = 6;
	private Activity activity;
	public ImageView headImageView;
	public TextView nameView;
	public TextView timeView;
	public TextView contentView;
	public TextView openView;
	public TextView locationView;//地点
	
	public ImageView likeView;
	public ImageView commentButtonView;
	public TextView deleteView;
	public ImageView shareView;
	public ImageView addView;
	public MoreImageView moreImageView;
	public MoreLikeView moreLikeView;
	public View lineView;
	public TextView moreCommentView;
	public View commentLayout;
	/**
	 * Six slots, filled in order with the moment's first six comments.
	 */
	public List<CommentTextView> commentViews;
	
	/**
	 * Set by setMoment and read by every click and callback, so a moment must be bound before the
	 * row can be tapped.
	 */
	private SoulerMoment moment;
	
	private SoulerMomentListener listener;

	public SoulerMomentHolder(Activity activity) {
		super(activity, R.layout.list_item_souler_moment);

		this.activity = activity;
		headImageView = findView(R.id.head_image);
		nameView = findView(R.id.name);
		timeView = findView(R.id.time);
		contentView = findView(R.id.content);
		openView = findView(R.id.open);
		locationView = findView(R.id.location);
		
		likeView = findView(R.id.like);
		commentButtonView = findView(R.id.comment);
		shareView = findView(R.id.share);
		deleteView = findView(R.id.delete);
		addView = findView(R.id.add);
		moreImageView = findView(R.id.more_image);
		moreLikeView = findView(R.id.more_like);
		lineView = findView(R.id.line);
		moreCommentView = findView(R.id.more_comment);
		commentLayout = findView(R.id.comment_layout);
		
		// The list order follows the comment index used in setMoment, so comment_1 shows the first
		// comment.
		commentViews = new ArrayList<CommentTextView>();
		commentViews.add((CommentTextView)findView(R.id.comment_1));
		commentViews.add((CommentTextView)findView(R.id.comment_2));
		commentViews.add((CommentTextView)findView(R.id.comment_3));
		commentViews.add((CommentTextView)findView(R.id.comment_4));
		commentViews.add((CommentTextView)findView(R.id.comment_5));
		commentViews.add((CommentTextView)findView(R.id.comment_6));
		

		// Each slot reports replies and deletions to this holder, which adds this moment's context
		// and passes them on.
		for(CommentTextView comment : commentViews) {
			comment.setOnCommentListener(this);
		}
		
		rootView.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		nameView.setOnClickListener(this);
		likeView.setOnClickListener(this);
		commentButtonView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		deleteView.setOnClickListener(this);
		addView.setOnClickListener(this);
		
		// Both dialogs are created once per holder and reused for every moment it shows.
		addFriendDialog = new AddFriendDialog(context);
		confirmDialog = new RemindDialog(context);
	}

	/**
	 * Normal bind: isLock is false, so the real avatar URL is used.
	 */
	public void bindMoment(SoulerMoment moment) {

		setMoment(moment, false);
		
		
		
		Log.e("SoulerMoment11","SoulerMoment = " + moment.toString());
		
	}
	/**
	 * With isLock true the avatar is the local default and the URL is not used; isLock is also passed
	 * on to the image grid and the like list.
	 */
	public void setMoment(SoulerMoment moment, boolean isLock) {
		// The row stays hidden while it is refilled and is shown again only at the end. Each
		// optional part is reset to hidden first, so a reused holder shows nothing from the
		// previous moment.
		rootView.setVisibility(View.GONE);
		this.moment = moment;

		contentView.setVisibility(View.GONE);
		openView.setVisibility(View.GONE);

		commentLayout.setVisibility(View.GONE);
		moreImageView.setVisibility(View.GONE);
		moreLikeView.setVisibility(View.GONE);
		
		if(!isLock) {

			// An empty avatar URL gives the default head. Otherwise Glide caches the image, crops
			// it round, and uses the default head as placeholder and on error.
			if(StringUtils.isEmpty(moment.getHeadImageUrl())) {
				headImageView.setImageResource(R.drawable.ic_default_head);
			}
			else{
				Glide.with(context)
			       .load(moment.getHeadImageUrl())
			       .diskCacheStrategy(DiskCacheStrategy.ALL)
			       .transform(new CircleTransform(context))
			       .error(R.mipmap.ic_default_head)   
			       .placeholder(R.mipmap.ic_default_head)   
			       .into(headImageView);
			}

		} else {
			headImageView.setImageResource(R.mipmap.ic_default_head);
		}
		
		// An empty user name falls back to the login account.
		if(StringUtils.isEmpty(moment.getUserName()))
			nameView.setText(moment.getLoginAccount());
		else
			nameView.setText(moment.getUserName());
		
		if(StringUtils.isEmpty(moment.getTime()))
			timeView.setText("");
		else {
			// The time text is parsed with DateUtils' date-time format into a timestamp and shown
			// as relative time. An empty time leaves the label blank.
			long timeStamp = DateUtils.parseToTimeStamp(moment.getTime(), DateUtils.DATE_TIME_FORMAT);
			Logger.debug("time " + timeStamp);
			timeView.setText(DateUtils.getRelativeTimeText(timeStamp));
		}
		
		
		
		// 显示图片
		if(moment.getContentImageUrls() != null) {
			// The image grid is only given URLs when the list is non-null. Otherwise the grid
			// keeps the hidden state set above.
			List<String> urls = moment.getContentImageUrls();

			moreImageView.setImages(urls, isLock);
		}
		
		// Delete is offered only when the moment's user account equals the login account stored in
		// SessionPrefs.
		if(moment.getUserAccount().equals(SessionPrefs.getLoginAccount(context))){
            deleteView.setVisibility(View.VISIBLE);
		}else{
			deleteView.setVisibility(View.GONE);
		}
		// The add button is shown only for another user whose login account is not in
		// MakeFriendsUIFragment.friendNames.
		addView.setVisibility(View.GONE);
		if(!isSelf(moment.getLoginAccount()) && !MakeFriendsUIFragment.friendNames.contains(moment.getLoginAccount())){
			addView.setVisibility(View.VISIBLE);
		}
		
		// 显示动态内容

        if(!StringUtils.isEmpty(moment.getContent())) {
        	
        	contentView.setText(moment.getContent());
    		contentView.setVisibility(View.VISIBLE);
    		
    		Logger.debug("infoView.getLineCount() " + contentView.getLineCount());
    		// When the text spans more lines than maxLines and isOpen is false, the view is fixed
    		// to maxLines and the label appears. For example, 8 lines are cut to 6.
    		if(contentView.getLineCount() > maxLines && !isOpen) {
    			openView.setVisibility(View.VISIBLE);
    			contentView.setLines(maxLines);
    			openView.setText("全文");
    		}
    		
        }
        
        Logger.error("11111 = soulerMoment = "+moment);
		// 是否显示点赞列表
        boolean ishasLine = false;
		// The like list and its count are shown only when the list has entries.
		if(moment.getLikeList() != null && moment.getLikeList().size() > 0) {
			moreLikeView.setLikes(moment.getLikeNumber(),moment.getLikeList(), isLock);
			moreLikeView.setVisibility(View.VISIBLE);
			ishasLine = true;
		}
		// A like state of 1 shows the solid icon; any other value shows the outline icon.
		if(moment.getLikeState()==1){
			likeView.setImageResource(R.mipmap.ic_like_solid);
		}else{
			likeView.setImageResource(R.mipmap.ic_like);
		}
		
        if(moment.getCommentList() != null && moment.getCommentList().size() > 0) {
        	
        	moreCommentView.setVisibility(View.GONE);
    	    // The label with the total comment count appears whenever that count is above zero.
    	    if(moment.getCommentNumber() > 0) {
    	    	moreCommentView.setText("显示全部好友" + moment.getCommentNumber() + "条状态");
    	    	moreCommentView.setVisibility(View.VISIBLE);
    	    	
    	    }
    	    
    	    // All six slots are hidden first, so a moment with fewer comments shows no leftovers
    	    // from the previous bind.
    	    for(TextView v : commentViews)
    			v.setVisibility(View.GONE);
    	    
    	    
    	    
    	    // With 8 comments the loop fills slots 0 to 5 and skips the rest. With 2 comments it
    	    // fills two slots and leaves four hidden.
    	    int count = moment.getCommentList().size();
    		
    		// 显示前6个评论内容
    		for(int i = 0; i < count && i < 6; ++i) {
    			CommentInfo comment = moment.getCommentList().get(i);
    			CommentTextView commentView = commentViews.get(i);
    			commentView.setComment(comment);
    			Logger.error("+++++++++++++i ++++++++++++   == " + count);
    			commentView.setVisibility(View.VISIBLE);
    		}
    		
    		commentLayout.setVisibility(View.VISIBLE);
			ishasLine = true;
        }
		
		rootView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Compares with AccountManager's account, while the delete check in setMoment uses
	 * SessionPrefs' login account.
	 */
	private boolean isSelf(String name) {
		String currentUserAccount = AccountManager.getInstance(activity).getAccount();
		return name.equals(currentUserAccount);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		// The user's own moment goes to MainActivity with sikp_to_user_info. Other authors open
		// UserDetialActivity, with is_friend added only when the author is in friendNames.
		if(v == headImageView || v == nameView){
			if(moment.getLoginAccount().equals(AccountManager.getInstance(activity).getAccount())) {
				Intent intent = new Intent(activity, MainActivity.class);
				intent.putExtra("sikp_to_user_info", true);
				activity.startActivity(intent);
			} else {
				Intent intent = new Intent(activity, UserDetialActivity.class);
				intent.putExtra("login_account", moment.getLoginAccount());
				if(MakeFriendsUIFragment.friendNames.contains(moment.getLoginAccount())) {
					intent.putExtra("is_friend", true);
				}
				activity.startActivity(intent);
			}
		} else if(v == rootView) {
			// 点击整项不做处理
        } else if(v == likeView) {
        	toggleLike();
        } else if(v == commentButtonView ) {
        	// listener must be set through setSoulerMomentListener before any click, or this
        	// throws.
        	listener.onCommentReply(moment.getId(), moment.getUserName(), moment.getLoginAccount());
        } else if(v == shareView) {
			// Shares the content as both title and text, along with a fixed link, the author's
			// avatar and the image list. The cast needs that list to be an ArrayList or null.
			ShareDialog dialog = new ShareDialog(activity);
        	dialog.setShareContent(moment.getContent(), moment.getContent(), "http://www.baidu.com", moment.getHeadImageUrl(), (ArrayList<String>)moment.getContentImageUrls());
        	dialog.show();

		} else if(v == deleteView) {
			// The moment is deleted only when the dialog reports which == 1.
			confirmDialog.setContent("确定删除该动态详情？");
			confirmDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
				@Override
				public void onClick(Dialog dialog, int which) {

					if(which == 1)
						deleteMoment();

				}
			});
			confirmDialog.show();
		} else if(v == addView) {
			// Offers a friend request to the author, by name and login account.
			addFriendDialog.showAddFriend(moment.getUserName(), moment.getLoginAccount());
		}
	}


	/**
	 * Its click listener is replaced on every delete tap, so only the latest request acts.
	 */
	private RemindDialog confirmDialog;

	private void deleteMoment() {

		// On success the listener is told of the deletion and the hosting activity is finished. On
		// error the server message is shown as a toast and the moment is left as it was.
		SoulApi.deleteDynamic(context, moment.getId(), new HttpCallback() {

			@Override
			public void onSuccess(Object response) {
				Response result = (Response) response;
				listener.onMomentDeleted(moment);
				activity.finish();
			}

			@Override
			public void onError(int code, String message) {
				ToastUtils.showShortText(context, message);
			}
		});
	}
	
	private AddFriendDialog addFriendDialog;


	/**
	 * Must be called before any click or comment callback reaches this holder.
	 */
	public void setSoulerMomentListener(SoulerMomentListener listener) {
		this.listener = listener;
	}

	private void toggleLike() {

		// One call both likes and unlikes, and the returned status says which happened. Status 1
		// puts the returned user first in the like list and adds one to the count, so 3 likes
		// become 4.
		SoulApi.thumbUpDynamic(context, moment.getId(), new HttpCallback() {

			@Override
			public void onSuccess(Object response) {
				Response<ThumbUpUserInfo> result = (Response<ThumbUpUserInfo>) response;
				
				ThumbUpUserInfo likeInfo = result.getData();
				// Removes the first like whose login account matches the returned one and lowers the
				// count by one. If none matches, the like state and count are left as they were.
				if(likeInfo.getStatus() != 1) {
					
					// 找到自己在列表中去掉
					ThumbUpUserInfo finded = null;
					for(ThumbUpUserInfo l : moment.getLikeList()) {
						if(l.getLoginAccount().equals(likeInfo.getLoginAccount())) {
							finded = l;
							break;
						}
					}
					
					// 移除自己
					if(finded != null)
					{
						moment.getLikeList().remove(finded);
						moment.setLikeState(2);
						moment.setLikeNumber( moment.getLikeNumber()-1);
					}

				} else {
					// 将自己放到第一个
					moment.getLikeList().add(0, likeInfo);

					moment.setLikeState(1);
					moment.setLikeNumber( moment.getLikeNumber()+1);
				}
				Logger.error("");
				// The changed moment reaches the listener in both branches. The holder itself
				// calls no bind here.
				listener.onMomentChanged(moment);
			}

			@Override
			public void onError(int code, String message) {
				ToastUtils.showShortText(context, message);
			}
		});
	}

	/**
	 * Callbacks for changes made from this row. Replies carry the moment's id and the user name
	 * and login account replied to: the moment's author, or a comment's author.
	 */
	public interface SoulerMomentListener {
		/**
		 * Called after a like toggle or a comment deletion has changed the moment in place.
		 */
		void onMomentChanged(SoulerMoment moment);
		/**
		 * Called once the server confirms deletion, just before the activity finishes.
		 */
		void onMomentDeleted(SoulerMoment item);
		void onCommentReply(int id, String userName, String loginAccount);
	}

	@Override
	public void onCommentReply(int dynamicId, String userName, String loginAccount) {
		// A reply to a single comment goes to the comment's author, on this moment.
		listener.onCommentReply(moment.getId(), userName, loginAccount);
	}

	@Override
	public void onCommentDeleted(CommentInfo comment) {
		// Removes the comment, lowers the count by one and reports the change. Nothing happens
		// before a moment has been bound.
		if(moment != null)
		{
			moment.getCommentList().remove(comment);
			moment.setCommentNumber( moment.getCommentNumber()-1);
			listener.onMomentChanged(moment);
		}
	}
	
}
