/*
 * A splash screen that counts down from 3 on a skip label, then routes to the next screen; a tap
 * on the label routes at once. A Handler reposts one Runnable each second, and skipPressed stops
 * the countdown from opening a second screen after a tap already did. The route depends on
 * AccountManager's login state and the planet value stored in SessionPrefs.
 */
package com.pritatec.StartParty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.util.SessionPrefs;

public class StartActivity extends Activity implements View.OnClickListener {
	private TextView skipText;
	private TextView unusedText;
	private static final int COUNTDOWN_SECONDS = 3;
	/**
	 * Static, so every instance shares it; onCreate resets it before the first post.
	 */
	private static int time = 0;
	AccountManager userCenter;
	private boolean skipPressed = false;                    //注意，这事关于用户的点击事件，如果没点的话，我们才会自动启动下一界面

	Handler handler = new Handler();
	/**
	 * Shows the current value, then either reposts itself in 1000 ms or, at 0, opens the next
	 * screen, and decrements last. Starting from 3, the label reads 3, 2, 1, 0 over about three
	 * seconds and time ends at -1.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			skipText.setText("跳过("+time+")");
			if (time > 0)
				handler.postDelayed(this, 1000);
			else if(!skipPressed){
				enterNextScreen();
			}
			time--;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		userCenter = AccountManager.getInstance(this);
		AnalyticsUtils.init(this);

		initView();
		time = COUNTDOWN_SECONDS;
		handler.post(runnable);
	}

	private void initView() {
		skipText = (TextView) findViewById(R.id.info);
		skipText.setOnClickListener(this);
	}

	public void onClick(View v) {
		//如果点击相应的按钮
		if (v == skipText) {
			skipPressed = true;
			enterNextScreen();
		}
	}
	/**
	 *跳转下一个页面
	 */
	private void enterNextScreen(){
		// A logged-in user goes to MainActivity unless the stored planet is exactly 0, which leads
		// to QuestionActivity. A null planet also reaches MainActivity, since equals on null is
		// false. Anyone not logged in goes to WeclomeActivity, and finish drops the splash from
		// the back stack.
		Log.e("userCenter.isLogin()", "userCenter.isLogin() = " + userCenter.isLoggedIn());
		if (userCenter.isLoggedIn()){
			if (!"0".equals(SessionPrefs.getPlanet(this))){
				Intent intent = new Intent(StartActivity.this,MainActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, QuestionActivity.class);
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(StartActivity.this,WeclomeActivity.class);
			startActivity(intent);
		}
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsUtils.onActivityResume(this, "StartActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsUtils.onActivityPause(this, "StartActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back during the countdown closes the splash: no screen opens after it.
		handler.removeCallbacks(runnable);
	}
}
