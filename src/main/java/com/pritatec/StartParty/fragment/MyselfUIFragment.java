/*
 * Shows the user's profile header and a paged list of their moments, with pull-to-refresh and
 * load-more. onCreateView inflates the layout and init wires the list, header, footer and
 * listeners, then calls onRefresh, which resets to page 1 and requests the user info and the first
 * page. Load-more asks for the next page while fewer moments are held than the server's total, and
 * handleMoments either appends to or replaces the shared moments list before handing it to the
 * adapter. The host activity reports profile edits, new moments and deletions through
 * onMomentAndUserChanged, which updates that same list and the header. onScrolled records a scroll
 * direction that onScrollStateChanged consumes when a fling starts, telling the ScrollCallback how
 * to show the tabs.
 */
package com.pritatec.StartParty.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.adapter.SoulerMomentAdapter;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.feed.SoulerMomentHolder;
import com.pritatec.StartParty.feed.UserDetailHeadHolder;
import com.pritatec.StartParty.callback.ScrollCallback;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.model.PageResult;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.activity.SettingActivity;
import com.pritatec.StartParty.activity.UserMessageChangeActivity;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.view.SampleFooter;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的模块
 */
@SuppressLint("ValidFragment")
public class MyselfUIFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, MainActivity.MomentUserListener, SoulerMomentHolder.SoulerMomentListener{

    // 列表控件
    private LuRecyclerView listView;
    // 数据列表适配器
    private SoulerMomentAdapter adapter;
    /**
     * Wraps adapter so the header and footer rows sit around the moments; all change notifications
     * go through this wrapper.
     */
    private LuRecyclerViewAdapter wrapperAdapter = null;
    // 数据列表
    private List<SoulerMoment> moments;
    // 页码
    private int page = 1;
    // 每页计数
    private int size = 10;
    /**
     * Total record count from the latest page response; load-more compares moments.size() against
     * it.
     */
    private int totalCount;
    private SampleFooter footer;
    private View rootView;
    // 列表头部
    public UserDetailHeadHolder headerView;
    /**
     * True only until the first onRefresh, which hides the footer that init just added instead of
     * adding it again.
     */
    private boolean firstLoad = true;
    private UserInfo userInfo;
    public TextView emptyView;
    public TextView nameView;
    public ImageButton settingButton;
    public MainActivity activity;
    //刷新数据
    private SwipeRefreshLayout refreshLayout;
    /**
     * The scroll listener calls this without a null check once a fling starts, so it has to be set
     * before the user can fling the list.
     */
    private ScrollCallback callBack;
    private static final int STATE_IDLE = 0;
    private static final int STATE_SCROLL_UP = 1;
    private static final int STATE_SCROLL_DOWN = 2;
    /**
     * Last direction seen by onScrolled; it is read and reset to idle when a fling begins.
     */
    private int scrollDirection = STATE_IDLE;

    /**
     * Leaves activity null; the other constructor supplies the MainActivity that init and the
     * requests use as context.
     */
    public MyselfUIFragment(){}

    public MyselfUIFragment(MainActivity activity){
        this.activity = activity;
    }

