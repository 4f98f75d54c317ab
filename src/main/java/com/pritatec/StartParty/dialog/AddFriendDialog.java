/*
 * Dialog that asks whether to send a friend request to an account and takes a remark from its text
 * field. showAddFriend sets the message, installs a listener that sends the request when the sure
 * button is chosen, and shows the dialog. onClick turns each button into a numeric code for that
 * listener and then always closes the dialog. The request result is reported only by a toast.
 */
package com.pritatec.StartParty.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.util.ToastUtils;

public class AddFriendDialog extends NoticeDialog {
  public TextView titleView;
  public TextView contentView;
  public TextView sureView;
  public TextView cancelView;
  public TextView otherView;
  private EditText editText;

  public AddFriendDialog(Context context) {
    super(context, R.layout.dialog_add_friend);
    initView();
  }

  private void initView() {
    titleView = findView(R.id.title);
    contentView = findView(R.id.content);
    sureView = findView(R.id.sure);
    cancelView = findView(R.id.cancel);
    otherView = findView(R.id.other);
    editText = findView(R.id.edit);
    sureView.setOnClickListener(this);
    cancelView.setOnClickListener(this);
    otherView.setOnClickListener(this);
    // The third button is hidden, so only codes 0 (cancel) and 1 (sure) are produced in practice.
    otherView.setVisibility(View.GONE);
  }

  public void showAddFriend(String name, final String loginAccount) {
    String content = "";
    // Both branches set the same text, so the message does not depend on name.
    if (StringUtils.isEmpty(name)) {
      content = "你需要发送验证申请，等待对方通过。";
    } else {
      content = "你需要发送验证申请，等待对方通过。";
    }
    Logger.error(content);
    contentView.setText(Html.fromHtml(content));
    // Replaces any listener set earlier, so every call rebinds the sure action to this
    // loginAccount.
    setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
      @Override
      public void onClick(Dialog dialog, int which) {
        // 1 = sure button
        if (which == 1) {
          // The remark is read when the button is pressed, so it is whatever the user typed at
          // that moment; it may be empty.
          sendFriendRequest(loginAccount, editText.getText().toString());
        }
      }
    });
    show();
  }

  private void sendFriendRequest(String loginAccount, String remark) {
    SoulApi.addFriend(getContext(), loginAccount, remark, new HttpCallback<Response>() {
      @Override public void onSuccess(Response response) {
        ToastUtils.showShortText(getContext(), "好友请求发送成功，等待验证");
      }

      @Override public void onError(int errorCode, String errorMessage) {
        ToastUtils.showShortText(getContext(), errorMessage);
      }
    });
  }

  /**
   * Maps cancel to 0, sure to 1 and other to 2 before notifying the listener. dismiss runs on
   * every click, even when no listener is set.
   */
  @Override public void onClick(View v) {
    super.onClick(v);
    if (v == cancelView) {
      if (listener != null) {
        listener.onClick(this, 0);
      }
    } else if (v == sureView) {
      if (listener != null) {
        listener.onClick(this, 1);
      }
    } else if (v == otherView) {
      if (listener != null) {
        listener.onClick(this, 2);
      }
    }
    dismiss();
  }
}
