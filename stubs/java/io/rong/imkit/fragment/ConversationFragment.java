// Stand-in for io.rong.imkit.fragment.ConversationFragment of the chat SDK's UI kit: the messages of the conversation
// its activity's URI names (targetId), and an input that sends a typed text message through RongIM.
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ConversationFragment extends Fragment implements View.OnClickListener {
    private Conversation.ConversationType type = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private List<Message> messages = new ArrayList<>();
    private ListView listView;
    private EditText input;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return messageRow(parent, messages.get(position));
        }
    };
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
                if (t.getName().equals(uri.getLastPathSegment())) {
                    type = t;
                }
            }
            targetId = uri.getQueryParameter("targetId");
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(this);
        bar.addView(send);
        root.addView(bar);
        return root;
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
        Conversation conversation = RongIMClient.getInstance().getConversation(type, targetId);
        messages = conversation == null ? new ArrayList<Message>() : conversation.getMessages();
        adapter.notifyDataSetChanged();
        listView.setSelection(messages.size() - 1);
    }

    @Override
    public void onClick(View v) {
        String text = input.getText().toString();
        if (text.trim().length() == 0 || targetId == null) {
            return;
        }
        input.setText("");
        RongIM.getInstance().sendMessage(type, targetId, new TextMessage(text));
    }

    /** A portrait and the text; the current user's own messages stand at the right. */
    private View messageRow(ViewGroup parent, final Message message) {
        float density = parent.getResources().getDisplayMetrics().density;
        boolean mine = message.getSentStatus() != Message.SentStatus.RECEIVED;
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setGravity(mine ? Gravity.END : Gravity.START);
        row.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
        ImageView portrait = new ImageView(parent.getContext());
        portrait.setBackgroundColor(mine ? Color.rgb(0x4A, 0x90, 0xE2) : Color.rgb(0x9B, 0x9B, 0x9B));
        final UserInfo sender = RongContext.getInstance().getUserInfoFromCache(message.getSenderUserId());
        if (sender != null && sender.getPortraitUri() != null) {
            Glide.with(this).load(sender.getPortraitUri()).into(portrait);
        }
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener != null) {
                    listener.onUserPortraitClick(getActivity(), type,
                            sender != null ? sender : new UserInfo(message.getSenderUserId(), null, null));
                }
            }
        });
        TextView text = new TextView(parent.getContext());
        text.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
        // Only text messages show content here; other message kinds get an empty row, unlike the
        // kit, which renders each kind.
        String content = message.getContent() instanceof TextMessage
                ? ((TextMessage) message.getContent()).getContent() : "";
        // A failed message gets only a text marker here; the kit shows a warning icon that can
        // resend it.
        text.setText(message.getSentStatus() == Message.SentStatus.FAILED ? "(!) " + content : content);
        LinearLayout.LayoutParams size = new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density));
        if (mine) {
            row.addView(text);
            row.addView(portrait, size);
        } else {
            row.addView(portrait, size);
            row.addView(text);
        }
        return row;
    }
}
