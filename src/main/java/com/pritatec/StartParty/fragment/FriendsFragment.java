package com.pritatec.StartParty.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.CurrentUserMessageInfo;
import com.pritatec.StartParty.adapter.MyFragmentPagerAdapter;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.util.SoulApi;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FriendsFragment extends Fragment {

    /**
     * Static so that the static receiver and refreshUserInfo can reach it. Only the one-argument
     * constructor sets it, and every instance shares the value.
     */
    public static MainActivity mainActivity;

    /**
     * Leaves mainActivity at whatever an earlier instance set, and onCreateView dereferences it.
     */
    public FriendsFragment() {
    }

    public FriendsFragment(MainActivity context) {
        this.mainActivity = context;
    }

    private TextView tabView1, tabView2;

    /**
     * 页卡滑动管理工具
     */
    private ViewPager mPager;

    /**
     * 页卡视图集合
     */
    private ArrayList<Fragment> fragmentList;

    /**
     * 当前页卡编号
     */
    private int currentIndex = 0;

    /**
     * 页卡总数
     */
    public static final int TAB_COUNT = 2;

    private int savedTabIndex;

    Resources resources;

    /**
     * 动画图片宽度
     */
    private int cursorWidth;
    /**
     * 动画图片偏移量
     */
    private int offset = 0;

    Fragment fragmentOne;
    Fragment fragmentTwo;
    private Fragment conversationFragment;
    /**
     * Never assigned in this class, so createConversationFragment always builds a new list
     * fragment.
     */
    private Fragment cachedConversationFragment = null;
    private MakeFriendsUIFragment makeFriendsFragment;

    /**
     * Acts only on action "103" whose "number" extra equals "11". It reads the "userid" extra,
     * drops its first three characters and passes the rest to refreshUserInfo. For example, an
     * extra of "xyz42" refreshes user "42". A missing extra or an id shorter than three characters
     * throws here.
     */
    public static BroadcastReceiver userInfoRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("hahahaha", "hahahah");
            if (intent.getAction().equals("103")) {
                String number = intent.getExtras().getString("number");
                if (number.equals("11")) {
                    String userId = intent.getExtras().getString("userid").substring(3);
                    refreshUserInfo(userId);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params of the XML root view are not applied.
        View view = inflater.inflate(R.layout.fragment_home, null);

        IntentFilter myIntentFilterTabRe = new IntentFilter();
        myIntentFilterTabRe.addAction("103");
        // Registered on the activity rather than the fragment, so onDestroyView must unregister it
        // before the next onCreateView registers it again.
        mainActivity.registerReceiver(userInfoRefreshReceiver, myIntentFilterTabRe);

        resources = getResources();
        // The tabs are bound before the pager is built, so the tab views exist by the time the
        // first page change tries to recolor them.
        bindTabs(view);
        initPager(view);
        TranslateAnimation animation = new TranslateAnimation(cursorWidth, offset, 0, 0);
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        getActivity().unregisterReceiver(userInfoRefreshReceiver);
    }

    private void bindTabs(View view) {
        tabView1 = (TextView) view.findViewById(R.id.tv_tab_1);
        tabView2 = (TextView) view.findViewById(R.id.tv_tab_2);
        tabView1.setOnClickListener(new TabClickListener(0));
        tabView2.setOnClickListener(new TabClickListener(1));
    }


    /**
     * The order in which pages are added fixes their indexes: the conversation list is 0 and the
     * friend list is 1. The tab listeners and the switch in onPageSelected depend on these
     * numbers.
     */
    private void initPager(View rootview) {
        mPager = (ViewPager) rootview.findViewById(R.id.vPager);
        fragmentList = new ArrayList<>();

        conversationFragment = createConversationFragment();
        // The friend list gets the same host activity, which also receives its scroll-direction
        // reports through setScrollCallback.
        makeFriendsFragment = new MakeFriendsUIFragment(mainActivity);
        makeFriendsFragment.setScrollCallback(mainActivity);
        fragmentList.add(conversationFragment);
        fragmentList.add(makeFriendsFragment);

        // The child fragment manager nests the pages in this fragment, so they follow its
        // lifecycle.
        mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mPager.setCurrentItem(0);
        // A new pager starts on page 0, also when the view is made again.
        currentIndex = 0;
    }

    /**
     * Returns the cached fragment when one is set. Otherwise it builds a ConversationListFragment
     * configured by a URI. Per the inline comments, each query value says whether that
     * conversation type is shown aggregated: group and system are aggregated, while private and
     * discussion are listed one per conversation.
     */
    private Fragment createConversationFragment() {
        Fragment fragment;
        if (cachedConversationFragment == null) {
            Log.e("context.getApplicationInfo().packageName", "context.getApplicationInfo().packageName = " + mainActivity.getApplicationInfo().packageName);
            ConversationListFragment listFragment = new ConversationListFragment();
            fragment = listFragment;

            // The URI uses the scheme rong, takes the app's package name as host and
            // conversationlist as path, and adds one query parameter per conversation type name.
            Uri uri = Uri.parse("rong://" + mainActivity.getApplicationInfo().packageName).buildUpon()
                    .appendPath("conversationlist")
                    .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话是否聚合显示
                    .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//群组
                    .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//讨论组
                    .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true")//系统
                    .build();
            listFragment.setUri(uri);

        } else {
            fragment = cachedConversationFragment;
        }
        return fragment;
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Tab colors change only when moving to the other page, judged against currentIndex before
         * it is overwritten. For example, moving from page 0 to page 1 grays tab 1 and whitens tab
         * 2.
         */
        @Override
        public void onPageSelected(int arg0) {
            Animation animation = null;
            Log.e("onPageSelected1", "arg0 = " + arg0);
            Log.e("onPageSelected1", "currIndex = " + currentIndex);
            switch (arg0) {
                //切换到第一页
                case 0:
                    if (currentIndex == 1) {
                        animation = new TranslateAnimation(cursorWidth, offset, 0, 0);
                        tabView2.setTextColor(resources.getColor(R.color.textcolor_gray));
                        tabView1.setTextColor(resources.getColor(R.color.color_white));
                    }

                    break;
                //切换到第二页
                case 1:
                    if (currentIndex == 0) {
                        animation = new TranslateAnimation(offset, cursorWidth, 0, 0);
                        tabView1.setTextColor(resources.getColor(R.color.textcolor_gray));
                        tabView2.setTextColor(resources.getColor(R.color.color_white));
                    }
                    break;

            }
            // Updated after the switch because the switch must compare against the previous page.
            currentIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }


    /**
     * Asks SoulApi for the user's recent data, passing an empty third argument. Errors are
     * ignored, so the cache keeps its old entry.
     */
    private static void refreshUserInfo(String userID) {
        SoulApi.getRecentUserDynamic(mainActivity, userID, "", new HttpCallback() {
            @Override
            public void onSuccess(Object state) {
                handleUserInfo((Response<CurrentUserMessageInfo>) state);
            }

            @Override
            public void onError(int code, String message) {

            }

            public void handleUserInfo(Response<CurrentUserMessageInfo> state) {

                final CurrentUserMessageInfo currentUserMessageInfo = state.getData();
                Log.e("getCurrentUserMessage", "userID = " + userID);
                Log.e("getCurrentUserMessage", "getCurrentUserMessage currentUserMessageInfo.getUserId() = "
                        + currentUserMessageInfo.getUserId() + " currentUserMessageInfo.getNickName() = "
                        + currentUserMessageInfo.getNickName() + " currentUserMessageInfo.getIcon() = "
                        + currentUserMessageInfo.getIcon());

                // The RongIM id is "rc_" followed by the user id the server returned, and the icon
                // string is parsed as the avatar URI.
                RongIM.getInstance().refreshUserInfoCache(new UserInfo("rc_" + currentUserMessageInfo.getUserId(),
                        currentUserMessageInfo.getNickName(), Uri.parse(currentUserMessageInfo.getIcon())));

            }

        });
    }


    /**
     * 头标点击监听
     */
    public class TabClickListener implements View.OnClickListener {
        private int index = 0;

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Clicks and swipes share one path: when this changes the page, the pager calls
            // onPageSelected, which recolors the tabs.
            mPager.setCurrentItem(index);
        }
    }

}
