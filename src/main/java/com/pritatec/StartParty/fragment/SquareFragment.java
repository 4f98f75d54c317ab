/*
 * Shows a feed of moments under a header that holds an ad slider and a recommended-user carousel.
 * onCreateView wires the views and then calls onRefresh, which starts three independent requests
 * whose callbacks fill the header areas and the moments list. The moments list is the one instance
 * handed to SquareMomentAdapter, so every change is made in place and followed by
 * notifyDataSetChanged on the wrapper adapter. Holder, comment-bar and MainActivity callbacks find
 * moments in that list by id and change them.
 */
package com.pritatec.StartParty.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.adapter.SquareMomentAdapter;
import com.pritatec.StartParty.feed.CarouselHolder;
import com.pritatec.StartParty.feed.CommentInputLayout;
import com.pritatec.StartParty.feed.SoulerMomentHolder;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.StateList;
import com.pritatec.StartParty.model.AdInfo;
import com.pritatec.StartParty.model.CommentInfo;
import com.pritatec.StartParty.model.LeftListResult;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.util.ToastUtils;
import com.pritatec.StartParty.view.ImageSlideView;
import com.pritatec.StartParty.view.MainSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 宇宙：自己与关注用户的动态。顶部是图片轮播和推荐用户，下拉刷新，滑到底部按 since_id 加载更早的动态。
 */
@SuppressLint("ValidFragment")
public class SquareFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        SoulerMomentHolder.SoulerMomentListener, CommentInputLayout.OnCommentSentListener, MainActivity.MomentUserListener {

    /**
     * Page size. It is sent with each request and also decides paging: a page shorter than this,
     * for example 7 items, turns further loading off.
     */
    private static final int SIZE = 10;

    /**
     * Only the one-argument constructor sets this. onCreateView passes it to the adapter, layout
     * manager, holders and every request, so the fragment needs it to be set.
     */
    private MainActivity activity;
    private MainSwipeRefreshLayout refreshLayout;
    private LuRecyclerView listView;
    private SquareMomentAdapter adapter;
    private LuRecyclerViewAdapter wrapperAdapter;
    private FrameLayout adsLayout;
    private FrameLayout carouselLayout;
    private CarouselHolder carouselHolder;
    private CommentInputLayout commentBar;
    /**
     * The adapter holds this same list, so it is cleared and appended in place and never
     * reassigned.
     */
    private List<SoulerMoment> moments = new ArrayList<>();

    public SquareFragment() {
    }

    public SquareFragment(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_square, container, false);
        refreshLayout = (MainSwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.style_main);

        adapter = new SquareMomentAdapter(activity);
        adapter.setMoments(moments);
        adapter.setListener(this);
        // The wrapper is what the list displays, together with the header, so every change
        // notification below goes to wrapperAdapter rather than to adapter.
        wrapperAdapter = new LuRecyclerViewAdapter(adapter);
        listView = (LuRecyclerView) rootView.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(wrapperAdapter);

