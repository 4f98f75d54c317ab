/*
 * Runs a countdown on the TextView used to request an SMS code. While it runs, the view is not
 * clickable and shows the whole seconds left with the first two characters in red. When it
 * finishes, the view shows the retry text and becomes clickable again.
 */
package com.pritatec.StartParty.util;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class SmsCountDownTimer extends CountDownTimer {

	private TextView mTextView;//CountDownTimer收验证码的textview

	/**
	 * 
	 * @param textView
	 *            控件
	 * @param millisInFuture
	 *            总时长
	 * @param countDownInterval
	 *            间隔时间
	 */
	public SmsCountDownTimer(TextView textView,long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mTextView = textView;
	}
	@Override
	public void onTick(long millisUntilFinished) {//防止计时过程中重复点击
		mTextView.setClickable(false);
		// Integer division drops the fraction, so 59800 ms shows 59.
		mTextView.setText(millisUntilFinished / 1000+"秒后可重新发送");
		SpannableString spannableString = new SpannableString(mTextView.getText().toString());
		ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
		// Colours characters 0 and 1. These are the seconds when there are two digits. With one
		// digit left, as in 9, the span also covers the character that follows.
		spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.setText(spannableString);
	}
	@Override
	public void onFinish() {//重新给Button设置文字
		mTextView.setText("重新获取验证码");
		mTextView.setClickable(true);//点击事件使能
	}

	

}
