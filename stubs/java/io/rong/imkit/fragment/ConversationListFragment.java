// Stand-in for io.rong.imkit.fragment.ConversationListFragment of the chat SDK's UI kit: lists the conversations
// held by RongIMClient, newest first, with the partner's name and the last message; a row opens the conversation.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener {
    private Uri uri;
    private List<Conversation> conversations = new ArrayList<>();
    private final Set<String> askedUsers = new HashSet<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows carry no portrait, time or unread count here, which the kit's rows show.
            Conversation conversation = conversations.get(position);
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView name = new TextView(parent.getContext());
            name.setTypeface(Typeface.DEFAULT_BOLD);
            name.setText(nameOf(conversation.getTargetId()));
            TextView last = new TextView(parent.getContext());
            Message message = conversation.getLatestMessage();
            // Only a text message's content appears here; other kinds leave the line empty, unlike
            // the kit, which shows a summary for each kind.
            last.setText(message != null && message.getContent() instanceof TextMessage
                    ? ((TextMessage) message.getContent()).getContent() : "");
            last.setSingleLine(true);
            row.addView(name);
            row.addView(last);
            return row;
        }
    };
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /** The types shown are the ones the URI names as query parameters (all when there is none). */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addObserver(refresher);
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.getInstance().removeObserver(refresher);
    }

    private void refresh() {
        List<Conversation.ConversationType> types = new ArrayList<>();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            if (uri == null || uri.getQueryParameter(type.getName()) != null) {
                types.add(type);
            }
        }
        conversations = RongIMClient.getInstance().getConversationList(types);
        adapter.notifyDataSetChanged();
    }

    /** A partner the app has not described yet is asked for once by the app's broadcast "103" (number "11"). */
    private String nameOf(String userId) {
        UserInfo userInfo = RongContext.getInstance().getUserInfoFromCache(userId);
        if (userInfo != null && userInfo.getName() != null) {
            return userInfo.getName();
        }
        // Unlike the kit, which asks a user info provider the app registers, this stub signals the
        // app by broadcast.
        if (askedUsers.add(userId) && getActivity() != null) {
            Intent intent = new Intent("103");
            intent.putExtra("number", "11");
            intent.putExtra("userid", userId);
            getActivity().sendBroadcast(intent);
        }
        return userId;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Conversation conversation = conversations.get(position);
        RongIM.openConversation(getActivity(), conversation.getConversationType(), conversation.getTargetId(),
                nameOf(conversation.getTargetId()));
    }
}
