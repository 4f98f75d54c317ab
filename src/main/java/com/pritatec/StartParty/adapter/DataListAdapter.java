/*
 * Base for list adapters whose rows come straight from a List. Subclasses get the context, a
 * layout inflater and the list, and only have to write getView.
 */
package com.pritatec.StartParty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表数据显示适配器基类。
 * 可以给继承的代码提供上下文，布局填充器，数据列表。
 */
public abstract class DataListAdapter<T> extends BaseAdapter {
    /*
     * 上下文
     */
    protected Context context;
    /**
     *  List 数据列表
     */
    protected List<T> dataList;

    /**
     * LayoutInflater 布局填充器
     */
    protected LayoutInflater inflater;

    /**
     * 构造方法
     * @param context  上下文
     * @param datas    数据列表
     */
    public DataListAdapter(Context context, List<T> datas){
        this.context = context;
        // Only the list reference is kept, so later changes made to the caller's list show up here
        // after notifyDataSetChanged.
        this.dataList = datas;
        // The inflater is fetched once from the context's system service, for subclasses to use.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 获取记录总数
     */
    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * 获取条目数据
     */
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    /**
     * 获取条目ID。
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }
}
