/*
 * Shows and updates a LoadingFooter at the end of a RecyclerView whose adapter is a
 * HeaderAndFooterAdapter. updateFooterState reuses the existing footer or creates and adds one,
 * sets its state, attaches the click listener for the network error state and scrolls to it.
 * getFooterState and setFooterState only read or change a footer that already exists. Each method
 * casts the adapter's footer view to LoadingFooter, so any footer added to these adapters must be
 * one.
 */
package com.pritatec.StartParty.util;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatec.StartParty.adapter.HeaderAndFooterAdapter;
import com.pritatec.StartParty.view.LoadingFooter;

public class FooterStateHelper {

    public static void updateFooterState(Activity activity, RecyclerView container,int pageSize,
                                          LoadingFooter.State status, View.OnClickListener errorListener) {
        // 不存在或已销毁，不处理
        if (null == activity || activity.isFinishing()) {
            return;
        }
        RecyclerView.Adapter outerAdapter = container.getAdapter();
        // 不是HeaderAndFooterAdapter，不处理
        if (outerAdapter == null || !(outerAdapter instanceof HeaderAndFooterAdapter) ) {
            return;
        }

        HeaderAndFooterAdapter adapter = (HeaderAndFooterAdapter) outerAdapter;


        // Lists shorter than one page get no footer. For example, with pageSize 20, an inner
        // adapter holding 12 items returns here untouched.
        if (adapter.getInnerAdapter().getItemCount() < pageSize ) {
            return;
        }

        if(adapter.getFooterViewsCount()>0){
            LoadingFooter footerView = (LoadingFooter) adapter.getFooterView();
            footerView.setState(status);
            // The listener is set only for NetWorkError; other states leave any listener set
            // earlier.
            if(status == LoadingFooter.State.NetWorkError){
                footerView.setOnClickListener(errorListener);
            }
            // scrollToPosition receives the last adapter position, which is the footer row.
            container.scrollToPosition(adapter.getItemCount() - 1);
        }else{
            // The first call with a full page creates the footer; later calls reuse it through the
            // branch above.
            LoadingFooter footerView = new LoadingFooter(activity);
            footerView.setState(status);
            if(status == LoadingFooter.State.NetWorkError){
                footerView.setOnClickListener(errorListener);
            }

            adapter.addFooterView(footerView);
            container.scrollToPosition(adapter.getItemCount() - 1);
        }

    }


    /**
     * Returns Normal when the adapter is missing, is not a HeaderAndFooterAdapter, or has no
     * footer.
     */
    public static LoadingFooter.State getFooterState(RecyclerView container) {

        RecyclerView.Adapter outerAdapter = container.getAdapter();

        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterAdapter) {
            if (((HeaderAndFooterAdapter) outerAdapter).getFooterViewsCount() > 0) {

                LoadingFooter footerView = (LoadingFooter) ((HeaderAndFooterAdapter) outerAdapter).getFooterView();
                return footerView.getState();
            }
        }
        return LoadingFooter.State.Normal;
    }


    /**
     * Does nothing when no footer exists; unlike updateFooterState, it never creates one.
     */
    public static void setFooterState(RecyclerView container, LoadingFooter.State state) {
        RecyclerView.Adapter outerAdapter = container.getAdapter();
        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterAdapter) {

            if (((HeaderAndFooterAdapter) outerAdapter).getFooterViewsCount() > 0) {
                LoadingFooter footerView = (LoadingFooter) ((HeaderAndFooterAdapter) outerAdapter).getFooterView();
                footerView.setState(state);
            }


        }
    }

}
