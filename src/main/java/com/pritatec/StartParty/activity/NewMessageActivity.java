/*
 * Shows the signed-in user's message page in a NewMessageWebView wrapped by a pull-to-refresh
 * layout. The page query carries the "state" extra from the launching intent plus the account and
 * session id taken from AccountManager. Pulling down reloads the page, and the page-finished
 * callback stops the spinner. Going back broadcasts an intent with action "103" before finishing.
 */
package com.pritatec.StartParty.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.view.NewMessageWebView;
import com.pritatec.StartParty.view.WebSwipeLayout;

public class NewMessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    ImageButton backButton;
    String state;
    private static NewMessageWebView webView;
    protected WebSwipeLayout swipeLayout;
    View rootView;
    private TextView title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(0xff111622);
        setContentView(R.layout.new_message_activity);
        // Assumes the launching intent has extras with a "state" entry. getExtras() returns null
        // when there are none, so this line would throw.
        state = getIntent().getExtras().getString("state");
        title = (TextView)findViewById(R.id.title);
        backButton = (ImageButton) findViewById(R.id.back);
        webView = (NewMessageWebView)findViewById(R.id.webview);
        title.setText("消息");


        initView();
    }

    private void initView() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent("103");
                // Sent with the extra "number" set to "00" to whatever listens for action "103".
                mIntent.putExtra("number", "00");
                Log.e("hahahahah", "ahahahaha111111");
                sendBroadcast(mIntent);
                finish();
            }
        });

        swipeLayout = (WebSwipeLayout) findViewById(R.id.swipe_refresh_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.base_color);
        // Each query value is URI-encoded, so an account or session id holding characters such as
        // & or = cannot break the query string.
        webView.load("http://api.app.example/info/index1.html?state=" + Uri.encode(state)
                + "&login_account=" + Uri.encode(AccountManager.getInstance(this).getAccount())
                + "&session_id=" + Uri.encode(AccountManager.getInstance(this).getSessionId()), null);

        Log.e("webView.tranParams","webView.tranParams = http://api.app.example/info/index1.html?state=1&login_account="
                + AccountManager.getInstance(this).getAccount());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clears the refresh spinner started by a pull, both after the first load and
                // after each reload.
                swipeLayout.setRefreshing(false);
            }
        });
        swipeLayout.setViewGroup(webView);

    }

    @Override
    public void onRefresh() {
        // The cache is dropped only when Logger.enabled; otherwise reload may serve cached
        // content.
        if (Logger.enabled) {
            webView.clearCache(true);
        }
        webView.reload();
    }


}
