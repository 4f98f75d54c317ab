/*
 * Header of the friend list showing a count. Taps on the whole header go to the listener passed in
 * by the caller.
 */
package com.pritatec.StartParty.feed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pritatec.StartParty.R;

public class NumberHeaderHolder extends BaseHolder {
	
	public TextView numberView;

	public NumberHeaderHolder(Context context, View.OnClickListener l) {
		super(context, R.layout.layout_friend_list_head);
		
		numberView = findView(R.id.number);
		rootView.setOnClickListener(l);
		
		setNumber(0);
	}
	
	public void setNumber(int number) {
		
		// Zero or negative hides the count, so the constructor's setNumber(0) starts it hidden.
		// The text is set either way.
		if(number <= 0)
			numberView.setVisibility(View.GONE);
		else
			numberView.setVisibility(View.VISIBLE);
		
		numberView.setText("" + number);
	}
	
}
