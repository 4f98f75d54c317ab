/*
 * Shows the question_cotent layout under a dark status bar and reports its resume and pause to
 * AnalyticsUtils.
 */
package com.pritatec.StartParty.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.util.AnalyticsUtils;

public class TribeOKActivity extends BaseActivity{

	ImageView leftImage;
	ImageView rightImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColor(0xff111622);
		setContentView(R.layout.question_cotent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsUtils.onActivityResume(this, "TribeOKActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsUtils.onActivityPause(this, "TribeOKActivity");
	}
}
