/*
 * Builds an ad banner from a list of AdInfo. A single ad is added as a plain image. Two or more
 * ads go into a ViewPager, with a dot indicator at the bottom centre. A Handler-driven runnable
 * advances the pager one page every time ms. The autoScroll flag decides whether a tick actually
 * moves the page: it is cleared while a finger is down or a page is mid-scroll, and set again when
 * the page settles. Pager positions are mapped back to ads by taking them modulo the ad count,
 * both for the indicator and for taps, which open SoulerMomentDetailsActivity with the ad's id.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.activity.SoulerMomentDetailsActivity;
import com.pritatec.StartParty.adapter.IAdapter;
import com.pritatec.StartParty.image.ImageOptions;
import com.pritatec.StartParty.model.AdInfo;
import com.pritatec.StartParty.util.DensityUtils;
import com.pritatec.StartParty.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告图片滚动
 */
public class ImageSlideView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Every image view created, in creation order. onClick takes the index in this list, modulo
     * the ad count, to find the tapped ad.
     */
    private List<View> imageViews = new ArrayList<View>();
    private IAdapter adapter;
    private ViewPager viewPager;
    private Context context;
    private int time = 5000; //切换滚动图片的时间
    /**
     * Last page reported by onPageSelected. Each auto-scroll tick moves to position + 1.
     */
    private int position;
    private PageChangeListener pageChangeListener;
    private PageIndicator pointIndicator;
    //距离底部距离，单位是dp
    private int pointMarginBottom = 10;
    //小圈点高度,单位是dp
    private int pointHeight = 6;
    private ImageOptions placeholder;
    /**
     * Ads as passed in. Its size picks the layout branch in initView and is the divisor in every
     * modulo mapping.
     */
    private List<AdInfo> adInfos;

    public ImageSlideView(Context context, List<AdInfo> datas) {
        super(context);
        this.context = context;
        this.adInfos = datas;
        // initData must run first, because it turns the dp sizes into the pixels that initView
        // uses. The handler, runnable and autoScroll field initialisers have already run at this
        // point, so initView can post the runnable.
        initData();
        initView();
    }

    private void initData() {
        // From here on pointMarginBottom and pointHeight hold pixels, not dp.
        pointMarginBottom = DensityUtils.dip2px(getContext(), pointMarginBottom);
        pointHeight = DensityUtils.dip2px(getContext(), pointHeight);
        Logger.debug("urls.size() " + adInfos.size());
    }

    private void initView() {
        // With no ads nothing is added, and no pager or timer is created.
        if (adInfos.size() == 0) {
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setBackgroundColor(Color.WHITE);
        placeholder = new ImageOptions();
        placeholder.setLoadingResId(R.mipmap.bg_gray);
        if (adInfos.size() == 1) {
            // A single ad gets no pager, indicator or timer. Its view still goes into imageViews,
            // so a tap resolves to index 0.
            FadeImageView imageView = createImageView(adInfos.get(0).getImageUrl());
            addView(imageView);
        } else {
            viewPager = new ViewPager(getContext());
            LayoutParams pointParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            viewPager.setLayoutParams(pointParams);
            addView(viewPager);

            LinearLayout pointLayout = new LinearLayout(getContext());
            pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            pointParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            pointParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pointParams.setMargins(0, 0, 0, pointMarginBottom);
            pointLayout.setLayoutParams(pointParams);
            pointLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(pointLayout);
            pointIndicator = new PageIndicator(getContext(), adInfos.size());
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, pointHeight);
            pointIndicator.setLayoutParams(indicatorParams);
            pointLayout.addView(pointIndicator);

            // Two or three ads are built twice, so the pager holds 4 or 6 views. For example, 3
            // ads give views 0..5, and view 4 maps back to ad 4 % 3 = 1.
            if (adInfos.size() > 1 && adInfos.size() < 4) {
                for (int i = 0; i < 2; i++) {
                    for (AdInfo adInfo : adInfos) {
                        createImageView(adInfo.getImageUrl());
                    }
                }
            } else {
                for (AdInfo adInfo : adInfos) {
                    createImageView(adInfo.getImageUrl());
                }
            }

            adapter = new IAdapter(imageViews, viewPager);
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(this);

            // Starts on a multiple of the ad count, e.g. 300 for three ads, so position % size
            // lands on the first ad (300 % 3 = 0). The same holds for the doubled view count (300
            // % 6 = 0).
            viewPager.setCurrentItem(adInfos.size() * 100);
            viewPager.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Asks every ancestor not to intercept this gesture, so a parent scroller or
                    // refresh layout cannot take over a swipe. Returning false still lets the
                    // pager handle the event.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            // Runs after setAdapter and after the pager exists, since it swaps the pager's
            // scroller field.
            initScroller();

            // The first step comes after time ms (5000). The runnable then reposts itself on every
            // tick until the view is detached, and starts again when it is attached.
            handler.postDelayed(runnable, time);
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the view, so every tick runs on that
     * thread.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // When autoScroll is false the tick skips the move but still reposts, so the timer
            // keeps running through touches and drags.
            if (autoScroll) {
                viewPager.setCurrentItem(position + 1);
            }
            handler.postDelayed(this, time);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the pager case has a timer. A single or empty ad list leaves viewPager null.
        if (viewPager != null) {
            // Removing first keeps a re-attach from queuing a second loop, which would advance
            // pages twice per interval.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, time);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the loop so the handler stops ticking once the view leaves the window.
        handler.removeCallbacks(runnable);
    }

    private FadeImageView createImageView(String url) {
        FadeImageView imageView = new FadeImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageViews.add(imageView);
        imageView.setOnClickListener(this);
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
        return imageView;
    }

    @Override
    public void onClick(View view) {
        // Compares by identity against every created view. The matching index modulo the ad count
        // picks the ad, so a duplicated view opens the same ad as its original.
        for (int i = 0; i < imageViews.size(); i++) {
            if (view == imageViews.get(i)) {
                AdInfo adInfo = adInfos.get(i % adInfos.size());
                Intent it = new Intent(context, SoulerMomentDetailsActivity.class);
                it.putExtra("id", adInfo.getId());
                context.startActivity(it);
            }
        }
    }

    public void setOnPageChangeListener(PageChangeListener onPageChangeListener) {
        pageChangeListener = onPageChangeListener;
    }

    // 为true时自动切换到下一页
    private boolean autoScroll = true;

    @Override
    public void onPageSelected(int position) {
        // Stores the raw pager position, not the ad index, so the next tick continues from
        // wherever a swipe left off.
        this.position = position;
        // The indicator gets the ad index with a zero offset.
        pointIndicator.onPageScrolled(position % adInfos.size(), 0);
        autoScroll = true;
        if (pageChangeListener != null) {
            // The external listener receives the raw pager position, not the ad index.
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // A zero offset means the page has settled. Any fractional offset pauses auto-scroll until
        // the page settles or a new page is selected.
        if (positionOffset == 0) {
            autoScroll = true;
        } else {
            autoScroll = false;
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    // 触摸期间暂停自动轮播
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction() is not masked here, so secondary-pointer down and up events never match
        // these cases and leave autoScroll as it is.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                autoScroll = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                autoScroll = true;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Mirrors ViewPager.OnPageChangeListener so outside code can observe the pager. Positions are
     * the pager's own, not ad indexes.
     */
    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private void initScroller() {
        try {
            // Uses reflection to put a ViewPagerScroller into the pager's private mScroller field.
            // If the field is missing or cannot be set, the exceptions are swallowed and the pager
            // keeps its default scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(context);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }
}
