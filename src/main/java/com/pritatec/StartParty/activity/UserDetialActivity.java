/*
 * Shows one user's profile page: a header with avatar, counts and signature, above a paged list of
 * that user's moments, plus a bar with follow and chat buttons. onCreate reads the account and
 * entry source from the intent. initView wires the list, header, footer, buttons and animations,
 * then calls onRefresh, which resets to page 1 and calls loadMoments. A non-load-more call also
 * fetches the profile, whose isFriend value sets the follow button image, updates the adapter and
 * decides whether onClick follows or unfollows. Load-more callbacks advance the shared page field,
 * and a scroll listener fades the follow bar by the last scroll direction.
 */
package com.pritatec.StartParty.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.adapter.SoulerMomentAdapter;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.dialog.AddFriendDialog;
import com.pritatec.StartParty.feed.UserDetailHeadHolder;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.model.PageResult;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.SessionPrefs;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.util.ToastUtils;
import com.pritatec.StartParty.view.AspectRatioImageView;
import com.pritatec.StartParty.view.SampleFooter;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

//个人详情页

public class UserDetialActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private LuRecyclerView luRecyclerView;
    private SoulerMomentAdapter momentsAdapter;
    /**
     * Moments gathered across all loaded pages; after each response this same list is handed to
     * the adapter.
     */
    private List<SoulerMoment> moments;
    private LuRecyclerViewAdapter wrapperAdapter = null;
    /**
     * Next page to request, counted from 1; onRefresh resets it to 1, a delayed load-more
     * increments it and a failed load-more decrements it.
     */
    private int page = 1;
    /**
     * Total record count from the latest moments response; load-more stops once moments.size()
     * reaches it.
     */
    private int totalCount;
    private int size = 10;
    /**
     * True only until the first onRefresh, which hides the footer instead of re-adding it.
     */
    private boolean firstLoad = true;
    private SampleFooter footer;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyText;
    private int fromSource; // 入口来源：0 显示关注栏，1 隐藏关注栏
    private TextView title;
    private String loginAccount;
    private RelativeLayout addFriendLayout;
    private AspectRatioImageView addFriendButton;
    private AspectRatioImageView talkButton;
    private UserDetailHeadHolder headerView;
    private UserInfo userInfo;
    /**
     * Follow state from the profile response; 0 until that response arrives, and set to 1 or 0 by
     * a successful follow or unfollow.
     */
    private int isFriend;
    private AlphaAnimation fadeOutAnimation;
    private AddFriendDialog addFriendDialog;
    private AlphaAnimation fadeInAnimation;
    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_DOWN = 1;
    private static final int SCROLL_UP = 2;
    /**
     * Last direction seen by onScrolled, read and reset to SCROLL_NONE when a fling starts
     * settling.
     */
    private int scrollDirection = SCROLL_NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(0xFF111622);
        setContentView(R.layout.user_detail_activity);
        // The profile owner's account, sent with both the moments request and the profile request.
        loginAccount = getIntent().getStringExtra("login_account");
        // A missing extra gives 0, so the follow bar is shown.
        fromSource = getIntent().getIntExtra("squa_comment_from", 0);
        moments = new ArrayList<>();
        initView();
    }

    private void initView() {
        emptyText = (TextView) findViewById(R.id.null_text);
        title = (TextView) findViewById(R.id.title);
        swipeRefreshLayout = findView(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.base_color);
        //判断是否显示关注框
        addFriendLayout = (RelativeLayout) findViewById(R.id.add_friend_layout);
        // A value other than 0 or 1 leaves the visibility set by the layout.
        if (fromSource == 0) {
            addFriendLayout.setVisibility(View.VISIBLE);
        } else if (fromSource == 1) {
            addFriendLayout.setVisibility(View.GONE);
        }

        luRecyclerView = findView(R.id.list);
        luRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // isFriend is still 0 here; the profile response later passes the real value through
        // setIsFriend.
        momentsAdapter = new SoulerMomentAdapter(this, false, isFriend);
        // The wrapper holds the header and footer around the moments adapter, so refreshes of the
        // whole list go through wrapperAdapter.
        wrapperAdapter = new LuRecyclerViewAdapter(momentsAdapter);
        luRecyclerView.setAdapter(wrapperAdapter);
        headerView = new UserDetailHeadHolder(this, this, false);
        wrapperAdapter.addHeaderView(headerView.getView());

        footer = new SampleFooter(this, 0);
        wrapperAdapter.addFooterView(footer);
        initListeners();
        addFriendButton = findView(R.id.add_friend);
        // The activity itself is the click listener; onClick tells the two buttons apart by
        // identity.
        addFriendButton.setOnClickListener(this);
        talkButton = findView(R.id.talk);
        talkButton.setOnClickListener(this);

        addFriendDialog = new AddFriendDialog(this);
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(300);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(500);
        // Runs last because onRefresh touches the footer, the list and the refresh layout, all
        // created above.
        onRefresh();

    }

    // 加载更多与滚动监听
    private void initListeners() {

        luRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With totalCount 25 and size 10: after page 1 (10 items) and page 2 (20 items)
                // more remain, so page 3 is fetched; at 25 items the else branch ends paging.
                if (moments.size() < totalCount) {
                    // Handler() uses the calling thread's looper; after 500 ms the page field is
                    // advanced and the next page requested.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            loadMoments(page, size, true);
                        }
                    }, 500);
                } else {
                    // Ends paging and drops the footer; a later onRefresh adds the footer back.
                    luRecyclerView.setNoMore(true);
                    if (footer != null) {
                        wrapperAdapter.removeFooterView();
                    }
                }
            }
        });
        luRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (fromSource == 0) {
                    // Acts only when a fling begins settling and the viewed user is not followed,
                    // so a followed user's bar is never faded.
                    if (newState == RecyclerView.SCROLL_STATE_SETTLING && isFriend == 0) {
                        if (scrollDirection == SCROLL_UP) {
                            if (addFriendLayout.getVisibility() == View.GONE) {
                                // Fade-in sets VISIBLE at once so the animation is visible while
                                // it runs.
                                addFriendLayout.startAnimation(fadeInAnimation);
                                addFriendLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (scrollDirection == SCROLL_DOWN) {
                            if (addFriendLayout.getVisibility() == View.VISIBLE) {
                                addFriendLayout.startAnimation(fadeOutAnimation);
                                // The listener hides the bar only after the fade-out ends, so the
                                // fade is seen before the layout disappears.
                                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        addFriendLayout.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                        }
                        // Resetting means the next fling needs fresh onScrolled movement before it
                        // can change the bar.
                        scrollDirection = SCROLL_NONE;
                    }
                } else if (fromSource == 1) {
                    // With entry source 1 every scroll state change keeps the bar hidden.
                    addFriendLayout.setVisibility(View.GONE);
                }

                // The adapter receives every scroll state, whichever branch ran above.
                momentsAdapter.handleScrollState(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The 5-pixel threshold ignores tiny movements: a dy of 3 keeps the direction
                // recorded earlier.
                if (dy > 5) {
                    scrollDirection = SCROLL_DOWN;
                } else if (dy < -5) {
                    scrollDirection = SCROLL_UP;
                }
            }
        });
    }

    /**
     * Requests one page of this user's moments and, when isLoadMore is false, also the profile.
     * The page argument is fixed at call time, so the response handler checks it rather than the
     * field, which another load may have changed.
     */
    public void loadMoments(final int page, int size, final boolean isLoadMore) {

        SoulApi.getUserDynamicList(this, page, size, false, loginAccount, new HttpCallback() {
            @Override
            public void onSuccess(Object t) {
                handleMomentsResponse((Response<PageResult<SoulerMoment>>) t);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On error the spinner stops and the list is unchanged. A failed load-more gives
                // back the page it advanced, and the list may ask for the next page again.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (isLoadMore) UserDetialActivity.this.page--;
                luRecyclerView.refreshComplete(size);
            }

            public void handleMomentsResponse(Response<PageResult<SoulerMoment>> state) {
                totalCount = state.getData().getTotalRecord();
                // This page is the method parameter; a first-page response replaces the list even
                // if it came from a load-more call.
                if (page == 1) moments.clear();

                // A refresh also replaces the list, so a pull-to-refresh does not append to
                // earlier pages.
                if (isLoadMore == false) {
                    moments.clear();
                }
                // A null list adds nothing, keeping moments already shown.
                if (state.getData().getList() != null) {
                    moments.addAll(state.getData().getList());
                }
                Logger.error("soulerMoments   = " + moments);
                momentsAdapter.setData(moments);
                luRecyclerView.refreshComplete(size);
                wrapperAdapter.notifyDataSetChanged();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // Shows the footer again when more records remain, undoing the hide done on the
                // first refresh.
                if (footer != null && footer.getVisibility() == View.GONE && moments.size() < totalCount)
                    footer.setVisibility(View.VISIBLE);
                // The empty text is shown only when the list is null; an empty but non-null list
                // leaves it untouched.
                if (state.getData().getList() == null && emptyText.getVisibility() == View.GONE) {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        });
        // Profile data is fetched only on refresh, not on each further page.
        if (isLoadMore == false) {
            Log.e("currentUserLoginAcount", "currentUserLoginAcount = " + loginAccount);
            AccountManager.getInstance(UserDetialActivity.this);
            SoulApi.getUserInfoSimple(this, loginAccount, new HttpCallback() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    // A failed profile request leaves userInfo null, so onClick keeps ignoring
                    // both buttons.
                    Toast.makeText(UserDetialActivity.this, "errorCode = " + errorCode + ",errorMessage = " + errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object t) {
                    handleUserInfoResponse((Response<UserInfo>) t);
                }

                public void handleUserInfoResponse(Response<UserInfo> state) {
                    userInfo = state.getData();
                    showUserInfo(userInfo);
                    // The adapter and the follow button both follow this value, which also picks
                    // follow or unfollow in onClick.
                    isFriend = userInfo.getIsFriend();
                    momentsAdapter.setIsFriend(isFriend);
                    // 1 shows the followed image on the button; any other value shows the follow
                    // image.
                    if (isFriend == 1) {
                        addFriendButton.setBackground(getResources().getDrawable(R.drawable.user_discare_button_bg));
                        Drawable drawable = getResources().getDrawable(R.mipmap.followed_btn);
                        drawable.setBounds(0, 0, 45, 45);
                        addFriendButton.setBackgroundResource(R.mipmap.followed_btn);
                    } else {
                        addFriendButton.setBackground(getResources().getDrawable(R.drawable.user_care_button_bg));
                        Drawable drawable = getResources().getDrawable(R.mipmap.follow_btn);
                        drawable.setBounds(0, 0, 45, 45);
                        addFriendButton.setBackgroundResource(R.mipmap.follow_btn);
                    }
                }
            });
        }

    }

    private void showUserInfo(UserInfo userInfo) {
        // Falls back to the login account when the user has no name.
        if (StringUtils.isEmpty(userInfo.getName())) {
            setTitle(userInfo.getLoginAccount());
        } else {
            setTitle(userInfo.getName());
        }
        headerView.setIcon(userInfo.getIcon());
        // A day value of 12 and a dynamic value of 3 give the line "12天，3个瞬间".
        headerView.setUserDetail(userInfo.getDay() + "天，" + userInfo.getDynamic() + "个瞬间");
        // An empty signature is replaced with a fixed prompt text in the header.
        if (!userInfo.getSignature().equals("")) {
            headerView.setSign(userInfo.getSignature());
        } else {
            headerView.setSign("你不签名，别人怎么知道你的个性");
        }
    }

    //关注用户
    private void followUser(String userId) {
        // The button, isFriend and the adapter change only when the response code is 0.
        SoulApi.followUser(this, userId, new HttpCallback() {
            @Override
            public void onSuccess(Object t) {
                handleFollowResponse((Response) t);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Toast.makeText(UserDetialActivity.this, "errorCode = " + errorCode + ",errorMessage = " + errorMessage, Toast.LENGTH_SHORT).show();
            }

            public void handleFollowResponse(Response state) {
                // A nonzero code shows nothing and leaves the follow state as it was.
                if (state.getCode() == 0) {
                    ToastUtils.showShortText(UserDetialActivity.this, "关注成功");
                    addFriendButton.setBackground(getResources().getDrawable(R.drawable.user_discare_button_bg));
                    Drawable drawable = getResources().getDrawable(R.mipmap.followed_btn);
                    drawable.setBounds(20, 0, 45, 45);
                    addFriendButton.setBackgroundResource(R.mipmap.followed_btn);
                    isFriend = 1;
                    momentsAdapter.setIsFriend(isFriend);
                }
            }
        });
    }

    //取消关注用户
    private void unfollowUser(String userId) {
        SoulApi.cancelFollowUser(this, userId, new HttpCallback() {
            @Override
            public void onSuccess(Object t) {
                handleUnfollowResponse((Response) t);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                Toast.makeText(UserDetialActivity.this, "errorCode = " + errorCode + ",errorMessage = " + errorMessage, Toast.LENGTH_SHORT).show();
            }

            public void handleUnfollowResponse(Response state) {
                // As with following, only code 0 switches the button back and sets isFriend to 0.
                if (state.getCode() == 0) {
                    ToastUtils.showShortText(UserDetialActivity.this, "取消成功");
                    addFriendButton.setBackground(getResources().getDrawable(R.drawable.user_care_button_bg));
                    Drawable drawable = getResources().getDrawable(R.mipmap.follow_btn);
                    drawable.setBounds(0, 0, 45, 45);
                    addFriendButton.setBackgroundResource(R.mipmap.follow_btn);
                    isFriend = 0;
                    momentsAdapter.setIsFriend(isFriend);
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // Later refreshes put back the footer that the end of paging removed and show the swipe
        // spinner.
        if (firstLoad) {
            footer.setVisibility(View.GONE);
            firstLoad = false;
        } else {
            if (footer != null) {
                wrapperAdapter.addFooterView(footer);
                swipeRefreshLayout.setRefreshing(true);
            }
        }
        // Restarting at page 1 makes the response replace the list and also triggers the profile
        // request.
        page = 1;
        luRecyclerView.setRefreshing(true);
        loadMoments(page, size, false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Both buttons need userInfo from the profile response: until it arrives they do nothing.
        if (userInfo == null) return;
        // Whether to follow or unfollow is read from isFriend at tap time, so two quick taps can
        // both send the same request.
        if (view == addFriendButton) {
            Log.e("isFriend", "isFriend = " + isFriend);
            // isFriend picks follow or unfollow.
            if (isFriend == 0) {
                followUser(userInfo.getId());
            } else {
                unfollowUser(userInfo.getId());
            }
            //发送广播
            Intent mIntent = new Intent("105");
            mIntent.putExtra("yaner", "发送广播，相当于在这里传送数据");
            sendBroadcast(mIntent);

        } else if (view == talkButton) {
            Log.e("getId", "getId = " + userInfo.getId() + " getName = " + userInfo.getName());
            // Stores the user's id before opening the private chat, whose target id is that id
            // prefixed with "rc_".
            SessionPrefs.setCurrentUserId(UserDetialActivity.this, userInfo.getId());
            RongIM.getInstance().startPrivateChat(this, "rc_" + userInfo.getId(), userInfo.getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to analytics on each resume, paired with the pause call below.
        AnalyticsUtils.onActivityResume(this, "UserDetialActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onActivityPause(this, "UserDetialActivity");
    }
}
