/*
 * Carousel of recommended SoulerMoment cards that pages itself every five seconds and opens a
 * user's page on tap. initView builds one RecommendItemHolder view per item: no items leave it
 * empty, one item gives a single static card, and two or more go into a ViewPager through
 * IAdapter. A self-reposting Runnable advances the pager, while touch and page-scroll callbacks
 * toggle autoScroll to hold it during user interaction. Attach and detach start and stop the
 * timer. Page events are passed on to an optional OnSlidePageChangeListener.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.activity.UserDetialActivity;
import com.pritatec.StartParty.adapter.IAdapter;
import com.pritatec.StartParty.feed.RecommendItemHolder;
import com.pritatec.StartParty.fragment.MakeFriendsUIFragment;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RecommendSlideView extends RelativeLayout implements
        ViewPager.OnPageChangeListener, View.OnClickListener{

	
	public IAdapter adapter;
	
	private ViewPager viewPager;
	
	private Context context;
	
	/**
	 * Card views in pager order; onClick maps an index here back to datas with i % datas.size().
	 */
	private List<View> itemViews = new ArrayList<View>();
	
	private OnSlidePageChangeListener pageChangeListener;
	
	/**
	 * Auto-advance period in milliseconds for the Runnable.
	 */
	private int time = 5000;
	
	private boolean autoScroll = true;
	
	/**
	 * Last page index reported by onPageSelected; the Runnable moves to position + 1.
	 */
	private int position;
	
	private List<SoulerMoment> datas;
	
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			if(autoScroll){
				viewPager.setCurrentItem(position + 1);
			}
			// The runnable reposts itself every time ms even when paused, until the view is
			// detached. autoScroll only skips the advance.
			handler.postDelayed(this, time);
		}
	};
	
	
	public RecommendSlideView(Context context,List<SoulerMoment> datas) {
		super(context);
		this.context = context;
		this.datas = datas;
		if(adapter != null)
			adapter.notifyDataSetChanged();

		initView();
	}

	private void initView() {
		Logger.error("=====RecommendSlideView====initView==datas.size() = " + datas.size());
		if(datas.size() == 0)return;
		RecommendItemHolder itemViewHelper;
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setBackgroundColor(Color.WHITE);
		// A single item gets no ViewPager, so viewPager stays null and no timer is started here or
		// restarted on attach.
		if(datas.size() == 1){
			this.addView(createItemView(datas.get(0)));
			return;
		}
		
		viewPager = new ViewPager(getContext());
		LayoutParams pagerParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(pagerParams);
		this.addView(viewPager);
		// few items are doubled so the pager can loop smoothly
		if(datas.size() > 1 && datas.size() < 4){
			for (int i = 0; i < 2; i++) {
				for (SoulerMoment soulerMoment : datas) {
					itemViewHelper = new RecommendItemHolder(context);
					itemViewHelper.bind(soulerMoment);
					itemViewHelper.getView().setOnClickListener(this);
					itemViews.add(itemViewHelper.getView());
				}
			}
		}else{
			for (SoulerMoment soulerMoment : datas) {
				itemViewHelper = new RecommendItemHolder(context);
				itemViewHelper.bind(soulerMoment);
				itemViewHelper.getView().setOnClickListener(this);
				itemViews.add(itemViewHelper.getView());
			}
		}
		
		adapter = new IAdapter(itemViews, viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// Starts at datas.size() * 100, a multiple of the item count, e.g. 300 for three items;
		// ViewPager clamps it to the page count IAdapter reports.
		viewPager.setCurrentItem(datas.size()*100);
		viewPager.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops enclosing views from intercepting the gesture so horizontal swipes reach
				// the pager; returning false leaves the event to the pager's own handling.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		replaceScroller();
		handler.postDelayed(runnable, time);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(viewPager != null){
			// Removing first keeps a single posting chain, since initView already posted the
			// Runnable before the view was attached.
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, time);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(runnable);
	}

    private View createItemView(SoulerMoment soulerMoment){
    	RecommendItemHolder itemViewHelper = new RecommendItemHolder(context);
    	itemViewHelper.bind(soulerMoment);
		itemViewHelper.getView().setOnClickListener(this);
		itemViews.add(itemViewHelper.getView());
    	return itemViewHelper.getView();
    }
	
	
	@Override
	public void onClick(View v) {
		for (int i = 0; i < itemViews.size(); i++) {
			if(v == itemViews.get(i)){
				// With doubled items, e.g. two items and view index 3, this picks datas.get(1).
				SoulerMoment soulerMoment = datas.get(i % datas.size());
				// Tapping the signed-in account's own card opens MainActivity with a flag extra
				// instead of the user detail screen.
				if(soulerMoment.getLoginAccount().equals(AccountManager.getInstance(context).getAccount())){
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("sikp_to_user_info", true);
					context.startActivity(intent);
				}else{
					Intent intent = new Intent(context,UserDetialActivity.class);
					intent.putExtra("login_account", soulerMoment.getLoginAccount());
					// is_friend is added only when the account appears in
					// MakeFriendsUIFragment.friendNames.
					if(MakeFriendsUIFragment.friendNames.contains(soulerMoment.getLoginAccount())){
						intent.putExtra("is_friend", true);
					}
					context.startActivity(intent);
				}
			}
		}
	}
	
	public void setOnPageChangeListener(OnSlidePageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}
	
	@Override
	public void onPageSelected(int position) {
		this.position = position;
		autoScroll = true;
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// A non-zero offset means the pager is between pages, so auto-advance is held until it
		// settles.
		if(positionOffset == 0)this.autoScroll = true;
		else this.autoScroll = false;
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

	public interface OnSlidePageChangeListener {

		void onPageSelected(int position);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageScrollStateChanged(int state);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch on the carousel holds auto-advance until the finger lifts or the gesture is
		// cancelled; the event is still dispatched normally.
		switch(ev.getAction()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			autoScroll = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			autoScroll = true;
			break;
		
		}
		return super.dispatchTouchEvent(ev);
	}
	
	// swaps the pager's private scroller to change the paging animation
	private void replaceScroller(){
        // Each reflection failure is caught and ignored, leaving the pager with its default
        // scroller.
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(context);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
}
}
