/*
 * EditText that reports taps on its left or right compound drawable to listeners. When a touch is
 * released, it checks the right drawable first and then the left, each against a strip at that
 * edge as wide as the drawable. A hit calls the listener and consumes the event; any other touch
 * goes to normal EditText handling.
 */
package com.pritatec.StartParty.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class XEditText extends EditText {
	/**
	 * Indices into the array from getCompoundDrawables, which is ordered left, top, right, bottom.
	 */
	final int indexLeft = 0;
	final int indexTop = 1;
	final int indexRight = 2;
	final int indexBottom = 3;
	private OnDrawableRightClickListener rightListener;
	private OnDrawableLeftClickListener leftListener;

	public XEditText(Context context) {
		super(context);
	}

	public XEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public XEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	// 设置右边DrawableRight监听
	public void setDrawableRightListener(OnDrawableRightClickListener listener) {
		this.rightListener = listener;
	}

		// 设置左边DrawableLeft监听
	public void setDrawableLeftListener(OnDrawableLeftClickListener listener) {
		this.leftListener = listener;
	}

	@SuppressLint("ClickableViewAccessibility") 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stays true when a drawable hit breaks out of the switch, so that release is consumed and
		// never reaches the text field's own handling.
		boolean consume = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:

			if (null != rightListener) {
				Drawable drawableRight = getCompoundDrawables()[indexRight];
				if (drawableRight != null
						&& event.getX() >= (getWidth() - drawableRight.getBounds().width())) {
					rightListener.onRightClick(this);
					break;
				}
			}
				// Checked only when the right side had no listener or was not hit, so the right
				// drawable wins when both match.
				if (null != leftListener) {
					Drawable drawableLeft = getCompoundDrawables()[indexLeft];
					if (drawableLeft != null
							&& event.getX() <= drawableLeft.getBounds().width()) {
						leftListener.onLeftClick(this);
						break;
					}
			}
			// no drawable was hit: fall through to the default handling

		default:
			// Every action other than a release comes straight here, and the result of the normal
			// handling is returned.
			consume = super.onTouchEvent(event);
			break;
		}

		return consume;
	}

	public interface OnDrawableRightClickListener {
		void onRightClick(View v);
	}

		public interface OnDrawableLeftClickListener {
		void onLeftClick(View v);
	}

}
