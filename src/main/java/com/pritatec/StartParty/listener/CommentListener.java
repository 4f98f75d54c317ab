/*
 * Callback interface with one method per comment action: a reply receives the target's id, name
 * and account, and a deletion receives the whole CommentInfo.
 */
package com.pritatec.StartParty.listener;

import com.pritatec.StartParty.model.CommentInfo;

/**
 * Told when a comment is to be answered or has been deleted.
 */
public interface CommentListener {

    void onCommentReply(int id, String userName, String loginAccount);

    void onCommentDeleted(CommentInfo comment);
}
