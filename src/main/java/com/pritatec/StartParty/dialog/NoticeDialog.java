/*
 * Notice-style dialog that forwards its constructors to BaseDialog.
 */
package com.pritatec.StartParty.dialog;

import android.content.Context;
import android.view.View;

import com.pritatec.StartParty.R;

public class NoticeDialog extends BaseDialog implements View.OnClickListener {

  public NoticeDialog(Context context, int layoutId, int themeResId, float widthRatio) {
    super(context, layoutId, themeResId, widthRatio);
  }

  public NoticeDialog(Context context, int layoutId, int themeResId) {
    super(context, layoutId, themeResId);
  }

  /**
   * Uses notice_dialog_style, the same theme BaseDialog already defaults to, with the default
   * width ratio.
   */
  public NoticeDialog(Context context, int layoutId) {
    super(context, layoutId, R.style.notice_dialog_style);
  }
}
