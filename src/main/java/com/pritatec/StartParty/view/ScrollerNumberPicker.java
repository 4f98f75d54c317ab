/*
 * Draws a vertical wheel of strings, one row of itemHeight per entry, and lets the user drag it so
 * that one row rests in a centre band between two divider lines. A drag only sets a temporary
 * offset on each Item. On release, finishScroll folds that offset into the rows' positions,
 * reports the row in the band and starts animateSnap to slide that row to the exact centre; a
 * quick fling first gets an inertia run. The animation threads change itemList under the view's
 * lock and post MSG_INVALIDATE and MSG_SELECTED to the handler, so redraws and onItemSelected
 * calls happen on the handler's thread.
 */
package com.pritatec.StartParty.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pritatec.StartParty.R;

import java.util.ArrayList;

public class ScrollerNumberPicker extends View{
	//select listener
	private OnSelectListener onSelectListener;	

    private Paint linePaint;
    //touching value
    private boolean touching = false;
	private ArrayList<Item> itemList = new ArrayList<Item>();
	//data
	private ArrayList<String> dataList = new ArrayList<String>();
	//fling detection
	private long touchDownTime = 0;
	/**
	 * A press held at least this many ms ends with a plain finish and never gets inertia.
	 */
	private long clickTimeThreshold = 200;
	/**
	 * Drags of at most this many px also end without inertia, so only a release under 200 ms after
	 * moving more than 100 px counts as a fling.
	 */
	private int moveThreshold = 100;

	private static final int SCROLL_STEPS = 5;
	private static final int MSG_INVALIDATE = 1;
	private static final int MSG_SELECTED = 2;

	// property
	private int lineColor = 0xff000000;
	private float minTextSize = 14;
	private float maxTextSize = 22;
	/**
	 * Row height in px; the context-only constructor keeps 50, while readAttributes falls back to
	 * 32 when the attribute is missing.
	 */
	private int itemHeight = 50;
	private int itemNumber = 7;
	private int normalTextColor = 0xff000000;
	private int selectedTextColor = 0xffff0000;
	private float gradientHeight = 48;
	private float viewWidth;
	private boolean enabled = true;
	private boolean cyclic = false;

	private int lastTouchY;
	/**
	 * Set while initData rebuilds itemList so that drawItems skips drawing.
	 */
	private boolean initializing = false;
	private float viewHeight;

    public ScrollerNumberPicker(Context context) {
        super(context);
        // With the defaults the view is 7 * 50 = 350 px tall, so the centre band runs from 152 to
        // 198 px (175 minus and plus 25, each pulled in by 2).
        viewHeight = itemNumber * itemHeight;
        initData();
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initData();
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        initData();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if(!enabled) return true;

    	int currentY = (int) event.getY();
    	switch(event.getAction()) {
    	case MotionEvent.ACTION_DOWN:
    		touching = true;
			lastTouchY = (int) event.getY();
			touchDownTime = System.currentTimeMillis();
			break;
    	case MotionEvent.ACTION_MOVE:
    		// lastTouchY is set only on ACTION_DOWN, so each MOVE passes the total drag since the
    		// press, and setOffset replaces the old offset instead of adding to it.
    		scrollItems(currentY - lastTouchY);
    		notifySelecting();
    		break;
    	case MotionEvent.ACTION_UP:
    		final int moveY = currentY - lastTouchY;
    		// Example: 150 px in 120 ms is a fling and gets inertia, while 150 px in 300 ms, or 80
    		// px at any speed, is finished directly.
    		if(System.currentTimeMillis() - touchDownTime >= clickTimeThreshold 
    				|| Math.abs(moveY) <= moveThreshold) {
    			finishScroll(currentY - lastTouchY);
    		} else {
    			scrollWithInertia(currentY - lastTouchY);
    		}
    		// For a fling this runs before the inertia thread has moved anything; that thread
    		// calls alignToSelected again when it ends.
    		alignToSelected();
    		touching = false;
    		break;
    	}
    	return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        drawDividers(canvas);
        drawItems(canvas);
        drawFadeGradients(canvas);
    }
    
