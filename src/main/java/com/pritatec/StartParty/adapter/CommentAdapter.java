/*
 * Shows a list of CommentInfo entries, one row per entry, by handing each row to a CommentHolder
 * that builds the row view and binds the comment. The listener given to the constructor is passed
 * on to every holder this adapter creates.
 */
package com.pritatec.StartParty.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pritatec.StartParty.feed.CommentHolder;
import com.pritatec.StartParty.listener.CommentListener;
import com.pritatec.StartParty.model.CommentInfo;

import java.util.List;

/**
 * 评论列表 数据适配器。
 */
public class CommentAdapter extends DataListAdapter<CommentInfo> {
    /**
     * Handed to each CommentHolder when its row is first created, not on later binds.
     */
    private CommentListener commentListener;

    /**
     * 构造方法
     * @param context           上下文
     * @param datas             数据列表
     * @param onCommentListener 事件监听器
     */
    public CommentAdapter(Context context, List<CommentInfo> datas, CommentListener onCommentListener) {
        super(context, datas);
        this.commentListener = onCommentListener;
    }

    /**
     * 获取指定位置的数据信息，并将其显示在列表项上。
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentInfo comment = dataList.get(position);
        CommentHolder helper;
        // A new row gets a holder with the listener set and keeps that holder as the view's tag. A
        // recycled row reads the holder back from its tag, so it already has the listener and only
        // needs the new comment bound.
        if (convertView == null) {
            helper = new CommentHolder(context);
            helper.setOnCommentListener(commentListener);
            convertView = helper.getView();
            convertView.setTag(helper);
        } else {
            helper = (CommentHolder) convertView.getTag();
        }

        helper.bindComment(comment);
        return convertView;
    }
}
