/*
 * Displays a web page, fetched by GET or by POST with a body, and lets the page's JavaScript open
 * a moment's detail screen. Nothing loads until load is called; each call reapplies all settings,
 * registers this view as the MomentDetailAction JavaScript object, and starts the request.
 * showMomentDetial is called from the page and hands work to a Handler so the activity is started
 * from the thread that built the view. onTouchEvent consumes a touch-down that comes too soon
 * after the previous one.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatec.StartParty.activity.SoulerMomentDetailsActivity;
import com.pritatec.StartParty.util.StringUtils;

import org.apache.http.util.EncodingUtils;

public class NewMessageWebView extends WebView {
    private Context mContext;

    private String url;

    private String postData;

    private boolean postFlag;

    private static final String CACHE_DIR = "/webcache";

    public NewMessageWebView(Context context) {
        super(context);
        mContext = context;
    }

    public NewMessageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    private long lastClickTime;

    /**
     * Stores the request and then configures and loads, so it can be called again to load another
     * page.
     */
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
        // The page can only call methods of this class that carry @JavascriptInterface.
        addJavascriptInterface(this, "MomentDetailAction");
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        // Caching, DOM storage, database storage and the app cache are turned off, so each load
        // goes to the network.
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

    /**
     * A Handler made with no arguments posts to the thread that constructed the view.
     */
    Handler handler = new Handler();

    @JavascriptInterface
    public void showMomentDetial(final String id) {
        // WebView runs JavaScript interface calls on its own background thread, so the activity
        // start is posted to the handler.
        handler.post(new Runnable() {

            @Override
            public void run() {
                Log.e("JavascriptInterface", "id = " + id);
                Intent intent = new Intent(mContext, SoulerMomentDetailsActivity.class);
                // The id arrives as a string and must hold an integer; any other text makes
                // Integer.parseInt throw inside the posted runnable.
                intent.putExtra("id", Integer.parseInt(id));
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
                // second; one at 1500 ms is then 300 ms after the last and is passed on.
                if (current_time - lastClickTime < 300L) {
                    result = true;
                    lastClickTime = current_time;
                    break;
                }
                lastClickTime = current_time;
            // There is no break above, so a touch-down that is not consumed falls through to this
            // branch.
            default:
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }
}
