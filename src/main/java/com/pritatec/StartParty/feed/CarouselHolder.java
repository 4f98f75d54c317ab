/*
 * Shows the home page's header carousel. Each setData call replaces whatever is in the carousel
 * container with one new RecommendSlideView built from the given moments.
 */
package com.pritatec.StartParty.feed;

import android.content.Context;
import android.widget.LinearLayout;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.view.RecommendSlideView;

import java.util.List;

/**
 * 首页搜状梦轮播控件
 */

public class CarouselHolder extends BaseHolder {

    LinearLayout carouselContainer;

    public CarouselHolder(Context context) {
        super(context, R.layout.item_main_head_carousel);
        carouselContainer = findView(R.id.carousel);
    }

    public void setData(List<SoulerMoment> list) {

        // Clearing first keeps exactly one slide view in the container, however often data is set.
        carouselContainer.removeAllViews();
        RecommendSlideView recommendSlideView = new RecommendSlideView(rootView.getContext(), list);
        carouselContainer.addView(recommendSlideView);
    }
}
