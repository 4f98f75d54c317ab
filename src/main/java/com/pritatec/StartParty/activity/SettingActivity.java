/*
 * Shows three setting rows, each a MoreModuleHolder whose index selects its action on click. The
 * first row opens a wheel dialog of friend-verification types. A chosen position is sent to the
 * server as position + 1. On success the returned user replaces the local one, updates the session
 * user's verify type, refreshes the row label and becomes this screen's result.
 */
package com.pritatec.StartParty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.dialog.FriendMethodWheelDialog;
import com.pritatec.StartParty.dialog.WheelDialog;
import com.pritatec.StartParty.feed.BaseHolder;
import com.pritatec.StartParty.feed.MoreModuleHolder;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.util.SoulApi;

/**
 * Settings, opened from the me page (request 6): friend verification, about, user agreement. A
 * saved verification type returns the server's user as "change_user_info".
 */
public class SettingActivity extends BaseActivity implements WheelDialog.OnWheelSetListener {

    /**
     * Row labels in item order; index i names the row that case i of onHelperClick handles.
     */
    private static final String[] ITEM_LABELS = {"结交好友设置", "关于我们", "用户协议"};
    private MoreModuleHolder[] itemHelpers = new MoreModuleHolder[3];
    private FriendMethodWheelDialog friendSettingDialog;
    /**
     * Taken from the intent's "change_user_info" extra, or else from the session; replaced by the
     * server's user after a successful save.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(0xff111622);
        setContentView(R.layout.activity_setting);
        setTitle("设置");

        userInfo = (UserInfo) getIntent().getSerializableExtra("change_user_info");
        if (userInfo == null) {
            userInfo = AccountManager.getInstance(this).getUserInfo();
        }
        int[] ids = {R.id.item_1, R.id.item_2, R.id.item_3};
        for (int i = 0; i < ids.length; i++) {
            // The index i passed here is what getIndex returns in onHelperClick.
            itemHelpers[i] = new MoreModuleHolder(this, ids[i], i);
            itemHelpers[i].setNameOnly(ITEM_LABELS[i]);
            itemHelpers[i].setOnHelperClickListener(this);
        }
        friendSettingDialog = new FriendMethodWheelDialog(this);
        // The dialog's chosen position comes back through onWheelSet.
        friendSettingDialog.setOnDialogClickListener(this);
        if (userInfo != null && userInfo.getVerifyType() != null) {
            // The verify type is stored as wheel position + 1, as in UserMessageChangeActivity.
            itemHelpers[0].setInfo(friendSettingDialog.getValue(Integer.parseInt(userInfo.getVerifyType()) - 1));
        }
    }

    @Override
    public void onHelperClick(BaseHolder viewHelper, View view) {
        // BaseActivity's onHelperClick is empty, so this call adds nothing.
        super.onHelperClick(viewHelper, view);
        if (viewHelper instanceof MoreModuleHolder) {
            switch (viewHelper.getIndex()) {
                case 0:
                    if (userInfo != null && userInfo.getVerifyType() != null) {
                        // Preselects the saved type; for example, verify type "2" puts the wheel
                        // at position 1.
                        friendSettingDialog.setValue(Integer.parseInt(userInfo.getVerifyType()) - 1);
                    }
                    friendSettingDialog.show();
                    break;
                case 1:
                    startActivity(new Intent(this, ForUsActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(this, UserNegotiateActivity.class));
                    break;
            }
        }
    }

    @Override
    public void onWheelSet(WheelDialog dialog, final int position) {
        // Example: wheel position 0 is sent as "1", the inverse of the - 1 in onCreate.
        SoulApi.changeVerifyType(this, String.valueOf(position + 1), new HttpCallback<Response<UserInfo>>() {
            @Override
            public void onSuccess(Response<UserInfo> result) {
                // Any other code, or a missing user, changes nothing, the label included.
                if (result.getCode() == 0 && result.getData() != null) {
                    userInfo = result.getData();
                    // The session's user is what a later profile edit sends back, verify type included.
                    UserInfo sessionUser = AccountManager.getInstance(SettingActivity.this).getUserInfo();
                    if (sessionUser != null) {
                        sessionUser.setVerifyType(userInfo.getVerifyType());
                    }
                    // The label comes from the chosen position, not from the returned user's
                    // verify type.
                    itemHelpers[0].setInfo(friendSettingDialog.getValue(position));
                    Intent intent = new Intent();
                    intent.putExtra("change_user_info", userInfo);
                    // The result is set without finishing, so it reaches the opener when the
                    // screen closes; a later save overwrites it.
                    setResult(RESULT_OK, intent);
                }
            }

            // Errors are ignored, and the label and the result keep their last values.
            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }
}
