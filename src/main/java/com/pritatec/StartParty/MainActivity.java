/*
 * Builds four page fragments into a ViewPager under a tab bar, restores the login and chat
 * session, and jumps to the me page when the launching intent asks for it. A dot over the tab bar
 * follows the server's count of new trend messages: checkNewMessages sets it on each resume and
 * after an auto-login, and a "103" broadcast can hide it. onActivityResult hands results from
 * screens the pages open to every fragment, nested ones included, that implements the matching
 * listener interface.
 */
package com.pritatec.StartParty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.pritatec.StartParty.activity.NewMessageActivity;
import com.pritatec.StartParty.adapter.FragmentViewPagerAdapter;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.callback.ScrollCallback;
import com.pritatec.StartParty.fragment.FriendsFragment;
import com.pritatec.StartParty.fragment.MapFragment;
import com.pritatec.StartParty.fragment.MyselfUIFragment;
import com.pritatec.StartParty.fragment.SquareFragment;
import com.pritatec.StartParty.helper.MainTabRunViewHelper;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.model.TrendsMessageInfo;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.util.SessionPrefs;
import com.pritatec.StartParty.util.SoulApi;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * The main screen: pages 0 planet map, 1 moments feed, 2 friends, 3 me, under the tab bar.
 * Results of the screens its pages open come back here and go on to the pages that listen.
 */
public class MainActivity extends BaseActivity implements ScrollCallback {

    /** A page that keeps a list of users ("info_key" add, "delete_key" remove). */
    public interface UserChangeListener {
        /**
         * onActivityResult calls this with key "info_key" for request 5; user is whatever the
         * result's extra holds, so it is null when that extra is absent.
         */
        void onUserChanged(String key, UserInfo user);
    }

    /** A page that shows the user and moments ("change_user_info", "info_key", "delete_key"). */
    public interface MomentUserListener {
        /**
         * onActivityResult fills only the argument its key carries and passes null for the other:
         * user for "change_user_info", moment for "info_key" and "delete_key".
         */
        void onMomentAndUserChanged(String key, UserInfo user, SoulerMoment moment);
    }

    ViewPager viewPager;
    View tabBar;
    MainTabRunViewHelper tabHelper;
    /**
     * A page's position in this list is its pager index, and showUserPage relies on index 3.
     */
    List<Fragment> pages = new ArrayList<>();
    /**
     * Bound in bindMessageDot; the receiver and both check callbacks write to it, so it must be
     * set before any of them runs.
     */
    private View messageDot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages get this activity through their constructors, so they are built anew and not
        // restored from a saved state.
        super.onCreate(null);
        setStatusBarColor(0xff111622);
        setContentView(R.layout.activity_main);
        viewPager = findView(R.id.main_pager);
        tabBar = findView(R.id.main_tab_bar);
        // The order of these adds fixes each page's index: map 0, square 1, friends 2, me 3.
        pages.add(new MapFragment(this));
        pages.add(new SquareFragment(this));
        pages.add(new FriendsFragment(this));
        MyselfUIFragment myselfPage = new MyselfUIFragment(this);
        // The me page reports list flings through this activity's onTabVisibilityChanged.
        myselfPage.setCallBack(this);
        pages.add(myselfPage);
        new FragmentViewPagerAdapter(getSupportFragmentManager(), viewPager, pages);
        tabHelper = new MainTabRunViewHelper(this, R.id.main_tab_bar, viewPager);
        // Runs before restoreSession because a successful auto-login calls checkNewMessages, which
        // writes to messageDot.
        bindMessageDot();

