// Stand-in for io.rong.imlib.RongIMClient of the chat SDK: the connection to the chat service (ChatService) and
// this device's conversations, kept in memory.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {
    /** The stand-in fails no call with an error code, so it has no constants. */
    public enum ErrorCode {
        ;

        public int getValue() {
            return ordinal();
        }
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    private static final RongIMClient instance = new RongIMClient();
    /** Least recently changed first. */
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<Runnable> observers = new ArrayList<>();
    private String currentUserId;

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void connect(String token, ConnectCallback callback) {
        String userId = ChatService.userOf(token);
        if (userId == null) {
            callback.onTokenIncorrect();
            return;
        }
        instance.currentUserId = userId;
        for (Message message : ChatService.connect(userId, instance)) {
            instance.add(message);
        }
        callback.onSuccess(userId);
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** Keeps the message in its conversation; sent when connected, else failed. Returns whether it was sent. */
    public boolean sendMessage(Message message) {
        boolean sent = currentUserId != null && currentUserId.equals(message.getSenderUserId());
        message.setSentStatus(sent ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        add(message);
        if (sent) {
            ChatService.deliver(message);
        }
        return sent;
    }

    /** A message the service hands on while connected arrives on the main thread, as the kit shows it. */
    void receive(final Message message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                add(message);
            }
        });
    }

    private void add(Message message) {
        String key = message.getConversationType().getName() + "/" + message.getTargetId();
        Conversation conversation = conversations.remove(key);
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
        }
        conversation.getMessages().add(message);
        conversations.put(key, conversation);
        notifyObservers();
    }

    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        return conversations.get(type.getName() + "/" + targetId);
    }

    /** The conversations of the given types, newest first. */
    public List<Conversation> getConversationList(List<Conversation.ConversationType> types) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            if (types.contains(conversation.getConversationType())) {
                list.add(0, conversation);
            }
        }
        return list;
    }

    public void clearConversations(ResultCallback callback, Conversation.ConversationType... types) {
        List<Conversation.ConversationType> cleared = Arrays.asList(types);
        for (Iterator<Conversation> it = conversations.values().iterator(); it.hasNext(); ) {
            if (cleared.contains(it.next().getConversationType())) {
                it.remove();
            }
        }
        notifyObservers();
        callback.onSuccess(true);
    }

    public void addObserver(Runnable observer) {
        observers.add(observer);
    }

    public void removeObserver(Runnable observer) {
        observers.remove(observer);
    }

    public void notifyObservers() {
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }
}
