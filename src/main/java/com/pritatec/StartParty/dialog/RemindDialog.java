/*
 * Confirmation dialog with a title, content and up to three buttons. Each button reports a fixed
 * code to the inherited listener and then closes the dialog. The third button starts hidden, and
 * callers reach it, like the other views, through the public fields.
 */
package com.pritatec.StartParty.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pritatec.StartParty.R;

public class RemindDialog extends BaseDialog {
    public TextView titleView, contentView;
    public TextView sureView;
    public TextView cancelView;
    public TextView otherView;

    public RemindDialog(Context context) {
        super(context, R.layout.dialog_remind);
        initView();
    }

    private void initView() {
        titleView = findView(R.id.title);
        contentView = findView(R.id.content);
        sureView = findView(R.id.sure);
        cancelView = findView(R.id.cancel);
        otherView = findView(R.id.other);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        otherView.setOnClickListener(this);
        // Hidden by default, so callers that need a third choice make otherView visible
        // themselves.
        otherView.setVisibility(View.GONE);
    }

    public void setTitleAndContent(String title, String content) {
        titleView.setText(title);
        contentView.setText(content);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public TextView getContentView() {
        return contentView;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Codes are cancel 0, sure 1 and other 2. Any other clicked view reports nothing, but the
        // dialog is dismissed on every click.
        if (view == cancelView) {
            if (listener != null)
                listener.onClick(this, 0);
        } else if (view == sureView) {
            if (listener != null)
                listener.onClick(this, 1);
        } else if (view == otherView) {
            if (listener != null)
                listener.onClick(this, 2);
        }
        dismiss();
    }
}
