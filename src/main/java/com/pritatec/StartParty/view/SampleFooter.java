/*
 * Footer view that inflates one of two layouts into itself based on state: 0 inflates
 * sample_footer and 1 inflates end_footer.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pritatec.StartParty.R;

public class SampleFooter extends RelativeLayout {

	/**
	 * @param state
	 * 0 sample
	 * 1 load finish
	 */
	public SampleFooter(Context context, int state) {
		super(context);
		init(context, state);
	}

	/**
	 * @param state
	 * 0 sample
	 * 1 load finish
	 */
	public SampleFooter(Context context, AttributeSet attrs, int state) {
		super(context, attrs);
		init(context, state);
	}
	/**
	 * @param state
	 * 0 sample
	 * 1 load finish
	 */
	public SampleFooter(Context context, AttributeSet attrs,int defStyle, int state){
		super(context, attrs, defStyle);
		init(context, state);
	}
	
	/**
	 * Calling init again adds a second inflated layout next to the first.
	 */
	public void init(Context context, int state){
		// Any other state value inflates nothing and leaves the footer empty.
		if(state == 0){
			inflate(context, R.layout.sample_footer, this);
		}else if(state == 1){
			inflate(context, R.layout.end_footer, this);
		}
	}

}
