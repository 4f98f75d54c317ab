/*
 * Shows the followed-user list sorted by initial, with a header row that opens
 * FriendCheckListActivity, a letter bar that jumps to sections, and an empty view when there are
 * no friends. The data comes from SoulApi.getFollowList and is reloaded on view creation, on
 * broadcast action "105", and after each add or delete passed to onUserChanged. onScroll tracks
 * the scroll direction, and at the start of a fling onScrollStateChanged reports it to
 * scrollCallback to show or hide the tabs. The static friendNames mirrors the login accounts of
 * the last list loaded from the server.
 */
package com.pritatec.StartParty.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.ListData;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.activity.FriendCheckListActivity;
import com.pritatec.StartParty.adapter.FriendIndexAdapter;
import com.pritatec.StartParty.feed.NumberHeaderHolder;
import com.pritatec.StartParty.callback.ScrollCallback;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.util.FriendSorter;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.view.LetterBarView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MakeFriendsUIFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, MainActivity.UserChangeListener, LetterBarView.LetterChangeListener {

    /**
     * This fragment is handed to the holder, and onClick matches clicks against the holder's view.
     */
    private NumberHeaderHolder addFriendView;
    private LinearLayout emptyLayout;

    private LetterBarView letterBar;
    private TextView letterHint;

    /**
     * The adapter is built from this list and the code mutates it in place, so every change is
     * followed by notifyDataSetChanged.
     */
    private List<UserInfo> friendList;
    private FriendIndexAdapter friendsAdapter;

    private ListView listView;

    private ScrollCallback scrollCallback;

    public void setScrollCallback(ScrollCallback callBack) {
        scrollCallback = callBack;
    }


    /**
     * These direction codes are compared only against scrollDirection; SCROLL_NONE means nothing
     * is waiting to be reported.
     */
    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_UP = 1;
    private static final int SCROLL_DOWN = 2;
    /**
     * lastFirstVisibleItem and lastTop hold the previous onScroll position, which onScroll
     * compares against to work out the direction.
     */
    private int lastFirstVisibleItem = 0;
    private int lastTop = 0;
    private int scrollDirection = SCROLL_NONE;

    /**
     * Static, so all instances share it. Each successful load clears and refills it, and an
     * "info_key" change appends to it.
     */
    public static List<String> friendNames = new ArrayList<String>();

    public MainActivity mainActivity;

    public MakeFriendsUIFragment(MainActivity context) {
        this.mainActivity = context;
    }

    public MakeFriendsUIFragment() {
    }

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_friend_list, container, false);
        // Rebuilt by the system through the no-argument constructor: the host is the main screen.
        if (mainActivity == null) {
            // Assumes the host activity is MainActivity, and uses it as the scroll callback as
            // well.
            mainActivity = (MainActivity) getActivity();
            scrollCallback = mainActivity;
        }
        registerFriendListReceiver();
        initListView();
        loadFriends();
        return rootView;
    }

    private void initListView() {

        letterBar = (LetterBarView) rootView.findViewById(R.id.letter_bar);
        letterHint = (TextView) rootView.findViewById(R.id.letter);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.rc_conversation_list_empty_layout);

        letterBar.setOnLetterChangedListener(this);
        letterHint.setVisibility(View.GONE);

        listView = (ListView) rootView.findViewById(R.id.list_view);

        listView.setOnItemClickListener(this);

        // The header goes in before setAdapter, and it shifts list rows by one relative to adapter
        // positions, which onLetterChanged corrects with getHeaderViewsCount.
        addFriendView = new NumberHeaderHolder(mainActivity, this);
        listView.addHeaderView(addFriendView.getView());

        friendList = new ArrayList<>();
        friendsAdapter = new FriendIndexAdapter(mainActivity, friendList);

        listView.setAdapter(friendsAdapter);

        listView.setOnScrollListener(this);

    }

    /**
     * Follow-list request; its first argument is 1. Success refills friendList, and failure
     * empties it and shows the empty view.
     */
    private void loadFriends() {
        SoulApi.getFollowList(mainActivity, 1, new HttpCallback() {
            @Override
            public void onSuccess(Object state) {
                handleFriendList((Response<ListData<UserInfo>>) state);
            }

            @Override
            public void onError(int code, String message) {
                friendList.clear();
                friendsAdapter.notifyDataSetChanged();

                letterBar.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }

            public void handleFriendList(Response<ListData<UserInfo>> stateList) {

                friendList.clear();
                Log.e("1111111111", "stateList.getData().getList().size() = " + stateList.getData().getList().size());

                // An empty response hides the letter bar and shows the empty layout, but leaves
                // listView visibility unchanged so the header row stays reachable.
                if (stateList.getData().getList().size() != 0) {
                    friendList.addAll(stateList.getData().getList());
                    // Sorted before notifyDataSetChanged so that the adapter's section positions
                    // match the displayed order.
                    FriendSorter.sortByInitial(friendList);

                    listView.setVisibility(View.VISIBLE);
                    letterBar.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    letterBar.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                friendsAdapter.notifyDataSetChanged();

                // friendNames follows the server's order, not the sorted order.
                friendNames.clear();
                for (UserInfo userInfo : stateList.getData().getList())
                    friendNames.add(userInfo.getLoginAccount());
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onLetterChanged(String letter) {
        letterHint.setText(letter);
        letterHint.setVisibility(View.VISIBLE);
        // Looks up the section by the letter's first character, and -1 means no friend has that
        // initial, so the list does not move. For example, if the first "B" friend is at adapter
        // position 4, with one header the list selects row 5.
        int position = friendsAdapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            listView.setSelection(position + listView.getHeaderViewsCount());
        }

    }

    @Override
    public void onLetterReleased() {
        letterHint.setVisibility(View.GONE);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UserInfo userInfo = friendList.get(position);
    }

    @Override
    public void onUserChanged(String key, UserInfo userInfo) {

        // "info_key" inserts and sorts locally for immediate display, then loadFriends replaces
        // the list with the server's copy. "delete_key" removes only the first entry whose login
        // account matches and then reloads as well. Any other key is ignored.
        if (key.equals("info_key")) {
            friendList.add(userInfo);
            FriendSorter.sortByInitial(friendList);
            friendNames.add(userInfo.getLoginAccount());
            friendsAdapter.notifyDataSetChanged();
            loadFriends();
        } else if (key.equals("delete_key")) {

            for (int i = 0; i < friendList.size(); i++)
                if (friendList.get(i).getLoginAccount().equals(userInfo.getLoginAccount())) {
                    friendList.remove(i);
                    break;
                }

            FriendSorter.sortByInitial(friendList);
            friendsAdapter.notifyDataSetChanged();
            loadFriends();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == addFriendView.getView()) {
            // Started from the activity with request code 5, so the result goes to MainActivity
            // rather than to this fragment.
            mainActivity.startActivityForResult(new Intent(mainActivity, FriendCheckListActivity.class), 5);
        }

    }


    /**
     * Acts only when a fling starts: a downward direction shows the tabs and an upward one hides
     * them, with 3 as the second argument. The direction is then reset, so a later fling with no
     * new movement reports nothing.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (scrollDirection == SCROLL_DOWN) {
                scrollCallback.onTabVisibilityChanged(View.VISIBLE, 3);
            } else if (scrollDirection == SCROLL_UP) {
                scrollCallback.onTabVisibilityChanged(View.GONE, 3);
            }

            scrollDirection = SCROLL_NONE;
        }
    }


    /**
     * Compares the first visible index first, and falls back to the top child's offset when the
     * index is unchanged. For example, index 3 to 4 counts as UP; same index with top going from
     * -10 to -25 is also UP. If neither changes, the previous direction is kept.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View topChild = absListView.getChildAt(0);
        int top = 0;
        if (topChild != null) {
            top = topChild.getTop();
        }
        if (firstVisibleItem > lastFirstVisibleItem) { // 上滑
            scrollDirection = SCROLL_UP;
        } else if (firstVisibleItem < lastFirstVisibleItem) { // 下滑
            scrollDirection = SCROLL_DOWN;
        } else {
            if (top < lastTop) { // 上滑
                scrollDirection = SCROLL_UP;
            } else if (top > lastTop) { // 下滑
                scrollDirection = SCROLL_DOWN;
            }
        }
        lastFirstVisibleItem = firstVisibleItem;
        lastTop = top;

    }

    /**
     * An instance field, registered per fragment. Action "105" triggers a fresh server load.
     */
    private BroadcastReceiver friendListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("105")) {
                loadFriends();
            }

        }
    };

    public void registerFriendListReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("105");
        mainActivity.registerReceiver(friendListReceiver, filter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "onDestroy");
        // Pairs with the registration made in onCreateView through registerFriendListReceiver.
        mainActivity.unregisterReceiver(friendListReceiver);

    }


}