    public void setCallBack(ScrollCallback callBack) {
        this.callBack = callBack;}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //fragment_myself_layout加载布局
        rootView = inflater.inflate(R.layout.fragment_myself_layout, container, false);
        // 初始化数据列表
        moments = new ArrayList<>();
        // init reads rootView and relies on moments already existing, so both must be set first.
        init();
        return rootView;
    }

    private void init() {
        //显示被验空的数据
        emptyView = (TextView) rootView.findViewById(R.id.null_text);

        nameView = (TextView) rootView.findViewById(R.id.my_username);
        settingButton = (ImageButton) rootView.findViewById(R.id.my_setting);
        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.style_main);

        listView = (LuRecyclerView)rootView.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new SoulerMomentAdapter(activity, true, 0);
        // Moment events from the adapter come back to this fragment, such as onMomentDeleted.
        adapter.setListener(this);
        wrapperAdapter = new LuRecyclerViewAdapter(adapter);

        listView.setAdapter(wrapperAdapter);
        // 用户信息头部
        headerView = new UserDetailHeadHolder(activity, this, true);
        // The header is added before any data arrives, so it is always the first row above the
        // moments.
        wrapperAdapter.addHeaderView(headerView.getView());

        footer = new SampleFooter(activity, 0);
        // The footer is added once here; the first onRefresh hides it, and later refreshes add it
        // again after load-more has removed it.
        wrapperAdapter.addFooterView(footer);

        settingButton.setOnClickListener(this);

        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.error("++++++++adapter.getItemCount()++++="+adapter.getItemCount());
                Logger.error("++++++++total++++="+totalCount);

                // Example: with totalCount 23 and size 10, the list grows 10, 20, 23 over pages 1
                // to 3, and the next call takes the else branch.
                if (moments.size() < totalCount) {
                    // 延迟500ms加载下一页
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.error("++++++++loadMore++++=");
                            page++;
                            loadMoments(page, size, true);
                        }
                    }, 500);
                } else {
                    Logger.error("++++++++loadMore++++=the end");
                    // Marks the end so the list stops firing load-more; the footer is removed
                    // until the next refresh re-adds it.
                    listView.setNoMore(true);
                    if (footer != null) {
                        wrapperAdapter.removeFooterView();
                    }
                }
            }
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 进入惯性滑动时按滚动方向回调
                if(newState == RecyclerView.SCROLL_STATE_SETTLING){
                    if(scrollDirection == STATE_SCROLL_DOWN){
                        callBack.onTabVisibilityChanged(View.VISIBLE, View.INVISIBLE);
                    } else if (scrollDirection == STATE_SCROLL_UP){
                        callBack.onTabVisibilityChanged(View.GONE, View.INVISIBLE);
                    }
                    // Reset so a later fling without fresh movement triggers no callback.
                    scrollDirection = STATE_IDLE;
                }
                // The adapter receives every scroll state, not only the settling one.
                adapter.handleScrollState(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Movement of 5 pixels or less in either direction leaves the previous direction
                // in place, so small jitters are ignored.
                if(dy > 5){
                    scrollDirection = STATE_SCROLL_UP;
                }else if(dy < -5){
                    scrollDirection = STATE_SCROLL_DOWN;
                }
            }
        });

        // Runs the first load from the page 1 state; the next line turns off the swipe indicator
        // so only the list's own refreshing state shows.
        onRefresh();
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void loadUserInfo() {

        AccountManager.getInstance(activity);
        SoulApi.getUserInfo(activity, new HttpCallback() {

            @Override
            public void onSuccess(Object t)
            {
                // The cast assumes this request delivers a Response<UserInfo>.
                handleUserInfo((Response<UserInfo>) t);
            }

            @Override
            public void onError(int errorCode, String errorMessage)
            {
                Toast.makeText(activity, "errorCode = " + errorCode + ",errorMessage = " + errorMessage, Toast.LENGTH_SHORT).show();
            }

            public void handleUserInfo(Response<UserInfo> state) {

                // bindUserInfo already stores the same object in userInfo, so the next line only
                // repeats that.
                bindUserInfo(state.getData());
                userInfo = state.getData();
                // Updates the Rong IM user cache under "rc_" plus the user id, so chat screens use
                // the current name and avatar.
                RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo(
                        "rc_" + userInfo.getId(), userInfo.getName(), Uri.parse(userInfo.getIcon())));
                Log.e("userInfo000", "userInfo.getDynamic" +userInfo.getDynamic());
            }
        });
    }

    /**
     * isLoadMore false replaces the list and true appends to it; a page 1 result always replaces
     * it.
     */
    public void loadMoments(final int page, final int size, final boolean isLoadMore) {
        SoulApi.getUserDynamicList(
                activity,
                page,
                size,
                true,
                "",
                new HttpCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        handleMoments((Response<PageResult<SoulerMoment>>) t);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    public void handleMoments(Response<PageResult<SoulerMoment>> state) {

                        // totalCount is refreshed from every successful page, so new server totals
                        // affect the next load-more check.
                        totalCount = state.getData().getTotalRecord();

                        // Both checks clear the list, so only a later page fetched with isLoadMore
                        // true is appended.
                        if (page == 1) {
                            moments.clear();
                        }
                        if (!isLoadMore) {
                            moments.clear();
                        }

                        if (state.getData().getList() != null) {
                            moments.addAll(state.getData().getList());
                        }
                        // The adapter is handed the same list object this fragment keeps editing.
                        adapter.setData(moments);
                        // Ends the list's loading state for this page of size items.
                        listView.refreshComplete(size);
                        wrapperAdapter.notifyDataSetChanged();

                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }

                        // Shows the footer again after the first onRefresh hid it, but only while
                        // more records remain on the server.
                        if (footer != null && footer.getVisibility() == View.GONE && moments.size() < totalCount) {
                            footer.setVisibility(View.VISIBLE);
                        }
                        // The empty label is shown only when the response list is null; an empty
                        // list leaves the label unchanged.
                        if (state.getData().getList() == null && emptyView.getVisibility() == View.GONE) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    protected void bindUserInfo(UserInfo uInfo) {
        userInfo = uInfo;
        // Falls back to the login account when the user has no name.
        if (StringUtils.isEmpty(userInfo.getName())) {
            nameView.setText(userInfo.getLoginAccount());
        } else {
            nameView.setText(userInfo.getName());
        }
        headerView.setIcon(userInfo.getIcon());
        // Example: day 12 and dynamic 5 give the text "12天，5个记录".
        headerView.setUserDetail(userInfo.getDay() + "天，" + userInfo.getDynamic() + "个记录");
        //用于不签名显示，别人怎么知道你的个性
        if(!userInfo.getSignature().equals("")){
            headerView.setSign(userInfo.getSignature());
        }else {
            headerView.setSign("你不签名，别人怎么知道你的个性");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {

        // On later refreshes the footer is added back, since load-more may have removed it, and
        // the swipe indicator is shown.
        if (firstLoad) {
            footer.setVisibility(View.GONE);
            firstLoad = false;
        } else if (footer != null){
            wrapperAdapter.addFooterView(footer);
            refreshLayout.setRefreshing(true);
        }
        // Resetting to 1 makes the next load-more ask for page 2.
        page = 1;
        listView.setRefreshing(true);
        loadUserInfo();
        loadMoments(page, size, false);
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the header's sign and icon views and the
        // setting button.
        if (v == headerView.signView || v == headerView.iconView) {
            Intent intent = new Intent(activity, UserMessageChangeActivity.class);
            // userInfo is null until loadUserInfo succeeds; the editor then reads the session's user.
            if (userInfo != null) Log.e("userInfo onclick", "userInfo.getDynamic" +userInfo.getDynamic());
            intent.putExtra("change_user_info", userInfo);
            // Both screens start through the activity with request code 6, so the activity's
            // result handling receives them.
            activity.startActivityForResult(intent, 6);
        }
        if (v == settingButton) {
            Intent intent = new Intent(activity, SettingActivity.class);
            intent.putExtra("change_user_info", userInfo);
            activity.startActivityForResult(intent, 6);
        }
    }

    //主界面回调接口监听类
    @Override
    public void onMomentAndUserChanged(
            String key,
            UserInfo userInfo,
            SoulerMoment moment) {
        // The three keys are checked independently, and each one reads only the argument it needs.
        if (key.equals("change_user_info")) {
            Logger.error("--------------------------");
            // Kept, so the editor and the settings opened next get the changed user.
            this.userInfo = userInfo;
            if (StringUtils.isEmpty(userInfo.getName())) {
                headerView.setName(userInfo.getLoginAccount());
                nameView.setText(userInfo.getLoginAccount());
            } else {
                headerView.setName(userInfo.getName());
                nameView.setText(userInfo.getName());
            }
            Log.e("userInfo.getDay()", "userInfo.getDay() = " + userInfo.getDay());
            headerView.setIcon(userInfo.getIcon());
            // Unlike bindUserInfo, the signature is set as given, without the placeholder for an
            // empty one.
            headerView.setSign(userInfo.getSignature());
        }
        if (key.equals("info_key")) {
            Log.e("ADD_KEY", "ADD_KEY = 1");
            if (moment == null) {
                return;
            }
            // New moments go to the top at index 0; totalCount is not changed here.
            moments.add(0, moment);
            adapter.setData(moments);
            listView.refreshComplete(size);
            wrapperAdapter.notifyDataSetChanged();

            // The list now has at least one moment, so the empty label is hidden.
            if (emptyView.getVisibility() == View.VISIBLE ) {
                emptyView.setVisibility(View.GONE);
            }
        }
        if (key.equals("delete_key")){
            Log.e("ADD_KEY", "DELETE_KEY = 1");
            if (moment == null){
                return;
            }
            // The first moment with the same id is removed, and the break stops the loop at once,
            // so iteration does not continue over the list it just changed.
            for (SoulerMoment listed : moments){
                if (listed.getId() == moment.getId()){
                    moments.remove(listed);
                    break;
                }
            }
            adapter.setData(moments);
            listView.refreshComplete(size);
            wrapperAdapter.notifyDataSetChanged();
            // Removing the last moment shows the empty label again.
            if (moments.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onCommentReply(int momentId, String myselfNickName, String momentUserAccount) {
    }
    @Override
    public void onMomentChanged(SoulerMoment moment) {
    }
    /**
     * Only the list views are refreshed here; the moments list itself is not changed.
     */
    @Override
    public void onMomentDeleted(SoulerMoment moment) {
        Log.e("deleteSoulerMoment", "MyselfUIFragment");
        listView.refreshComplete(size);
        wrapperAdapter.notifyDataSetChanged();
    }
    // 可见性变化时重新加载动态列表
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView there is no list yet; it loads when the view is made.
        if (rootView == null) return;
        // A reload replaces the list, so it starts again from page 1.
        page = 1;
        // Both branches reload page 1, so the list is replaced both when the fragment becomes
        // visible and when it is hidden.
        if(isVisibleToUser)
        {
            loadMoments(page, size, false);
        }else {
            loadMoments(page, size, false);
        }
    }
}
