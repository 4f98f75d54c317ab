/*
 * Shows one moment with its comments: the moment is bound to a list header and its comments fill
 * the rows, fetched from SoulApi by the int id extra. initData is the single reload path, used on
 * create, on pull-to-refresh, after a sent comment and after a changed moment. It clears the list
 * first and refills it when the response arrives. The header, the adapter and the comment bar
 * report back through the listener methods, which edit the comment list and the moment's count
 * locally.
 */
package com.pritatec.StartParty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.CommentInfo;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.listener.CommentListener;
import com.pritatec.StartParty.util.ToastUtils;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.feed.SoulerMomentHolder;
import com.pritatec.StartParty.feed.CommentInputLayout;
import com.pritatec.StartParty.adapter.CommentAdapter;

import java.util.ArrayList;
import java.util.List;

public class SoulerMomentDetailsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		CommentListener, SoulerMomentHolder.SoulerMomentListener, CommentInputLayout.OnCommentSentListener {

	/**
	 * Static, so each new instance of this screen replaces the header the previous one set.
	 */
	public static SoulerMomentHolder momentHeader;
	private SwipeRefreshLayout refreshLayout;
	private ListView listView;
	private SoulerMoment soulerMoment;
	/**
	 * The adapter's backing list; it is edited in place and never reassigned, so the adapter keeps
	 * seeing the same object.
	 */
	private List<CommentInfo> comments;
	private CommentAdapter adapter;
	private CommentInputLayout commentBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColor(0xff111622);

		setContentView(R.layout.activity_souler_moment_details);

		setTitle("动态详情");

		initView();
		initData();
	}

	private void initView() {
		refreshLayout = findView(R.id.swipe_refresh_layout);
		refreshLayout.setColorSchemeResources(R.color.base_color);
		refreshLayout.setOnRefreshListener(this);
		listView = findView(R.id.list_view);

		momentHeader = new SoulerMomentHolder(this);
		// Added before setAdapter, the order older ListView versions require; it stays hidden
		// until a moment loads.
		listView.addHeaderView(momentHeader.getView());
		momentHeader.getView().setVisibility(View.GONE);
		momentHeader.getView().setOnClickListener(null);
		momentHeader.setSoulerMomentListener(this);

		comments = new ArrayList<>();
		adapter = new CommentAdapter(this, comments, this);
		listView.setAdapter(adapter);
		// The bar starts hidden and only gets its moment after a load, through setSoulerMoment.
		commentBar = new CommentInputLayout(this, R.id.layout_comment, false);
		commentBar.getView().setVisibility(View.GONE);
		commentBar.setOnCommentSentListener(this);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

                // A touch scroll closes the comment input and stops the refresh spinner; onScroll
                // below also stops the spinner on each scroll callback.
                if(scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                	commentBar.setInputShown(false);
					refreshLayout.setRefreshing(false);
                }
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
								 int totalItemCount) {
				refreshLayout.setRefreshing(false);
			}
		});
		titleBar.leftButton.setOnClickListener(this);
	}

	private void initData() {
		// A missing id yields 0, which is treated as bad data: a toast is shown and the screen
		// closes.
		int id = getIntent().getIntExtra("id", 0);
		// The list is cleared before the request, so each reload replaces the comments instead of
		// appending to them. The list view is told at once, so it never shows rows that are gone.
		comments.clear();
		adapter.notifyDataSetChanged();
		if (id == 0) {
			ToastUtils.showShortText(SoulerMomentDetailsActivity.this, "数据异常");
			finish();
		} else {
			SoulApi.getDynamicDetail(SoulerMomentDetailsActivity.this, id, new HttpCallback() {
				@Override
				public void onError(int errorCode, String errorMessage) {
					refreshLayout.setRefreshing(false);
					ToastUtils.showShortText(SoulerMomentDetailsActivity.this, errorMessage);
				}

				@Override
				public void onSuccess(Object data) {
					Response<SoulerMoment> state = (Response<SoulerMoment>) data;
					handleMomentLoaded(state);
				}

				public void handleMomentLoaded(Response<SoulerMoment> state) {
					// Null data also closes the screen. Non-null data shows the header, hides the
					// header's own comment area since the rows show the comments, and appends the
					// server's comments to the just-cleared list.
					if (state.getData() != null) {
						soulerMoment = state.getData();
						momentHeader.getView().setVisibility(View.VISIBLE);
						momentHeader.bindMoment(soulerMoment);
						momentHeader.commentLayout.setVisibility(View.GONE);
						comments.addAll(soulerMoment.getCommentList());
						adapter.notifyDataSetChanged();
						commentBar.setSoulerMoment(soulerMoment);
					} else {
						ToastUtils.showShortText(SoulerMomentDetailsActivity.this, "数据异常");
						finish();
					}
				}
			});
		}
	}

	@Override
	public void onCommentReply(int soulerMomentId, String fromUserName, String fromUserAccount) {
		commentBar.replyTo(soulerMomentId, fromUserName, fromUserAccount);
	}

	@Override
	public void onCommentDeleted(CommentInfo commentInfo) {
		// Both the moment's list and the adapter's list drop the comment and the count falls by
		// one, so they stay in step without a reload.
		soulerMoment.getCommentList().remove(commentInfo);
		soulerMoment.setCommentNumber(soulerMoment.getCommentNumber() - 1);
		comments.remove(commentInfo);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onMomentChanged(SoulerMoment soulerMomentInfo) {
		// The header is rebound at once, then initData reloads the moment and comments from the
		// server.
		momentHeader.bindMoment(soulerMomentInfo);
		adapter.notifyDataSetChanged();
		initData();
	}

	@Override
	public void onMomentDeleted(SoulerMoment soulerMomentInfo) {
		Intent intent = new Intent();
		// The second putExtra under the same key replaces the int 0, so the result carries only
		// the moment object.
		intent.putExtra("delete_key", 0);
		intent.putExtra("delete_key", soulerMomentInfo);
		setResult(RESULT_OK, intent);
		Log.e("deleteSoulerMoment", "SoulerMomentDetailsActivity");
		finish();
	}

	@Override
	public void onCommentSent(int soulerMomentId, CommentInfo sentComment) {
		// The comment is added locally at the top so it shows at once; initData then clears the
		// list and refills it from the server.
		soulerMoment.getCommentList().add(sentComment);
		soulerMoment.setCommentNumber(soulerMoment.getCommentNumber() + 1);
		comments.add(0, sentComment);
		adapter.notifyDataSetChanged();
		initData();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reuses initData; the spinner is stopped in onError or by the scroll
		// listener, not on success.
		initData();
	}

	@Override
	public void onBackPressed() {
		if (soulerMoment != null) {

		}
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The title bar's left button acts like Back.
		if (v == titleBar.leftButton) {
			onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsUtils.onActivityResume(this, "SoulerMomentDetailsActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsUtils.onActivityPause(this, "SoulerMomentDetailsActivity");
	}
}
