/*
 * Displays a web page, fetched by GET or by POST with a body, and lets its JavaScript open a
 * user's profile. load stores the request and then applies all settings, registers this view as
 * the HeartAction JavaScript object, and starts loading. showUserDetial chooses the target screen
 * by comparing the account with the signed-in one and posts the activity start through a Handler.
 * onTouchEvent consumes a touch-down that comes too soon after the previous one.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.activity.UserDetialActivity;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.fragment.MakeFriendsUIFragment;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.util.StringUtils;

import org.apache.http.util.EncodingUtils;

public class NormalWebView extends WebView {
	private Context mContext;

	private String url;

	private String postData;

	private boolean postFlag;

	private static final String CACHE_DIR = "/webcache";

	public NormalWebView(Context context) {
		super(context);
		mContext = context;
	}

	public NormalWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	private long lastClickTime;

	public void load(String url, String postData) {
		this.url = url;
		this.postData = postData;
		initView();
	}

	private void initView() {
		setWebViewClient(new WebViewClient());
		// Clears history so back navigation in the view does not return to an earlier page.
		clearHistory();
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Only this class's @JavascriptInterface methods can be reached from the page.
		addJavascriptInterface(this, "HeartAction");
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setDisplayZoomControls(false);
		// With caching and web storage off, each load goes to the network.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setDomStorageEnabled(false);
		getSettings().setDatabaseEnabled(false);
		getSettings().setAppCacheEnabled(false);
		// An empty postData means a plain GET; otherwise the body is sent as a UTF-8 POST.
		if (StringUtils.isEmpty(postData)) {
			loadUrl(url);
		} else {

			postUrl(url, EncodingUtils.getBytes(postData, "UTF-8"));

		}

	}

	Handler handler = new Handler();

	@JavascriptInterface
	public void showUserDetial(final String userLoginAccount) {
		// The JavaScript call runs on WebView's background thread, so the work is posted to the
		// handler bound to the thread that built the view.
		handler.post(new Runnable() {

			@Override
			public void run() {
				Intent intent;
				// The signed-in user's own account opens MainActivity with a flag; any other
				// account opens UserDetialActivity, marked as a friend when it is in
				// MakeFriendsUIFragment.friendNames.
				if (userLoginAccount.equals(AccountManager.getInstance(mContext).getAccount())) {
					intent = new Intent(mContext, MainActivity.class);
					intent.putExtra("sikp_to_user_info", true);
				} else {
					intent = new Intent(mContext, UserDetialActivity.class);
					intent.putExtra("login_account", userLoginAccount);
					if (MakeFriendsUIFragment.friendNames.contains(userLoginAccount)) {
						intent.putExtra("is_friend", true);
					}
				}
				AnalyticsUtils.onEvent(mContext, "click_star");
				mContext.startActivity(intent);
			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A second touch-down within 300 ms is consumed here
			long current_time = System.currentTimeMillis();
			// Example: touch-downs at 1000 ms and 1200 ms pass on the first and consume the
			// second, since the gap is under 300 ms.
			if (current_time - lastClickTime < 300L) {
				result = true;
				lastClickTime = current_time;
				break;
			}
			lastClickTime = current_time;
		// A touch-down that is not consumed falls through to here, because the case above has no
		// break.
		default:
			result = super.onTouchEvent(event);
			break;
		}
		return result;
	}
}
