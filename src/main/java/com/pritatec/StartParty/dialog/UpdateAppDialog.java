/*
 * Dialog announcing an app update from a server response, showing its version name and
 * description. Cancel closes it. The update button opens the response's download URL with a VIEW
 * intent and leaves the dialog open.
 */
package com.pritatec.StartParty.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.model.UpdateInfo;

public class UpdateAppDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for onClick, which reads the download URL from it on each tap.
     */
    Response<UpdateInfo> updateState;
    Context context;
    private TextView titleView, versionView, contentView, cancelView, updateButton;

    /**
     * Both constructors set the layout before initView looks up its views, and they differ only in
     * the window style.
     */
    public UpdateAppDialog(Activity context, Response<UpdateInfo> updateState) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.update_app_dialog);
        this.updateState = updateState;
        this.context = context;
        initView();


    }

    public UpdateAppDialog(Context context, Response<UpdateInfo> updateState, int style) {
        super(context, style);
        setContentView(R.layout.update_app_dialog);
        this.updateState = updateState;
        this.context = context;
        initView();

    }

    private void initView() {
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);

        cancelView = (TextView) this.findViewById(R.id.tv_update_cancel);
        updateButton = (TextView) this.findViewById(R.id.tv_update_button);
        titleView = (TextView) this.findViewById(R.id.tv_update_title);
        versionView = (TextView) this.findViewById(R.id.version);
        contentView = (TextView) this.findViewById(R.id.tv_update_content);
        cancelView.setOnClickListener(this);
        updateButton.setOnClickListener(this);

        // Requires the response to carry data. Both labels are read from it once, here.
        versionView.setText(updateState.getData().getVersionName());
        contentView.setText(updateState.getData().getDescrip());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update_cancel:
                dismiss();
                break;
            case R.id.tv_update_button:
                // The dialog is not dismissed after the download view starts, so it is still
                // showing when the user returns.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(updateState.getData().getDownloadUrl());
                intent.setData(content_url);
                context.startActivity(intent);


                break;
        }

    }


}
