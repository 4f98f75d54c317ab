/*
 * Adapts a list of TypedItem objects for a RecyclerView and can add one header row before the data
 * and one footer row after it. Each of those rows is inflated from a layout resource.
 * setHeaderLayoutRes and setFooterLayoutRes turn the rows on, swap their layouts or remove them,
 * and send the matching notify call. The position helpers, getItemViewType and getItemCount all
 * shift by one when a header is present. onCreateViewHolder and onBindViewHolder send header and
 * footer rows to bindHeaderView and bindFooterView, and send every other row to the subclass's
 * createItemViewHolder and bindItem.
 */
package com.pritatec.StartParty.headerfooter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatec.StartParty.util.Logger;

import java.util.List;

public abstract class HeaderFooterAdapter<T extends HeaderFooterAdapter.TypedItem> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read only while hasHeader is true; clearing the header resets the flag but leaves the old
     * value here.
     */
    protected int headerLayoutRes;

    protected int footerLayoutRes;

    /**
     * Every position method calls dataList.size(), so this list must be non-null while the adapter
     * is in use.
     */
    protected List<T> dataList = null;

    protected Context context;

    /**
     * These flags decide whether the extra rows exist; only the two layout setters change them.
     */
    protected boolean hasHeader = false;
    protected boolean hasFooter = false;

    public List<T> getList() {
        return dataList;
    }

    /**
     * Replaces the list without any notify call, so the caller must refresh the RecyclerView
     * itself.
     */
    public void setList(List<T> dataList) {
        this.dataList = dataList;
    }

    /**
     * Data items give their own view type. Header and footer rows use the values 0 and 1 declared
     * here.
     */
    public interface TypedItem {
        int TYPE_HEADER = 0;
        int TYPE_FOOTER = 1;

        int getType();
    }

    /**
     * A headerLayoutRes of 0 leaves the adapter without a header.
     */
    public HeaderFooterAdapter(Context context, List<T> dataList, int headerLayoutRes) {
        this.context = context;
        this.dataList = dataList;
        setHeaderLayoutRes(headerLayoutRes);
    }

    public HeaderFooterAdapter(List<T> dataList) {
        this.dataList = dataList;
    }

    public HeaderFooterAdapter(List<T> dataList, int headerLayoutRes, int footerLayoutRes) {
        this.dataList = dataList;
        setHeaderLayoutRes(headerLayoutRes);
        setFooterLayoutRes(footerLayoutRes);
    }

    /**
     * The header can only ever sit at position 0.
     */
    public boolean isHeaderPosition(int position) {
        return hasHeaderView() && position == 0;
    }

    /**
     * The footer comes right after the data. With 5 items and a header it is at position 6;
     * without a header it is at position 5. With no footer, this always returns false.
     */
    public boolean isFooterPosition(int position) {
        if (hasHeaderView() && hasFooterView() && position == dataList.size() + 1) {
            return true;
        } else if ((!hasHeaderView() && hasFooterView()) && position == dataList.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * get header layout resource
     *
     * @return header layout resource
     */
    public int getHeaderLayoutRes() {
        return headerLayoutRes;
    }

    /**
     * get footer layout resource
     *
     * @return footer layout resource
     */
    public int getFooterLayoutRes() {
        return footerLayoutRes;
    }

    /**
     * set header layout resource
     *
     * @param headerLayoutRes header layout resource
     */
    public void setHeaderLayoutRes(int headerLayoutRes) {
        // A value of 0 means no header. Turning the header on calls notifyItemInserted(0), changing its layout
        // rebinds everything, and clearing it calls notifyItemRemoved(0).
        if (headerLayoutRes != 0) {
            if (!hasHeaderView()) {
                this.headerLayoutRes = headerLayoutRes;
                hasHeader = true;
                // The flag is set before notifyItemInserted is called, so getItemCount already counts the header
                // at that point.
                notifyItemInserted(0);
            } else {
                this.headerLayoutRes = headerLayoutRes;
                notifyDataSetChanged();
            }
        } else {
            if (hasHeaderView()) {
                hasHeader = false;
                notifyItemRemoved(0);
            }
        }
    }

    /**
     * set footer Layout resource
     *
     * @param footerLayoutRes footer layout resource
     */
    public void setFooterLayoutRes(int footerLayoutRes) {
        Logger.errorWithTag("++++++++", "footerViewRes = " + footerLayoutRes);
        // The cases match setHeaderLayoutRes. The footer's index is dataList.size() when there is
        // no header, or that plus one when there is one.
        if (footerLayoutRes != 0) {
            if (!hasFooterView()) {
                this.footerLayoutRes = footerLayoutRes;
                hasFooter = true;
                if (hasHeaderView()) {
                    // For example, with 5 items and a header, the new footer is inserted at
                    // position 6.
                    notifyItemInserted(dataList.size() + 1);
                } else {
                    notifyItemInserted(dataList.size());
                }
            } else {
                this.footerLayoutRes = footerLayoutRes;
                notifyDataSetChanged();
            }
        } else {
            if (hasFooterView()) {
                // The flag is cleared before notifyItemRemoved is called, so getItemCount no longer counts the
                // footer.
                hasFooter = false;
                if (hasHeaderView()) {
                    notifyItemRemoved(dataList.size() + 1);
                } else {
                    notifyItemRemoved(dataList.size());
                }
            }
        }
    }

    /**
     * Whether RecyclerView has header view
     *
     * @return true for RecyclerView has header view
     */
    public boolean hasHeaderView() {
        return hasHeader;
    }

    /**
     * Whether RecyclerView has footer view
     *
     * @return true for RecyclerView has footer view
     */
    public boolean hasFooterView() {
        return hasFooter;

    }

    @Override
    public int getItemCount() {
        // For example, a header, a footer and 5 items give 7 rows.
        int itemCount = 0;
        itemCount += hasHeaderView() ? 1 : 0;
        itemCount += hasFooterView() ? 1 : 0;

        itemCount += dataList.size();
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = TypedItem.TYPE_HEADER;
        // With a header, data index = position - 1. So with 5 items, position 3 reads
        // dataList.get(2).getType() and position 6 is the footer.
        int itemSize = dataList.size();

        if (hasHeaderView()) {
            if (position == 0) {
                viewType = TypedItem.TYPE_HEADER;
            } else if (position == itemSize + 1) {
                viewType = TypedItem.TYPE_FOOTER;
            } else {
                viewType = dataList.get(position - 1).getType();
            }
        } else {
            // Without a header, position itemSize exists only when a footer is present, because
            // getItemCount limits the positions.
            if (position == itemSize) {
                viewType = TypedItem.TYPE_FOOTER;
            } else {
                viewType = dataList.get(position).getType();
            }
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The hasHeaderView and hasFooterView checks mean that a data item reporting type 0 or 1
        // goes to createItemViewHolder when that extra row is absent.
        if (hasHeaderView() && viewType == TypedItem.TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getHeaderLayoutRes(), parent, false);
            holder = new HeaderHolder(view);
        } else if (hasFooterView() && viewType == TypedItem.TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getFooterLayoutRes(), parent, false);
            holder = new FooterHolder(view);
        } else {
            holder = createItemViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int pos) {

        // The casts below rely on onCreateViewHolder having built a HeaderHolder or FooterHolder
        // for the same view type.
        if (getItemViewType(pos) == TypedItem.TYPE_HEADER) { // header
            HeaderHolder holder = (HeaderHolder) vHolder;
            bindHeaderView(holder.itemView);
        } else if (getItemViewType(pos) == TypedItem.TYPE_FOOTER) { // footer
            FooterHolder holder = (FooterHolder) vHolder;
            bindFooterView(holder.itemView);
        } else {
            T data = getItem(pos);
            bindItem(vHolder, data);
        }
    }

    /**
     * Turns an adapter position into a list index; with a header, position 1 becomes index 0.
     */
    private T getItem(int position) {

        int realPosition = position - (hasHeaderView() ? 1 : 0);

        return dataList.get(realPosition);
    }

    private T getItemData(int position) {
        int realPosition = position - (hasHeaderView() ? 1 : 0);

        return dataList.get(realPosition);
    }

    /**
     * bindHeaderView
     *
     * @param headerView headerView
     */
    protected abstract void bindHeaderView(View headerView);

    /**
     * bindFooterView
     *
     * @param footerView footerView
     */
    protected abstract void bindFooterView(View footerView);

    /**
     * createItemViewHolder
     *
     * @param parent   parent viewGroup
     * @param viewType view type
     * @return item view holder
     */
    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * bind real item data
     *
     * @param holder item viewHolder
     * @param object Object data
     */
    protected abstract void bindItem(RecyclerView.ViewHolder holder, T object);

    /**
     * Plain holders whose types let onBindViewHolder cast the header and footer rows.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
