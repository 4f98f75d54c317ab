/*
 * Shows UserInfo entries grouped by the first letter of their sort letters. Each row is built by a
 * FriendHolder kept in the row's tag and is told whether it is the first row of its letter.
 */
package com.pritatec.StartParty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pritatec.StartParty.feed.FriendHolder;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.util.Logger;

import java.util.List;

/**
 * 好友列表 数据适配器。
 */
public class FriendIndexAdapter extends DataListAdapter<UserInfo> {

    /**
     * 构造方法
     *
     * @param context   上下文
     * @param datas     数据列表
     */
    public FriendIndexAdapter(Context context, List<UserInfo> datas) {
        super(context, datas);
    }

    /**
     * 获取指定位置的数据信息，并将其显示在列表项上。
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfo friendInfo = dataList.get(position);
        FriendHolder helper;
        if (convertView == null) {
            helper = new FriendHolder(context);
            convertView = helper.getView();
            convertView.setTag(helper);
        } else {
            helper = (FriendHolder) convertView.getTag();
        }
        // A row is first in its group when it is the first index whose letter matches its own.
        // With sort letters A, A, B, rows 0 and 2 get true and row 1 gets false.
        int section = getSectionForPosition(position);
        helper.bindFriend(friendInfo, position == getPositionForSection(section));
        return convertView;
    }

    public int getSectionForPosition(int position) {
        Logger.debug("getSectionForPosition " + position);
        // The section is the char code of the first sort letter, e.g. 66 for B.
        return dataList.get(position).getSortLetters().charAt(0);
    }

    public int getPositionForSection(int section) {

        // Linear scan from the top, so the earliest matching index wins.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = dataList.get(i).getSortLetters();

            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        // -1 means no entry starts with that letter.
        return -1;

    }
}
