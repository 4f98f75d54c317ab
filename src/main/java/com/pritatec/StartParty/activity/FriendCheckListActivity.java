/*
 * Lists users returned by getFollowList with type 2, and lets the user agree to, refuse or
 * blacklist each one. Tapping a row rebinds the one shared RemindDialog to that user. The chosen
 * button index goes to handleOption, which calls checkFriend. On success it shows a toast, removes
 * the user from the list and sets the activity result.
 */
package com.pritatec.StartParty.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.adapter.FriendAdapter;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.dialog.BaseDialog;
import com.pritatec.StartParty.dialog.RemindDialog;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.model.ListData;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表界面
 */
public class FriendCheckListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private FriendAdapter friendAdapter;
    private List<UserInfo> friendList;
    private RemindDialog optionDialog;    // 提示：通过弹窗获取状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(0xff111622);
        setContentView(R.layout.activity_common_list_view);
        setTitle("新的朋友");

        initView();
        initData();
    }

    private void initView() {
        // One dialog serves every row: the extra button is relabelled and shown for blacklisting,
        // and the cancel button becomes refuse.
        optionDialog = new RemindDialog(this);
        optionDialog.setContent("请选择");
        optionDialog.otherView.setText("加入黑名单");
        optionDialog.otherView.setVisibility(View.VISIBLE);
        optionDialog.cancelView.setText("拒绝");

        listView = findView(R.id.list_view);
        friendList = new ArrayList<>();
        friendAdapter = new FriendAdapter(this, friendList);
        listView.setAdapter(friendAdapter);

        listView.setOnItemClickListener(this);
    }


    private void initData() {
        SoulApi.getFollowList(this, 2, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((Response)o);
            }

            public void handleResponse(Response<ListData<UserInfo>>
                                               stateList) {
                // A null list keeps the current rows, while an empty list clears them.
                if (stateList.getData().getList() != null) {
                    friendList.clear();
                    friendList.addAll(stateList.getData().getList());
                    friendAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // An error only shows a toast; the list keeps its current rows.
                ToastUtils.showShortText(FriendCheckListActivity.this, errorMessage);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == titleBar.rightButton) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes friendList directly because the adapter was built on that same list.
        final UserInfo userInfo = friendList.get(position);
        if (userInfo != null) {
            // The listener is replaced on each tap, so the dialog always acts on the row tapped
            // last.
            optionDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                @Override
                public void onClick(Dialog dialog, int position) {
                    handleOption(userInfo, position);
                }
            });
            optionDialog.show();
        }
    }

    private void handleOption(final UserInfo userInfo, final int position) {
        int type;
        String info = "";
        // Maps the dialog's button index to checkFriend's type and a matching toast: 0 sends 2, 1
        // sends 1, and 2 sends 3. Any other index returns without a request.
        if (position == 0) {
            type = 2;
            info = "已拒绝";
        } else if (position == 1) {
            type = 1;
            info = "同意成功";
        } else if (position == 2) {
            type = 3;
            info = "拉入黑名单成功";
        } else {
            return;
        }
        final String finalInfo = info;
        SoulApi.checkFriend(this, userInfo.getLoginAccount(), type, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((Response)o);
            }

            public void handleResponse(Response state) {
                ToastUtils.showShortText(FriendCheckListActivity.this, finalInfo);
                // userInfo is the same instance read from friendList, so equals matches it and the
                // row is removed.
                friendList.remove(userInfo);
                friendAdapter.notifyDataSetChanged();

                Intent intent = new Intent();
                // UserInfo must be Serializable or Parcelable for putExtra. Each success
                // overwrites the result, so the caller receives only the last handled user.
                intent.putExtra("info_key", userInfo);
                setResult(RESULT_OK, intent);
            }
            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtils.showShortText(FriendCheckListActivity.this, errorMessage);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onActivityResume(this, "FriendCheckListActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onActivityPause(this, "FriendCheckListActivity");
    }
}
