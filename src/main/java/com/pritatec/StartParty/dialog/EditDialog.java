/*
 * Dialog with a title and a single text field. Confirming hands the entered text to
 * OnEditSetListener. Empty input is refused with a toast and the dialog stays open. Cancel closes
 * the dialog without calling the listener.
 */
package com.pritatec.StartParty.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.util.ToastUtils;

public class EditDialog extends NoticeDialog {
  private TextView titleView;
  private EditText editText;
  private TextView sureView;
  private TextView cancelView;

  private OnEditSetListener editSetListener;

  public EditDialog(Context context) {
    super(context, R.layout.dialog_edit);

    initView();

    initData();
  }

  private void initView() {
    titleView = findView(R.id.title);
    editText = findView(R.id.edit);
    sureView = findView(R.id.sure);
    cancelView = findView(R.id.cancel);

    sureView.setOnClickListener(this);
    cancelView.setOnClickListener(this);
  }

  /**
   * Empty; all setup happens in initView.
   */
  private void initData() {
  }

  public void setTitleAndHint(String title, String hint) {
    titleView.setText(title);
    editText.setHint(hint);
  }

  /**
   * Replaces the field's text, for example with a current value the user can edit.
   */
  public void setData(String edit) {
    editText.setText(edit);
  }

  @Override public void onClick(View v) {
    super.onClick(v);

    if (v == sureView) {
      String text = editText.getText().toString();

      // Empty text never reaches the listener; the dialog stays open so the user can try again.
      if (!StringUtils.isEmpty(text)) {
        if (editSetListener != null) {
          editSetListener.onEditConfirm(this, text);
        }
        dismiss();
      } else {
        ToastUtils.showShortText(getContext(), "请输入");
      }
    } else if (v == cancelView) {
      // Cancel closes the dialog without telling the listener.
      dismiss();
    }
  }

  public void setOnEditSetListener(OnEditSetListener onEditSetListener) {
    editSetListener = onEditSetListener;
  }

  public interface OnEditSetListener {
    public void onEditConfirm(EditDialog dialog, String editText);
  }
}