    private synchronized void drawItems(Canvas canvas) {
    	if(initializing) return;
    	
    	try {
			for(Item itemObject : itemList) {
				itemObject.draw(canvas);
			}
		} catch (Exception e) {
			//Avoiding loop across modifications
		}
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);
    }    

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getWidth is the width from the last layout, so on the first pass it is 0 and the height
        // from super is kept; after that the height is forced to itemNumber * itemHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth =  this.getWidth();
        if (viewWidth != 0f){
        	setMeasuredDimension(
        			getWidth(), 
        			itemNumber * itemHeight
        	);
        	viewWidth = this.getWidth();
        }
    }
	
	/**
	 * The inertia carries on from the drag offset in the drag's direction and always travels
	 * SCROLL_STEPS * itemHeight more, e.g. 5 * 50 = 250 px.
	 */
	private synchronized void scrollWithInertia(final int move) {
		// Runs off the UI thread, so each step is redrawn through scrollItemsAnimated's handler
		// message rather than a direct invalidate.
		new Thread(new Runnable() {
			public void run() {
				int distance;
		       	// Offsets are applied in 10 px steps every 5 ms; with 250 px the last offset drawn
		       	// is move + 240.
		       	for (distance = 0; distance < SCROLL_STEPS * itemHeight; distance += 10) {
		       		try {Thread.sleep(5);}
		       		catch (InterruptedException e) {e.printStackTrace();}
		       		scrollItemsAnimated(move + (move > 0 ? distance : -1*distance));
				}
				// After the loop distance has already passed the last applied value (250 vs 240),
				// so 10 is taken off to commit exactly what was drawn.
				finishScroll(move + (move > 0 ? distance - 10 : - 1 * distance + 10));	
				alignToSelected();
			}
		}).start();
	} // end scrollWithInertia

	private synchronized void alignToSelected(){
		if(cyclic && itemList.size() > 0){
			// only realign when no item sits in the selection band
			for(Item item : itemList){
				if(item.isSelected()){
					return;
				}
			}
			// A negative distance for the first row means the list starts below the band, so the
			// list is shifted up until row 0 is centred (row 0 at y 200 gives -50). Otherwise the
			// last row is brought to the centre, and the row then in the band is reported.
			int move = (int) itemList.get(0).getDistanceToCenter();
			if(move < 0){
				shiftItems(move);
			} else{
				shiftItems((int) itemList.get(itemList.size() - 1)
							.getDistanceToCenter());
			}
			
			for(Item item : itemList){
				if(item.isSelected()){
					if(this.onSelectListener != null){
						handler.obtainMessage(MSG_SELECTED, item.id, 0, item.text).sendToTarget();
					}
					return;
				}
			}
		}
	}
	
	/**
	 * Rows are laid out top-down from y 0, so row 0 starts at the top of the view; setDefault
	 * moves a chosen row into the centre. Offsets from an earlier list go away with the old Items.
	 */
	private synchronized void initData(){
    	initializing = true;
		itemList.clear();
    	for(int i = 0; i < dataList.size(); i++) {
			
    		Item item = new Item();
    		item.id = i;
    		item.text = dataList.get(i);
    		item.x = 0;
    		item.y = itemHeight * i;
    		itemList.add(item);
    	}
		initializing = false;
	}

	//update all items calling invalidate()
    private synchronized void scrollItems(int move) {
    	for(Item item : itemList) {
    		item.setOffset(move);
    	}
    	invalidate();
    }
    //update all items calling handler
    private synchronized void scrollItemsAnimated(final int move) {
    	for(Item item : itemList) {
    		item.setOffset(move);
    	}
    	//invoke the handler
    	Message rMessage = new Message();							
		rMessage.what = MSG_INVALIDATE;
		handler.sendMessage(rMessage);    	
    }
    
    /**
     * Picks the snap target before committing the move. Two rows can be in the band at once (rows
     * at y 110 and 160 both are), so after a downward drag (positive move) the first such row
     * wins, otherwise the last. Reading the distance first is fine because shift folds the same
     * offset into y, leaving each row where it is drawn. If no row is in the band, newMove stays
     * 0.
     */
    private synchronized void finishScroll(final int move) {
    	int newMove = 0;
    	if(move > 0){
    		for(int i = 0; i < itemList.size(); i++){
    			if(itemList.get(i).isSelected()){
    				newMove = (int) itemList.get(i).getDistanceToCenter();
    				if(this.onSelectListener != null){
						handler.obtainMessage(MSG_SELECTED, itemList.get(i).id, 0,
								itemList.get(i).text).sendToTarget();
					}
    				break;
    			}
    		}
    	} else{
    		for(int i = itemList.size() - 1; i >= 0; i--){
    			if(itemList.get(i).isSelected()){
    				newMove = (int)itemList.get(i).getDistanceToCenter();
    				if(this.onSelectListener != null){
						handler.obtainMessage(MSG_SELECTED, itemList.get(i).id, 0,
								itemList.get(i).text).sendToTarget();
					}
    				break;
    			}
    		}
    	}

    	for(Item item : itemList) {
	    	item.shift(move);
	    }	
    	
    	// The snap runs on its own thread, so this method returns before the row reaches the
    	// centre.
    	animateSnap(newMove);
    	//invoke the handler
		Message rMessage = new Message();							
		rMessage.what = MSG_INVALIDATE;
		handler.sendMessage(rMessage);
	}

	/**
	 * Moves every row speed px toward the target every 2 ms on its own thread and posts a redraw
	 * after each step, with m counting the pixels left. When m drops to 0 or below, m * direction
	 * is applied as a last step, and after one more redraw the row in the band is reported.
	 */
	private synchronized void animateSnap(final int move) {
		new Thread(new Runnable() {
		@Override
		public void run() {
			int m = move > 0 ? move : -1 * move;
			final int direction = move > 0 ? 1 : -1;
			
			int speed = 1;
			while(true){
				m -= speed;
				if(m <= 0){
					synchronized (ScrollerNumberPicker.this) {
						for(Item item : itemList) {
							item.shift(m * direction);
						}
					}
			    	//invoke the handler
			    	Message rMessage = new Message();							
					rMessage.what = MSG_INVALIDATE;
					handler.sendMessage(rMessage);
					try {Thread.sleep(2);}
					catch (InterruptedException e) {e.printStackTrace();}
				    
					synchronized (ScrollerNumberPicker.this) {
						for(Item item : itemList) {
							if(item.isSelected()){
								if(onSelectListener != null){
									handler.obtainMessage(MSG_SELECTED, item.id, 0,
																		item.text).sendToTarget();
								}
								break;
							}
						}
					}
					return;
				}
				synchronized (ScrollerNumberPicker.this) {
					for(Item item : itemList) {
						item.shift(speed * direction);
					}
				}
		    	//invoke the handler
		    	Message rMessage = new Message();							
				rMessage.what = MSG_INVALIDATE;
				handler.sendMessage(rMessage);
				try {Thread.sleep(2);}
				catch (InterruptedException e) {e.printStackTrace();}
			}
		}
		}).start();
	}
	
	/**
	 * Adds move to every row's committed position and clears any drag offset; used by setDefault
	 * and alignToSelected, which send no selection message of their own here.
	 */
	private synchronized void shiftItems(int move) {
		for(Item item : itemList) {
			item.shift(move);
		}
		//invoke the handler
		Message rMessage = new Message();							
		rMessage.what = MSG_INVALIDATE;
		handler.sendMessage(rMessage);
	}
	
	/**
	 * Runs on the touch thread and calls onItemSelecting directly, once for each row in the band,
	 * so one move can produce two calls.
	 */
	private void notifySelecting(){
		if(this.onSelectListener != null){
			for(Item item : itemList){
				if(item.isSelected()){
					onSelectListener.onItemSelecting(item.id, item.text);
				}
			}
		}
	}
        
    private void drawDividers(Canvas canvas) {
    	if(this.linePaint == null) {
        	linePaint = new Paint();
        	linePaint.setColor(lineColor);
        	linePaint.setAntiAlias(true);
        	linePaint.setStrokeWidth(1);
    	}

    	// The lines sit on the band edges that isSelected uses, at 152 and 198 px with the
    	// defaults.
    	canvas.drawLine(0, viewHeight / 2f - itemHeight / 2 + 2, 
									viewWidth, viewHeight / 2f - itemHeight / 2 + 2, linePaint);
    	canvas.drawLine(0, viewHeight / 2f + itemHeight / 2 - 2, 
									viewWidth, viewHeight / 2f + itemHeight / 2 - 2, linePaint);
    }
    
    private void drawFadeGradients(Canvas canvas) {
    	LinearGradient lg = new LinearGradient(0, 0, 0, gradientHeight,
                0xF2F2F2, 0xF2F2F2, Shader.TileMode.MIRROR);
		Paint paint = new Paint();
		paint.setShader(lg);
		canvas.drawRect(0, 0, viewWidth, gradientHeight, paint);

        lg = new LinearGradient(0, viewHeight - gradientHeight, 0, viewHeight,
                0xF2F2F2, 0xF2F2F2, Shader.TileMode.MIRROR);
		paint = new Paint();
		paint.setShader(lg);
		canvas.drawRect(0, viewHeight - gradientHeight, viewWidth, viewHeight, paint);
    }
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		// getDimension returns px, which is truncated to int for the row height.
		itemHeight = (int)attribute.getDimension(R.styleable.NumberPicker_slotHeight, 32);
		minTextSize = attribute.getDimension(R.styleable.NumberPicker_normalTextSize, 14);
		maxTextSize = attribute.getDimension(R.styleable.NumberPicker_selectedTextSize, 22);
		itemNumber = attribute.getInt(R.styleable.NumberPicker_slotNumber, 7);
		normalTextColor = attribute.getColor(R.styleable.NumberPicker_normalTextColor, 0xff000000);
		selectedTextColor = attribute.getColor(R.styleable.NumberPicker_selectedTextColor, 0xffff0000);
		lineColor = attribute.getColor(R.styleable.NumberPicker_wheelLineColor, 0xff000000);
		gradientHeight = attribute.getDimension(R.styleable.NumberPicker_wheelMaskHeight, 48);
		cyclic = attribute.getBoolean(R.styleable.NumberPicker_wheelRepeats, false);
		enabled = attribute.getBoolean(R.styleable.NumberPicker_wheelTouchable, true);
		attribute.recycle();
		// viewHeight follows the attributes read here; the context-only constructor sets it from
		// the defaults.
		viewHeight = itemNumber * itemHeight;
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
        	case MSG_INVALIDATE:
                invalidate();
                break;
        	case MSG_SELECTED:
        		// arg1 carries the row id and obj its text, as packed by the obtainMessage calls.
        		if(onSelectListener != null) onSelectListener.onItemSelected(msg.arg1, (String) msg.obj);
        		break;
        	}
		}
    };
    
    /**
     * Rows are rebuilt from data at once, which drops any scroll position; later changes to that
     * list are not seen until setData runs again.
     */
    public void setData(ArrayList<String> data){
    	dataList = data;
    	initData();
    }
    
    /**
     * Returns the id of the first row found in the band, or -1 when none is, as with an empty
     * list.
     */
    public int getSelected(){
		for(Item item : itemList){
			if(item.isSelected()){
				return item.id;
			}
		}
		return -1;
    }
    
	public String getSelectedText(){
		for(Item item : itemList){
			if(item.isSelected()){
				return item.text;
			}
		}
		return "";		
	}
    
    public boolean isTouching(){
    	return touching;
    }
    
	public boolean isPickerEnabled() {
		return enabled;
	}

	public void setEnable(boolean isEnable) {
		this.enabled = isEnable;
	}
	
	/**
	 * Centres the row at index by shifting all rows by its distance to the centre; with the
	 * defaults, row 0 at y 0 moves 150 px down. index must be a valid position, and no selection
	 * is reported.
	 */
	public void setDefault(int index){
		float move = itemList.get(index).getDistanceToCenter();
		shiftItems((int)move);
	}

	/**
	 * One row of the wheel: y is its committed position, move is the temporary drag offset, and y
	 * + move is where it is drawn.
	 */
	private class Item {
		public int id = 0;
		public String text = "";
		public int x = 0;
		public int y = 0;
		public int move = 0;
		private Paint textPaint;
		private Rect textBounds;
		
		public Item(){
		}
		
		public void draw(Canvas canvas) {
			if(this.textPaint == null) {
				textPaint = new Paint();
				textPaint.setAntiAlias(true);
			}
			
			if(this.textBounds == null){
				this.textBounds = new Rect();
			}

			if(this.isSelected()) {
				textPaint.setColor(selectedTextColor);
				float moveToSelect = this.getDistanceToCenter();
				if(!(moveToSelect > 0)) moveToSelect *= -1;
				// Size grows from minTextSize to maxTextSize as the row nears the centre: with 14
				// and 22, a row 25 px off in a 50 px row draws at 14 + 8 * 0.5 = 18, and a centred
				// row draws at 22.
				float textSize = minTextSize 
						+ (maxTextSize - minTextSize) 
						* (1 - moveToSelect / itemHeight);
				textPaint.setTextSize(textSize);
			} else {
				textPaint.setColor(normalTextColor);
				textPaint.setTextSize(minTextSize);
			}
			textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds);
			// Text is centred in the row both ways and is drawn only while part of it can fall
			// inside the view.
			if (this.isInView()){
				canvas.drawText(this.text, 
						(this.x + viewWidth / 2 - textBounds.width() / 2),
						(float)(this.y + this.move + itemHeight / 2 
								+ textBounds.height() / 2),
								textPaint);
			}
		} // end draw
		
		public boolean isInView(){
			if( (this.y + this.move) > viewHeight){
				return false;
			} else if((this.y + this.move) + itemHeight / 2 
							+ textBounds.height() / 2 < 0){
				return false;
			} else {
				return true;
			}
		}
		
		/**
		 * Replaces the offset rather than adding to it, so repeated MOVE events each carry the
		 * full drag.
		 */
		public void setOffset(int _move){
			this.move = _move;
		}

		public void shift(int _move){
			this.move = 0;
			this.y += _move;
		}
		
		/**
		 * True when the row's top edge or bottom edge falls in the band, or when the row covers
		 * the whole band. With the defaults, a row at y 150 passes the third test (150 <= 152 and
		 * 200 >= 198), while rows at 100 and 200 fail all three.
		 */
		public boolean isSelected(){
			if( (this.y + this.move) >= (viewHeight / 2f) 
															- itemHeight / 2 + 2
					&( (this.y + this.move) <= (viewHeight / 2f) 
															+ itemHeight / 2 - 2)) {
				return true;
			} 
			else if( ((this.y + this.move) + itemHeight
					>= (viewHeight / 2f) - itemHeight / 2 + 2)
					&((this.y + this.move) + itemHeight
					<= (viewHeight / 2f) + itemHeight / 2 - 2)){
				return true;
			}
			else if(((this.y + this.move) <= (viewHeight / 2f) 
															- itemHeight / 2 + 2)
					&((this.y + this.move) + itemHeight 
											>= (viewHeight / 2f) 
														+ itemHeight / 2 - 2)){
				return true;
			}
			 else {
				return false;
			}
		}		
		
		/**
		 * Pixels the row must move down to be centred; a negative value means it sits below the
		 * centre. A row at y 150 with the defaults gives 175 - 25 - 150 = 0.
		 */
		public float getDistanceToCenter(){
			return (viewHeight / 2f) - itemHeight / 2 - (this.y + this.move);
		}
	}

    /**
     * onItemSelected arrives through the handler after a scroll settles, while onItemSelecting is
     * called straight from touch moves.
     */
    public interface OnSelectListener {
    	public void onItemSelected(int id, String text);
    	public void onItemSelecting(int id, String text);
    }


	public int getListSize() {
		return this.itemList == null ? 0 : this.itemList.size();
	}

	public String getItemText(int index) {
		return this.itemList == null ? "" : this.itemList.get(index).text;
	}

	public void setOnSelectListener(OnSelectListener onSelectListener){
		this.onSelectListener = onSelectListener;
	}	
}
