/*
 * Wraps one comment row. The constructor inflates the comment list item and finds its comment
 * view. bindComment stores the comment and passes it to that view, and setOnCommentListener
 * forwards the listener to the same view.
 */
package com.pritatec.StartParty.feed;

import android.content.Context;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.listener.CommentListener;
import com.pritatec.StartParty.model.CommentInfo;
import com.pritatec.StartParty.view.CommentTextView;

/** 评论 */
public class CommentHolder extends BaseHolder  {
	
	public CommentTextView commentView;
	CommentInfo commentInfo;
	
	public CommentHolder(Context context) {
		super(context, R.layout.list_item_comment);
		
		commentView = findView(R.id.comment);
	}
	
	public void bindComment(CommentInfo comment) {
		
		commentInfo = comment;
		commentView.setComment(commentInfo);
		
	}
	public void setOnCommentListener(CommentListener l) {
		commentView.setOnCommentListener(l);
	}
	
}
