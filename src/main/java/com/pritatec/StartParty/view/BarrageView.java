/*
 * Shows scrolling messages in a RelativeLayout. A Handler ticks after random delays, and while
 * fewer ticks have added an item than the list holds, each tick adds a TextView. That view gets a
 * random item's text and one of four backgrounds, sits on a random row, and slides from the right
 * edge to past the left edge. The tick loop is first posted 2000 ms after construction, restarted
 * on attach and stopped on detach. The ids array is read at the same index as items. The item
 * added when index equals the last list position ends by hiding this view and showing a message in
 * the view passed to setNoMessage.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.TextStyle;
import com.pritatec.StartParty.model.UserContentInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BarrageView extends RelativeLayout
{
	private Context mContext; // 上下文对象
	private int viewHeight = 0; // 本控件的高度
	/**
	 * Row height in pixels from getLineHeight; each item's top margin is a multiple of it.
	 */
	private int lineHeight = 10; // 单行的高度
	/**
	 * Rows an item may land on. addRandomItem derives it when it is still 0, and
	 * onWindowFocusChanged sets it to 8.
	 */
	private int lineCount = 0; // 本控件中存在的弹幕的行数

	private static final long MAX_ANIM_DELAY = 9000; // 动画间隔的最大值
	private static final long MIN_ANIM_DELAY = 900; // 动画间隔的最小值
	/**
	 * With equal bounds every slide lasts 9000 ms. The value is carried in TextStyle.paddingLeft.
	 */
	private int maxDuration = 9000; // 动画移动时间最大值
	private int minDuration = 9000; // 动画移动时间最小值
	/**
	 * With equal bounds the text size is always 14, in sp as TextView.setTextSize uses.
	 */
	private int maxTextSize = 14; // 字体大小的最大值
	private int minTextSize = 14; // 字体大小的最小值

	/**
	 * Starts with the one placeholder item that init adds. setitemText replaces this reference.
	 */
	private List<UserContentInfo> items = new ArrayList<UserContentInfo>(); // 显示的文本的数组
	/**
	 * Must hold at least as many entries as items, because addRandomItem indexes both with the
	 * same random index. The default has one entry, matching the placeholder.
	 */
	private String[] ids={"0"};

	private BarrageHandler barrageHandler = new BarrageHandler(); // 负责滚动的handler
	/**
	 * Number of ticks that added an item; it stops at items.size().
	 */
	private int index = 0; // 播放队列的索引
	private int itemCount; // 弹幕的数量
	Animation currentAnimation;
	private Random random = new Random(System.currentTimeMillis()); // 随机变量
	private TextView noMessageView;

	public BarrageView(Context context)
	{
		this(context, null);
	}

	public BarrageView(final Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public BarrageView(final Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	/**
	 * 设置弹幕文本
	 * 
	 */
	public void setitemText(List<UserContentInfo> itemText)
	{
		// index is not reset, so after a new list is set only ticks up to its size add items.
		// Example: 1 item shown, then a 5-item list gives 4 more.
		items = itemText;
	}
	
	public void setIDs(String[] itemIDs){
		ids=itemIDs;
	}
	public void setNoMessage(View textView){
		// The cast makes any non-TextView argument throw a ClassCastException. This view must be
		// set before the final item's animation ends, since that listener writes to it.
		this.noMessageView=(TextView) textView;
	}


	private void init()
	{
		UserContentInfo u=new UserContentInfo();
		u.setContent("haha");
		// The placeholder means items is never empty when the first tick fires, unless the list is
		// replaced first.
		items.add(u);
		itemCount = items.size();

		int id =  (int)((MAX_ANIM_DELAY - MIN_ANIM_DELAY) * Math.random());
		// The first item is due 2000 ms after construction; each attach sets the next tick 2000 ms ahead.
		barrageHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		viewHeight = getMeasuredHeight();

		// getLineHeight returns the glyph bounds height, which is 0 for text with no visible
		// glyphs, and then this division throws.
		lineHeight = getLineHeight();
		lineCount = viewHeight / lineHeight;
		
		// The computed row count is discarded, so after any focus change items spread over 8 rows
		// of lineHeight, whatever the view's height.
		lineCount=8;
	}

	/*
	 * 填入随机文本
	 */
	private void addRandomItem()
	{
		itemCount = items.size();
		TextStyle item = new TextStyle();
		// Uniform in [0, itemCount). For example, with 3 items a random value of 0.7 gives index
		// 2. Items can repeat, because index only counts ticks.
		int itemIndex = (int) (Math.random() * itemCount);
		String tx = items.get(itemIndex).getContent();
		String id=ids[itemIndex];
		int sz = (int) (minTextSize + (maxTextSize - minTextSize) * Math.random());
		item.textView = new TextView(mContext);
		item.textView.setText(tx);
		item.textView.setTextSize(sz);
		item.textView.setPadding(25, 5, 25, 5);
		item.textView.setLines(1);
		item.textView.setTextColor(getResources().getColor(R.color.textcolortitle));
		
		//弹幕背景
		int randNum=new Random().nextInt(4);
		if(randNum==0){
			item.textView.setBackground(getResources().getDrawable(R.drawable.user_say_button_bg1));
		}else if(randNum==1){
			item.textView.setBackground(getResources().getDrawable(R.drawable.user_say_button_bg2));
		}else if(randNum==2){
			item.textView.setBackground(getResources().getDrawable(R.drawable.user_say_button_bg3));
		}else{
			item.textView.setBackground(getResources().getDrawable(R.drawable.user_say_button_bg4));
		}
		
		
		
		// TextStyle's fields are reused. paddingRight holds the slide's end offset (text width
		// plus 60), paddingLeft holds the duration in ms, and paddingTop holds the top margin.
		item.paddingRight = (int) measureTextWidth(item, tx, sz);
		item.paddingLeft = (int) (minDuration + (maxDuration - minDuration) * Math.random());
		// The random pick above is overwritten, so every item slides for minDuration, which is
		// 9000 ms.
		item.paddingLeft = minDuration;
		// This fallback applies before any focus change. If the measured height is smaller than
		// one line, lineCount stays 0 and nextInt(0) throws.
		if (lineCount == 0)
		{
			viewHeight = getMeasuredHeight();
			lineHeight = getLineHeight();
			lineCount = viewHeight / lineHeight;
		}
		// Example: with lineCount 8 and lineHeight 20, the top margin is one of 0, 20, …, 140.
		item.paddingTop = random.nextInt(lineCount) * lineHeight;

		showItem(item);
	}

	private void showItem(final TextStyle item)
	{

		// The view's width minus its left padding, used as the slide's starting x offset.
		int leftMargin = getRight() - getLeft() - getPaddingLeft();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = item.paddingTop;
		// The view is added before its animation starts, so it enters the layout already offset by
		// the animation.
		this.addView(item.textView, params);
		currentAnimation = createSlideAnimation(item, leftMargin);

		currentAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
				
			}
			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}
			@Override
			public void onAnimationEnd(Animation animation)
			{
				item.textView.clearAnimation();
				// Removing each finished view keeps the layout from collecting children.
				removeView(item.textView);

			}
		});

		item.textView.startAnimation(currentAnimation);
		// index is incremented only after this method returns, so this matches the tick that adds
		// an item when index is at the last list position. The listener set here replaces the
		// removal listener above for this animation.
		if (index == (items.size() - 1))
		{
			currentAnimation.setAnimationListener(new Animation.AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{

				}

				@Override
				public void onAnimationEnd(Animation animation)
				{
					BarrageView.this.setVisibility(GONE);
					noMessageView.setText("我的新动态已被你看完");
					noMessageView.setVisibility(VISIBLE);
				}
			});
		}

	}

	private TranslateAnimation createSlideAnimation(TextStyle item, int leftMargin)
	{

		// The view moves from x = leftMargin to minus (text width + 60) with no vertical movement.
		// Example: width 1080, no padding and a 200 px text width slide it from 1080 to -260.
		TranslateAnimation anim = new TranslateAnimation(leftMargin, -item.paddingRight, 0.0f, 0.0f);

		anim.setDuration(item.paddingLeft);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		// fillAfter keeps the view at the end position once the animation stops.
		anim.setFillAfter(true);

		return anim;
	}

	class BarrageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Once index reaches items.size() no more items are added, but the handler keeps
			// rescheduling itself while the view is attached, for a later setitemText.
			if (index < items.size())
			{
				addRandomItem();
				index++;
			}
			
		  // The next delay is (9000 - 900) × random, so anywhere from 0 up to just under 8100 ms.
		  // The tick reposts itself whether or not it added an item.
		  long delay = (int)((MAX_ANIM_DELAY - MIN_ANIM_DELAY)*Math.random()); 
		  sendEmptyMessageDelayed(0, delay);
		}
	};



	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Clearing pending ticks first, including the one init posted, leaves a single loop after
		// each attach.
		barrageHandler.removeMessages(0);
		barrageHandler.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Without this the handler would keep posting ticks and adding views to a detached layout.
		barrageHandler.removeMessages(0);
	}

	/*
	 * 测量文本的长度
	 */
	public float measureTextWidth(TextStyle item, String text, float fontSize)
	{
		Rect bounds = new Rect();
		TextPaint paint;
		paint = item.textView.getPaint();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// Adds 60 px to the glyph bounds width. For comparison, the TextView's horizontal padding
		// totals 25 + 25 = 50 px.
		return bounds.width() + 60;
	}

	/*
	 * 获取单行的高度
	 */
	private int getLineHeight()
	{
		// Returns 10 with no items. Otherwise it uses the bounds height of the first item at
		// maxTextSize, which depends on that text's glyphs.
		if (items.size() == 0)
			return 10;
		TextStyle item = new TextStyle();
		// Only the first item's text is measured, at maxTextSize, so all rows share its glyph
		// height.
		String tx = items.get(0).getContent();
		item.textView = new TextView(mContext);
		item.textView.setText(tx);
		item.textView.setTextSize(maxTextSize);

		Rect bounds = new Rect();
		TextPaint paint;
		paint = item.textView.getPaint();
		paint.getTextBounds(tx, 0, tx.length(), bounds);
		return bounds.height();
	}
}
