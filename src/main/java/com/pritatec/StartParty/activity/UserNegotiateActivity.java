/*
 * Shows the user agreement page from the server in a WebView. Links followed on that page open in
 * the same view, and the back button closes the screen.
 */
package com.pritatec.StartParty.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.view.ProgressWebView;

public class UserNegotiateActivity extends BaseActivity {

    ImageButton backButton;
    protected ProgressWebView progressWebView;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(0xff111622);
        setContentView(R.layout.activity_user_negotiate);
        backButton = (ImageButton) this.findViewById(R.id.back);


        webView = (WebView) findViewById(R.id.webView1);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        webView.loadUrl("http://api.partyapp.example/agreement/agreement.html");
        //网页上的链接在当前webview中打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this view and returning true keeps link taps inside the app's
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported in pairs under this page name.
        AnalyticsUtils.onActivityResume(this, "UserNegotiateActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onActivityPause(this, "UserNegotiateActivity");
    }
}
