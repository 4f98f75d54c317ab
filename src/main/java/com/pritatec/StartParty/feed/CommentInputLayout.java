/*
 * Drives the comment bar: showing it focuses the text field and raises the soft keyboard, and the
 * send button posts the text through SoulApi.commentDynamic. The target is whatever replyTo last
 * set, or else the moment given by setSoulerMoment, so that moment must be set before a send with
 * no reply target. A keyboard listener lifts the bar above the keyboard in activity mode. Each
 * successful send is reported to OnCommentSentListener with the id the comment went to.
 */
package com.pritatec.StartParty.feed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.model.CommentInfo;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.util.SoftKeyBoardListener;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.util.ToastUtils;

public class CommentInputLayout extends BaseHolder {

    private EditText editText;

    private TextView sendButton;

    int layoutId = R.layout.layout_comment;

    private int replyId;

    private String replyAccount;

    private OnCommentSentListener commentListener;

    private SoulerMoment soulerMoment;

    /**
     * True when the bar was found in the activity; only then do keyboard events move it.
     */
    private boolean isActivityMode;

    /**
     * When true, hiding the input leaves the bar on screen and only dismisses the keyboard.
     */
    private boolean keepVisible;

    public CommentInputLayout(Activity activity, int parentLayoutId, boolean isLayoutVisibility) {
        super(activity, parentLayoutId, 0);
        isActivityMode = true;
        keepVisible = isLayoutVisibility;
        initViews(activity);
    }

    public CommentInputLayout(Activity activity, View parentView, int parentLayoutId, boolean isLayoutVisibility) {

        super(parentView, parentLayoutId, 0);
        isActivityMode = false;
        keepVisible = isLayoutVisibility;
        initViews(activity);
    }

    private void initViews(Activity activity) {

        sendButton = findView(R.id.sure);
        editText = findView(R.id.edit);
        rootView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        SoftKeyBoardListener.attachListener(activity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {

            @Override
            public void onKeyboardShown(int height) {

                // The cast needs the bar's parent to be a RelativeLayout; any other parent throws
                // here.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                if (isActivityMode) {
                    // The bottom margin equals the reported keyboard height; a height of 800 gives
                    // a bottom margin of 800, which rests the bar on top of the keyboard.
                    lp.setMargins(0, 0, 0, height);
                }
                rootView.setLayoutParams(lp);
            }


            @Override
            public void onKeyboardHidden(int height) {

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootView.getLayoutParams();

                if (isActivityMode) {

                    lp.setMargins(0, 0, 0, 0);
                }
                rootView.setLayoutParams(lp);
            }
        });
    }

    public void setSoulerMoment(final SoulerMoment soulerMoment) {

        this.soulerMoment = soulerMoment;
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        // A click on the bar's own root, outside the field and the button, closes the input.
        if (v == rootView) {

            setInputShown(false);
        } else if (v == sendButton) {

            sendComment();
        }
    }

    public void setInputShown(boolean show) {

        if (show) {


            rootView.setVisibility(View.VISIBLE);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();

        } else {

            if (!keepVisible) {

                rootView.setVisibility(View.GONE);
            }
        }
        // Runs in both branches, so with keepVisible the bar stays but the keyboard still goes
        // away.
        toggleKeyboard(show);

    }

    private void toggleKeyboard(boolean show) {

        if (show) {

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        } else {

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void sendComment() {

        // Empty text only shows a toast; the bar stays open and nothing is sent.
        if (StringUtils.isEmpty(editText.getText().toString())) {

            ToastUtils.showShortText(context, "评论不能为空");
        } else {

            // Hidden before the request, so the keyboard is gone while the network call runs.
            setInputShown(false);

            // With no reply target yet, the comment falls back to the moment itself: its id and
            // its author's account.
            if (replyId == 0 || StringUtils.isEmpty(replyAccount)) {

                replyId = soulerMoment.getId();
                replyAccount = soulerMoment.getLoginAccount();
            }
            // Captured now because replyTo may change replyId before the response returns; the
            // listener gets the id this comment actually went to.
            final int sentId = replyId;

            SoulApi.commentDynamic(context, replyId, editText.getText().toString(), replyAccount, new HttpCallback() {
                @Override
                public void onSuccess(Object o) {
                    onSendSuccess((Response<CommentInfo>) o);
                }

                public void onSendSuccess(Response<CommentInfo> response) {

                    ToastUtils.showShortText(context, "评论成功");
                    editText.setHint("回复");
                    editText.setText("");
                    // With replyAccount null, the next replyTo always sees a different account and
                    // clears the draft; replyId is kept.
                    replyAccount = null;


                    notifyCommentSent(sentId, response.getData());

                }

                @Override
                public void onError(int error, String errorMsg) {

                    ToastUtils.showShortText(context, errorMsg);
                }
            });
        }
    }

    private void notifyCommentSent(int oldId, CommentInfo commentInfo) {

        if (commentListener != null) {

            commentListener.onCommentSent(oldId, commentInfo);
        }
    }

    public interface OnCommentSentListener {

        public void onCommentSent(int oldReplyId, CommentInfo commentInfo);
    }

    /**
     * Does nothing when replyAccount is null. An empty name falls back to the account in the hint.
     */
    public void replyTo(int id, String replyName, String replyAccount) {

        if (replyAccount != null) {

            if (StringUtils.isEmpty(replyName)) {

                replyName = replyAccount;
            }

            // The draft survives only when the reply goes again to the same id and account. Two
            // calls of replyTo(5, ..., "a") keep the typed text, but a later replyTo(7, ...)
            // clears it.
            if (replyId != id || !replyAccount.equals(this.replyAccount)) {

                editText.setText("");
            }
            editText.setHint("回复 " + replyName + "：");
            setInputShown(true);
            this.replyAccount = replyAccount;
            this.replyId = id;


        }
    }

    public void setOnCommentSentListener(final OnCommentSentListener listener) {

        commentListener = listener;
    }


}
