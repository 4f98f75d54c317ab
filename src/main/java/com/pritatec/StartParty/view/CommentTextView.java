/*
 * Shows one comment as text whose user names are clickable links, and turns a tap on the text into
 * a delete or a reply. setComment builds the text and must run before any tap, since onClick reads
 * the stored CommentInfo. A tap does anything only while someone is logged in. On the viewer's own
 * comment it opens a confirmation dialog whose button 1 deletes the comment through SoulApi. On
 * anyone else's it asks the CommentListener to start a reply, so setOnCommentListener must be
 * called before either path runs.
 */
package com.pritatec.StartParty.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.activity.UserDetialActivity;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.dialog.BaseDialog;
import com.pritatec.StartParty.dialog.RemindDialog;
import com.pritatec.StartParty.fragment.MakeFriendsUIFragment;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.listener.CommentListener;
import com.pritatec.StartParty.model.CommentInfo;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.util.DensityUtils;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.util.ToastUtils;

public class CommentTextView extends TextView implements View.OnClickListener{

    private CommentInfo commentInfo;
    private RemindDialog optionDialog;
    private CommentListener commentListener;
    private Context context;
    
    public CommentTextView(Context context) {
        super(context);
        this.context=context;
        init();
    }

    public CommentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        init();
    }

    private void init() {
        // 2 dp of vertical padding, converted to pixels for the screen density.
        int padding = DensityUtils.dip2px(this.getContext(), 2.0F);
        setPadding(0, padding, 0, padding);
        setTextSize(13);
        setTextColor(getResources().getColor(R.color.button_material_dark));
        // One confirmation dialog per view, reused; onClick sets its button listener each time
        // before showing it.
        optionDialog = new RemindDialog(getContext());
        optionDialog.setContent("确定删除评论信息");

        setOnClickListener(this);
    }

    /**
     * True only when a user is logged in and the given account equals theirs.
     */
    public boolean isLoginAccount(String account) {
        return AccountManager.getInstance(getContext()).isLoggedIn() && AccountManager.getInstance(getContext())
                .getAccount().equals(account);
    }

    public void setComment(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
        UserInfo fromUserInfo = commentInfo.getUserInfo();
        UserInfo toUserInfo = commentInfo.getToUserInfo();
        // The reply form is used only when there is a target user who is not the viewer; a reply
        // addressed to the viewer is shown like a plain comment, e.g. "Amy: hi".
        if (toUserInfo != null && !isLoginAccount(toUserInfo.getLoginAccount())) {
            // E.g. "Amy回复Bo: hi": the first span is 0–3 and the second 5–7, because "回复" is two
            // characters.
            int fromUserNameLength = fromUserInfo.getName().length();
            int toUserNameLength = toUserInfo.getName().length();
            String rstText = fromUserInfo.getName() + "回复" + toUserInfo.getName() + ": " + commentInfo.getComment();
            SpannableString rstSpannableText = new SpannableString(rstText);

            rstSpannableText.setSpan(new ClickableUserSpan(fromUserInfo), 0, fromUserNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            rstSpannableText.setSpan(new ClickableUserSpan(toUserInfo), fromUserNameLength + 2, fromUserNameLength + 2 + toUserNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is what lets the ClickableUserSpan regions receive taps.
            this.setMovementMethod(LinkMovementMethod.getInstance());
            this.setText(rstSpannableText);
        } else {
            int fromUserNameLength = fromUserInfo.getName().length();
            String rstText = fromUserInfo.getName() + ": " + commentInfo.getComment();
            SpannableString rstSpannableText = new SpannableString(rstText);

            rstSpannableText.setSpan(new ClickableUserSpan(fromUserInfo), 0, fromUserNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.setMovementMethod(LinkMovementMethod.getInstance());
            this.setText(rstSpannableText);
        }
    }

    @Override
    public void onClick(View v) {
        final UserInfo fromUser = commentInfo.getUserInfo();
        if (AccountManager.getInstance(context).isLoggedIn()) {
            if (isLoginAccount(fromUser.getLoginAccount())) {
                optionDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int whichButton) {

                        // Button 1 is taken as confirm; any other value leaves the comment in
                        // place.
                        if (whichButton == 1) {
                            SoulApi.deleteComment(CommentTextView.this.getContext(), commentInfo.getId(), new HttpCallback() {
                                @Override
                                public void onSuccess(Object obj) {
                                    Response state = (Response) obj;
                                    handleDeleteSuccess(state);
                                }

                                // The Response is not inspected: any success callback removes the
                                // comment through the listener.
                                public void handleDeleteSuccess(Response state) {
                                	
                                	commentListener.onCommentDeleted(commentInfo);
                                	
                                    
                                }

                                @Override
                                public void onError(int status, String msg) {
                                    // On failure only a toast with the server message is shown and
                                    // the comment stays.
                                    ToastUtils.showShortText(CommentTextView.this.getContext(), msg);
                                }
                            });
                        }
                    }
                });
                optionDialog.show();
            } else {
                Logger.debug("getSaidId " + commentInfo.toString());
                // Tapping someone else's comment starts a reply to its author, passing the
                // comment's dynamic id with the author's name and account.
                commentListener.onCommentReply(commentInfo.getDynamicId(), fromUser.getName(),
                        fromUser.getLoginAccount());
            }
        }
    }

    /**
     * Link over one user's name: it opens MainActivity with the profile extra when the name is the
     * viewer's own, otherwise UserDetialActivity for that account, flagged is_friend when the
     * account is in MakeFriendsUIFragment.friendNames.
     */
    private class ClickableUserSpan extends ClickableSpan {
        private UserInfo user;

        public ClickableUserSpan(UserInfo user) {
            this.user = user;
        }

        @Override
        public void onClick(View nameText) {
            Logger.debug("" + user);
            if (user != null) {
                
                if (user.getLoginAccount().equals(AccountManager.getInstance(context).getAccount())) {
                	Intent intent = new Intent(context, MainActivity.class);
            		intent.putExtra("sikp_to_user_info", true);
            		context.startActivity(intent);
                } else {
            		Intent intent = new Intent(context,UserDetialActivity.class);
            		intent.putExtra("login_account", user.getLoginAccount());
            		if(MakeFriendsUIFragment.friendNames.contains(user.getLoginAccount())){
            			intent.putExtra("is_friend", true);
            		}
            		context.startActivity(intent);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set; the base ClickableSpan styling, which adds an underline, is
            // not applied, so names show as coloured text without one.
            ds.setColor(getResources().getColor(R.color.title_commemt_bg));
        }
    }

    public void setOnCommentListener(CommentListener listener) {
        commentListener = listener;
    }
}
