/*
 * Static helpers for a RecyclerView whose adapter is a HeaderAndFooterAdapter; with any other
 * adapter, or none, each method does nothing. The add methods attach a view only when none of that
 * kind is present yet, so calling them again never stacks a second header or footer. The remove
 * methods remove the view the adapter returns for its header or footer. The position methods turn
 * a holder position into a data index by subtracting the header count.
 */
package com.pritatec.StartParty.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatec.StartParty.adapter.HeaderAndFooterAdapter;

public class HeaderFooterHelper {


    public static void addHeaderView(RecyclerView container, View header){
        RecyclerView.Adapter outerAdapter = container.getAdapter();

        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterAdapter) {

            HeaderAndFooterAdapter adapter = (HeaderAndFooterAdapter) outerAdapter;
            // Skipped when a header already exists, so the new view is dropped and the old one
            // kept.
            if(adapter.getHeaderViewsCount()==0){
                adapter.addHeaderView(header);
            }
        }


    }

    public static void addFooterView(RecyclerView container,View footer){
        RecyclerView.Adapter outerAdapter = container.getAdapter();

        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterAdapter) {

            HeaderAndFooterAdapter adapter = (HeaderAndFooterAdapter) outerAdapter;
            // Skipped when a footer already exists, so repeated calls keep the first footer.
            if(adapter.getFooterViewsCount()==0){
                adapter.addFooterView(footer);
            }
        }

    }

    public static void  removeFooterView(RecyclerView container){

        RecyclerView.Adapter outerAdapter = container.getAdapter();

        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterAdapter) {

            HeaderAndFooterAdapter adapter = (HeaderAndFooterAdapter) outerAdapter;
            // With no footer, nothing is removed, so this can be called safely at any time.
            int  footerViewCounter = adapter.getFooterViewsCount();
            if(footerViewCounter>0){
                View  footerView =  adapter.getFooterView();
                adapter.removeView(footerView);
            }
        }

    }


    public static void  removeHeaderView(RecyclerView container){

        RecyclerView.Adapter outerAdapter = container.getAdapter();

        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterAdapter) {

            HeaderAndFooterAdapter adapter = (HeaderAndFooterAdapter) outerAdapter;
            int  headerViewCounter = adapter.getHeaderViewsCount();
            if(headerViewCounter>0){
                View  headerView =  adapter.getHeaderView();
                adapter.removeView(headerView);
            }
        }

    }


    /**
     * Subtracts the header count so the result indexes the wrapped data. For example, getAdapterPosition() of 3
     * with one header gives 2, and the header row itself gives a negative value.
     */
    public static int getRealAdapterPosition(RecyclerView container,RecyclerView.ViewHolder holder){

        RecyclerView.Adapter outerAdapter = container.getAdapter();

        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterAdapter) {

            HeaderAndFooterAdapter adapter = (HeaderAndFooterAdapter) outerAdapter;
            int  headerViewCounter = adapter.getHeaderViewsCount();
            if(headerViewCounter>0){
                return holder.getAdapterPosition()-headerViewCounter;
            }
        }
        // With no header, or with another adapter, the raw adapter position is returned unchanged.
        return holder.getAdapterPosition();
    }


    /**
     * The same header adjustment, applied to getLayoutPosition().
     */
    public static int getRealLayoutPosition(RecyclerView container,RecyclerView.ViewHolder holder){
        RecyclerView.Adapter outerAdapter = container.getAdapter();

        if (outerAdapter != null && outerAdapter instanceof HeaderAndFooterAdapter) {

            HeaderAndFooterAdapter adapter = (HeaderAndFooterAdapter) outerAdapter;
            int  headerViewCounter = adapter.getHeaderViewsCount();
            if(headerViewCounter>0){
                return holder.getLayoutPosition()-headerViewCounter;
            }
        }
        // Layout position follows the last layout pass, while adapter position also counts adapter
        // changes still pending.
        return holder.getLayoutPosition();
    }

}
