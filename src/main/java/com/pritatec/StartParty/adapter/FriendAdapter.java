/*
 * Shows a list of UserInfo entries as friend search rows. Each row is built by a
 * FriendSearchHolder kept in the row's tag and rebound to the user at its position on every call.
 */
package com.pritatec.StartParty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pritatec.StartParty.feed.FriendSearchHolder;
import com.pritatec.StartParty.model.UserInfo;

import java.util.List;

/**
 * 好友列表 数据适配器。
 */
public class FriendAdapter extends DataListAdapter<UserInfo> {

    /**
     * 构造方法
     *
     * @param context   上下文
     * @param datas     数据列表
     */
    public FriendAdapter(Context context, List<UserInfo> datas) {
        super(context, datas);
    }

    /**
     * 获取指定位置的数据信息，并将其显示在列表项上。
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfo friendInfo = dataList.get(position);
        FriendSearchHolder helper;
        // A recycled row reuses the holder from its tag, so only bindUser runs for it.
        if (convertView == null) {
            helper = new FriendSearchHolder(context);
            convertView = helper.getView();
            convertView.setTag(helper);
        } else {
            helper = (FriendSearchHolder) convertView.getTag();
        }
        helper.bindUser(friendInfo);
        return convertView;
    }
}
