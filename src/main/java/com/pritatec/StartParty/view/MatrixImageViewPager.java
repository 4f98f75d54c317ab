/*
 * Shows a set of images full screen, one swipeable page per URL, with a page indicator along the
 * bottom edge. The constructor stores the URLs and start index, converts the sizes to pixels, then
 * builds the pager, the indicator bar and one black-framed image page per URL. Page-change
 * callbacks from the pager are passed to the indicator so it tracks the current page. Tapping any
 * image closes the hosting activity.
 */
package com.pritatec.StartParty.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pritatec.StartParty.adapter.ViewPagerAdapter;
import com.pritatec.StartParty.image.ImageLoader;
import com.pritatec.StartParty.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MatrixImageViewPager extends RelativeLayout implements
        ViewPager.OnPageChangeListener, MatrixImageView.OnMatrixClickListener {
    private ViewPager viewPager;
    private List<View> pageViews = new ArrayList();
    private PageIndicator pageIndicator;
    /**
     * Both sizes start in dp and are overwritten with pixel values by initData, so they only hold
     * pixels once the constructor has run.
     */
    private int bottomMargin = 10;
    private int indicatorHeight = 6;
    private Context mContext;
    /**
     * Index of the page shown first; the same value is given to the indicator and to the pager so
     * both start on the same page.
     */
    private int currentItem = 0;

    private String[] imageUrls;

    public MatrixImageViewPager(Context context, String[] datas, int currentItem){
        super(context);
        this.mContext = context;
        this.imageUrls = datas;
        this.currentItem = currentItem;
        // initData must run before initView, because initView reads bottomMargin and
        // indicatorHeight as pixel sizes.
        initData();
        initView();
    }

    private void initData() {
        bottomMargin = DensityUtils.dpToPx(getContext(),
                bottomMargin);
        indicatorHeight = DensityUtils.dpToPx(getContext(),
                indicatorHeight);
    }

    private void initView() {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        setBackgroundColor(Color.WHITE);

        // The pager is added before the indicator bar; RelativeLayout draws children in order, so
        // the bar is drawn over the images.
        viewPager = new MatrixViewPager(getContext());
        LayoutParams pagerParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(pagerParams);
        addView(viewPager);

        LinearLayout linearLayout = new LinearLayout(getContext());
        LayoutParams indicatorBarParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorBarParams.addRule(CENTER_HORIZONTAL);
        indicatorBarParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorBarParams.setMargins(0, 0, 0, bottomMargin);
        linearLayout.setLayoutParams(indicatorBarParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(linearLayout);

        // The indicator gets one position per URL, matching the number of pages built below.
        pageIndicator = new PageIndicator(getContext(), imageUrls.length, currentItem);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, indicatorHeight);
        pageIndicator.setLayoutParams(indicatorParams);
        linearLayout.addView(pageIndicator);

        // Each call appends one page to pageViews in URL order, so page i shows imageUrls[i]; the
        // returned view is not needed here.
        for (String url : imageUrls) {
            loadImage(url);
        }

        // The adapter is created only after every page is in pageViews.
        ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentItem);
        viewPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting the gesture so a swipe reaches the pager;
                // returning false leaves the event to the pager's own handling.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    private ImageView loadImage(String url) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setBackgroundColor(Color.BLACK);
        // The 2 dp padding leaves a thin black frame around the image.
        int padding = DensityUtils.dpToPx(getContext(), 2.0F);
        linearLayout.setPadding(padding, padding, padding, padding);
        pageViews.add(linearLayout);

        MatrixImageView imageView = new MatrixImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        linearLayout.addView(imageView);

        // A tap goes to onClick, which casts the context to Activity, so this view must be built
        // with an Activity context.
        imageView.setOnClickListener(this);
        ImageLoader.getInstance().displayImage(url, imageView);
        return imageView;
    }

    @Override
    public void onClick(View view) {
        ((Activity) getContext()).finish();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Passing the fractional offset lets the indicator follow the drag between pages.
        pageIndicator.onPageScrolled(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Offset 0 settles the indicator exactly on the selected page.
        pageIndicator.onPageScrolled(position, 0);
    }

}