        // Inflated with listView as parent only so that its layout params resolve; it is attached
        // through addHeaderView, not by the inflater.
        View header = inflater.inflate(R.layout.square_header, listView, false);
        adsLayout = (FrameLayout) header.findViewById(R.id.square_ads);
        carouselLayout = (FrameLayout) header.findViewById(R.id.square_carousel);
        carouselHolder = new CarouselHolder(activity);
        carouselLayout.addView(carouselHolder.getView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wrapperAdapter.addHeaderView(header);

        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no moment in the list there is no id to page back from, so loading more is
                // switched off.
                if (moments.isEmpty()) {
                    listView.setNoMore(true);
                } else {
                    // The last moment's id is the since id, so if the oldest shown moment has id
                    // 512 the request is for moments older than 512.
                    loadMoments(moments.get(moments.size() - 1).getId());
                }
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Passes scroll state changes to the adapter so that it can react to scrolling.
                adapter.handleScrollState(newState);
            }
        });

        commentBar = new CommentInputLayout(activity, rootView, R.id.layout_comment, false);
        commentBar.setOnCommentSentListener(this);

        // Runs every time the view is created, so a rebuilt view starts with a fresh first page.
        onRefresh();
        return rootView;
    }

    @Override
    public void onRefresh() {
        // The list's own refreshing flag is set here, and both it and refreshLayout are reset in
        // the moments callbacks.
        listView.setRefreshing(true);
        loadMoments(-1);
        loadAds();
        loadRecommends();
    }

    /** sinceId -1 loads the newest page; otherwise the page older than that moment. */
    private void loadMoments(final int sinceId) {
        SoulApi.getDynamicList(activity, sinceId, SIZE, new HttpCallback<Response<LeftListResult<SoulerMoment>>>() {
            @Override
            public void onSuccess(Response<LeftListResult<SoulerMoment>> state) {
                List<SoulerMoment> list = state.getData().getList();
                // Only a first-page load clears the list, and it does so when the answer arrives,
                // so the old moments stay visible until then; a load-more answer is appended.
                if (sinceId == -1) {
                    moments.clear();
                }
                if (list != null) {
                    moments.addAll(list);
                }
                listView.refreshComplete(SIZE);
                // A full page (10) leaves paging on, while a null or short page (for example 4)
                // marks the end.
                listView.setNoMore(list == null || list.size() < SIZE);
                wrapperAdapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                listView.refreshComplete(SIZE);
                // On failure the list does not mark an end, so scrolling to the bottom again can
                // retry.
                listView.setNoMore(false);
                refreshLayout.setRefreshing(false);
                ToastUtils.showShortText(activity, errorMessage);
            }
        });
    }

    private void loadAds() {
        SoulApi.getImageList(activity, new HttpCallback<StateList<AdInfo>>() {
            @Override
            public void onSuccess(StateList<AdInfo> state) {
                // Removing the old views first stops each refresh from stacking a new slide view
                // on top of the last one.
                adsLayout.removeAllViews();
                List<AdInfo> ads = state.getData();
                if (ads != null && ads.size() > 0) {
                    adsLayout.addView(new ImageSlideView(activity, ads));
                    adsLayout.setVisibility(View.VISIBLE);
                } else {
                    adsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    private void loadRecommends() {
        SoulApi.getRecommendUsers(activity, new HttpCallback<StateList<SoulerMoment>>() {
            @Override
            public void onSuccess(StateList<SoulerMoment> state) {
                List<SoulerMoment> users = state.getData();
                if (users != null && users.size() > 0) {
                    carouselHolder.setData(users);
                    carouselLayout.setVisibility(View.VISIBLE);
                } else {
                    // An empty or missing list hides the carousel, while errors leave its state
                    // unchanged.
                    carouselLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * Linear scan that returns the first moment with a matching id, or null when that moment is no
     * longer in the list.
     */
    private SoulerMoment findMoment(int id) {
        for (SoulerMoment moment : moments) {
            if (moment.getId() == id) {
                return moment;
            }
        }
        return null;
    }

    @Override
    public void onCommentReply(int momentId, String name, String account) {
        SoulerMoment moment = findMoment(momentId);
        if (moment != null) {
            // The bar is given the moment before replyTo so that the reply is tied to it.
            commentBar.setSoulerMoment(moment);
            commentBar.replyTo(momentId, name, account);
        }
    }

    @Override
    public void onCommentSent(int oldReplyId, CommentInfo commentInfo) {
        // The moment is found by the comment's dynamic id, not by oldReplyId.
        SoulerMoment moment = findMoment(commentInfo.getDynamicId());
        if (moment != null) {
            moment.getCommentList().add(commentInfo);
            // The count is raised locally to match the appended comment, with no request to fetch
            // it again.
            moment.setCommentNumber(moment.getCommentNumber() + 1);
            wrapperAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMomentChanged(SoulerMoment moment) {
        wrapperAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMomentDeleted(SoulerMoment moment) {
        // Uses List.remove(Object), so the moment is matched by equals on the instance passed in.
        moments.remove(moment);
        wrapperAdapter.notifyDataSetChanged();
    }

    /** "info_key": a published moment goes to the top; "delete_key": a moment deleted on its details page. */
    @Override
    public void onMomentAndUserChanged(String key, UserInfo userInfo, SoulerMoment moment) {
        // adapter is null until onCreateView runs, so events that arrive before the view exists
        // are dropped.
        if (moment == null || adapter == null) {
            return;
        }
        if (key.equals("info_key")) {
            // Inserting at index 0 puts the new moment above all the loaded ones.
            moments.add(0, moment);
        } else if (key.equals("delete_key")) {
            // Matches by id rather than by instance, because the deleted moment comes from outside
            // this list. Any other key changes nothing, but the list is still redrawn.
            SoulerMoment old = findMoment(moment.getId());
            if (old != null) {
                moments.remove(old);
            }
        }
        wrapperAdapter.notifyDataSetChanged();
    }
}
