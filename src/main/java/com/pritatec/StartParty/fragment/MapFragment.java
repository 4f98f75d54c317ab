/*
 * Shows a NormalWebView page whose address carries the login account, session id and planet, along
 * with pull-to-refresh and a button that opens QuestionActivity. The web view and title are static
 * so that the static receiver for action "102" can reload the page and reset the title from
 * SessionPrefs after the planet changes. The page also reloads on pull and on every visibility
 * change, and when Logger.enabled is set the cache is cleared before each reload.
 */
package com.pritatec.StartParty.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.activity.QuestionActivity;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.util.SessionPrefs;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.view.NormalWebView;
import com.pritatec.StartParty.view.WebSwipeLayout;

@SuppressLint("ValidFragment")
public class MapFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * These static fields are shared by all instances, so they point at the views from the most
     * recent onCreateView.
     */
    private static MainActivity mainActivity;
    private static NormalWebView webView;
    TextView questionButton;
    View rootView;
    static TextView title;
    protected WebSwipeLayout swipeLayout;

    public MapFragment(MainActivity context) {
        this.mainActivity = context;
    }

    public MapFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_map, container, false);
        initView();
        registerMapReceiver();
        return rootView;
    }

    private void initView() {

        title = (TextView) rootView.findViewById(R.id.title);
        questionButton = (TextView) rootView.findViewById(R.id.test);

        swipeLayout = (WebSwipeLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.style_main);

        // The title shows the planet stored in SessionPrefs.
        title.setText(SessionPrefs.getPlanet(mainActivity));

        webView = (NormalWebView) rootView.findViewById(R.id.webview);
        // The page address is built once when the view is created, from the account, session id
        // and planet current at that moment.
        webView.load("http://service.example/planet2/index.html?" + "login_account=" + AccountManager.getInstance(mainActivity).getAccount()
                + "&session_id=" + AccountManager.getInstance(mainActivity).getSessionId() + "&planet=" + SessionPrefs.getPlanet(mainActivity), null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the refresh spinner once any page load finishes, whether it was started by
                // a pull or by another reload.
                swipeLayout.setRefreshing(false);
            }
        });

        questionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startTestActivity = new Intent(mainActivity, QuestionActivity.class);
                startActivity(startTestActivity);
                AnalyticsUtils.onEvent(mainActivity, "go_test");
            }
        });

        swipeLayout.setViewGroup(webView);

    }

    @Override
    public void onRefresh() {
        // Passing true to clearCache also drops cached disk files; this happens only when
        // Logger.enabled is set.
        if (Logger.enabled)
            webView.clearCache(true);
        webView.reload();
    }

    public static void doNothing() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // A pager may call this before onCreateView; the page then loads when its view is made.
        if (webView == null) return;
        // Both branches do the same thing, so the page reloads whether the fragment is shown or
        // hidden.
        if (isVisibleToUser) {
            Log.e("setUserVisibleHint", "setUserVisibleHint");
            if (Logger.enabled)
                webView.clearCache(true);
            webView.reload();
        } else {
            Log.e("setUserVisibleHint", "setUserVisibleHint");
            if (Logger.enabled)
                webView.clearCache(true);
            webView.reload();
        }
    }

    /**
     * Static, and relies on the static webView and title set by initView. It reads the planet
     * through the receiving context.
     */
    private static BroadcastReceiver mapReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("102")) {
                webView.reload();
                title.setText(SessionPrefs.getPlanet(context));
            }
        }
    };

    public void registerMapReceiver() {
        IntentFilter myIntentFilterMapRe = new IntentFilter();
        myIntentFilterMapRe.addAction("102");
        mainActivity.registerReceiver(mapReceiver, myIntentFilterMapRe);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "onDestroy");
        // Pairs with the registration in registerMapReceiver, called from onCreateView.
        mainActivity.unregisterReceiver(mapReceiver);

    }

}