        restoreSession();
        showUserPage(getIntent());
    }

    /**
     * The tab bar's dot tells of new likes and comments; a tap opens them, and their page's back ("103", "00")
     * or the next check, once nothing is new, hides the dot.
     */
    private void bindMessageDot() {
        messageDot = findView(R.id.dian_ten);
        messageDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, NewMessageActivity.class).putExtra("state", "1"));
            }
        });
        // Registered here and unregistered in onDestroy, so the receiver lasts exactly as long as
        // the activity.
        registerReceiver(messageReceiver, new IntentFilter("103"));
    }

    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "00" hides the dot; other values, or no extra at all, leave it as it is.
            if ("00".equals(intent.getStringExtra("number"))) {
                messageDot.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Checking again on every resume refreshes the dot after returning from
        // NewMessageActivity.
        checkNewMessages();
    }

    private void checkNewMessages() {
        SoulApi.getTrendMessage(this, 0, new HttpCallback<Response<TrendsMessageInfo>>() {
            @Override
            public void onSuccess(Response<TrendsMessageInfo> response) {
                // Example: a number of "00" hides the dot and "02" shows it. A null number also
                // shows it, since "00".equals(null) is false.
                messageDot.setVisibility("00".equals(response.getData().getNumber()) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(messageReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent instead of the one that first started the
        // activity.
        setIntent(intent);
        showUserPage(intent);
    }

    private void showUserPage(Intent intent) {
        // The extra name is used exactly as spelled; index 3 is the me page because of the add
        // order in onCreate.
        if (intent.getBooleanExtra("sikp_to_user_info", false)) {
            viewPager.setCurrentItem(3);
        }
    }

    /**
     * After a restart only the saved account is known: log it in again, then connect the chat.
     */
    private void restoreSession() {
        AccountManager accountManager = AccountManager.getInstance(this);
        // A null session id means nothing is logged in yet, so the saved account has to log in
        // before the chat can connect.
        if (accountManager.getSessionId() == null) {
            accountManager.autoLogin(this, new HttpCallback<Response<UserInfo>>() {
                @Override
                public void onSuccess(Response<UserInfo> response) {
                    connectChat(response.getData().getToken());
                    // Repeated here because the check from onResume can run before this
                    // asynchronous login has finished.
                    checkNewMessages();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                }
            });
        } else {
            // With a live session the chat token comes from SessionPrefs instead of a login
            // response.
            connectChat(SessionPrefs.getToken(this));
        }
    }

    private void connectChat(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Only connection errors are logged; success and an incorrect token are ignored.
                Log.e("MainActivity", "chat connect error " + errorCode);
            }

            @Override
            public void onTokenIncorrect() {
            }
        });
    }

    /**
     * 1 NewTrendsActivity (a new moment), 2 SoulerMomentDetailsActivity (a deleted moment),
     * 5 FriendCheckListActivity (a new friend), 6 UserMessageChangeActivity/SettingActivity (the
     * changed user).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and results without data are dropped before any page is told.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 1) {
            // Example: request 1 returning a moment under "info_key" calls
            // onMomentAndUserChanged("info_key", null, moment) on each matching page.
            for (MomentUserListener page : findPages(MomentUserListener.class)) {
                page.onMomentAndUserChanged("info_key", null, (SoulerMoment) data.getSerializableExtra("info_key"));
            }
        } else if (requestCode == 2) {
            for (MomentUserListener page : findPages(MomentUserListener.class)) {
                page.onMomentAndUserChanged("delete_key", null, (SoulerMoment) data.getSerializableExtra("delete_key"));
            }
        } else if (requestCode == 5) {
            for (UserChangeListener page : findPages(UserChangeListener.class)) {
                page.onUserChanged("info_key", (UserInfo) data.getSerializableExtra("info_key"));
            }
        } else if (requestCode == 6) {
            for (MomentUserListener page : findPages(MomentUserListener.class)) {
                page.onMomentAndUserChanged("change_user_info", (UserInfo) data.getSerializableExtra("change_user_info"), null);
            }
        }
    }

    /**
     * The pages and the pages inside them (the friends page holds its own) of the given type.
     */
    private <T> List<T> findPages(Class<T> type) {
        List<T> found = new ArrayList<>();
        List<FragmentManager> managers = new ArrayList<>();
        managers.add(getSupportFragmentManager());
        // This is an index loop and not a for-each because the list grows while it is walked; a
        // for-each over a growing ArrayList would throw ConcurrentModificationException.
        for (int i = 0; i < managers.size(); i++) {
            for (Fragment fragment : managers.get(i).getFragments()) {
                if (type.isInstance(fragment)) {
                    found.add(type.cast(fragment));
                }
                // Every fragment queues its child manager, so the walk reaches nested fragments at
                // any depth, breadth first.
                managers.add(fragment.getChildFragmentManager());
            }
        }
        return found;
    }

    /**
     * A page's list was flung: show (VISIBLE) or hide (GONE) the tab bar.
     */
    @Override
    public void onTabVisibilityChanged(int visibility, int tab) {
        // The tab argument is ignored; only the visibility is applied.
        tabBar.setVisibility(visibility);
    }
}
