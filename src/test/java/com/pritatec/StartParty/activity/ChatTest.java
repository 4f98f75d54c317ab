/*
 * Exercises chat end to end under Robolectric. Each test starts with a freshly signed-up user who
 * is logged in through the app, with MainActivity running. From there it opens conversations from
 * user pages and sends through the chat kit's own input. It then checks the conversation screen,
 * the partner panel, the chats list and the backend's message log. Views inside the kit's
 * fragments are found by type, and their texts are collected by walking the hierarchy. Because
 * results land on the main looper, every step that waits on the backend goes through
 * TestBackend.idleUntil.
 */
package com.pritatec.StartParty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.TestBackend;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.fragment.FriendsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.ChatService;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** The chat: starting one from a user page, sending, and the chats list, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Robolectric's legacy graphics measure every text as empty; the barrage divides by a text's height. Registered
     * for all tests in robolectric.properties: a shadow in @Config would start a second Robolectric sandbox.
     */
    @Implements(Paint.class)
    public static class TextBoundsPaint extends ShadowPaint {
        /**
         * Gives each character 10 px of width and every text 20 px of height: a 5-character range
         * yields bounds of 50 by 20, so the height used as a divisor is never zero.
         */
        @Implementation
        protected void getTextBounds(String text, int start, int end, Rect bounds) {
            bounds.set(0, 0, 10 * (end - start), 20);
        }
    }

    private Application app;
    /**
     * The backend's login data for the signed-in user: ID, LOGIN_ACCOUNT, SESSION_ID and the other
     * USER fields.
     */
    private JsonObject me;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Must come before the sign-up and login so that the session belongs to this test's
        // application.
        TestBackend.freshProcess();
        app = RuntimeEnvironment.getApplication();
        me = TestBackend.signUp(TestBackend.newPhone(), "pass123", "Me");
        // The app logs in on its own as well, so that it holds a session; signUp only logged in
        // straight on the backend.
        AccountManager.getInstance(app).login(app, me.get("LOGIN_ACCOUNT").getAsString(), "pass123", null, false);
        // The app's login finishes asynchronously; waiting for the session id keeps MainActivity
        // from starting without one.
        TestBackend.idleUntil(() -> AccountManager.getInstance(app).getSessionId() != null);
        // the main screen connects the chat with the session's token
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Depth-first, and the first match in child order wins; returns null if the tree has no view
     * of that type.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects every TextView's text in depth-first child order, so a row's texts come out in
     * layout order.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The conversation screen the chat kit opened (checked against the manifest), once its partner panel is loaded. */
    private static ConversationActivity open(Intent chat) {
        // Resolving through the package manager checks that the intent reaches
        // ConversationActivity as the manifest declares it.
        assertEquals(ConversationActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(chat, 0).activityInfo.name);
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup()
                .windowFocusChanged(true).get();
        TextView activeTime = conversation.findViewById(R.id.time_line);
        // The time line filling in marks that the partner's info has arrived from the backend.
        TestBackend.idleUntil(() -> activeTime.getText().length() > 0);
        return conversation;
    }

    /** A user with one moment, which the chat's panel shows in its barrage. */
    private static JsonObject partner(String name) {
        JsonObject partner = TestBackend.signUp(TestBackend.newPhone(), "pass123", name);
        // Posted straight to the backend with the partner's own session, so the moment exists
        // before any chat screen asks for it.
        TestBackend.call("/soul/dynamic/addDynamic", "login_account", partner.get("LOGIN_ACCOUNT").getAsString(),
                "session_id", partner.get("SESSION_ID").getAsString(), "message", name + " at the sea", "property", "1");
        return partner;
    }

    private ConversationActivity chatFromUserPage(JsonObject partner) {
        Intent page = new Intent(app, UserDetialActivity.class).putExtra("login_account", partner.get("LOGIN_ACCOUNT").getAsString());
        UserDetialActivity detail = Robolectric.buildActivity(UserDetialActivity.class, page).setup().get();
        TextView title = detail.findViewById(R.id.title);
        // Waits for the page title to show the partner's nickname, a sign the user data has
        // loaded, before talk is tapped.
        TestBackend.idleUntil(() -> partner.get("NICK_NAME").getAsString().equals(title.getText().toString()));
        detail.findViewById(R.id.talk).performClick();
        // The intent that the talk button started is handed to open.
        return open(shadowOf(detail).getNextStartedActivity());
    }

    private static void send(ConversationActivity conversation, String text) {
        View chat = conversation.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        // Takes the first EditText and the first Button found depth-first in the kit's
        // conversation fragment.
        find(chat, EditText.class).setText(text);
        find(chat, Button.class).performClick();
        // Draining the main looper lets the sent message reach the list before the caller checks
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView chatsList() {
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(2, false);
        // Idling after the page switch lets the pager create its fragments before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof FriendsFragment) {
                for (Fragment child : page.getChildFragmentManager().getFragments()) {
                    // The conversation list fragment's root view is its ListView.
                    if (child instanceof ConversationListFragment) return (ListView) child.getView();
                }
            }
        }
        throw new AssertionError("no chats list");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> messageLog() throws Exception {
        // Reads the backend's private messageLogs by reflection; each entry maps form fields such
        // as message, user_id, p_user_id and type.
        Field logs = TestBackend.start().getClass().getDeclaredField("messageLogs");
        logs.setAccessible(true);
        return (List<Map<String, String>>) logs.get(TestBackend.start());
    }

    @Test
    public void chatFromUserPageShowsThePartnerAndTheirMoments() {
        ConversationActivity conversation = chatFromUserPage(partner("Lily"));
        assertEquals("Lily", ((TextView) conversation.findViewById(R.id.name)).getText().toString());
        View panel = conversation.findViewById(R.id.user_show);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ImageView blurredAvatar = conversation.findViewById(R.id.bg_icon);
        // The blurred avatar arrives asynchronously through the image loader, so the test waits
        // for a drawable.
        TestBackend.idleUntil(() -> blurredAvatar.getDrawable() != null);
        // taken off the window, the barrage shows nothing; it starts again when it is back
        View barrage = conversation.findViewById(R.id.containerView);
        ViewGroup box = (ViewGroup) barrage.getParent();
        // Removing the view detaches it from the window; 2100 ms of looper time is then run, long
        // enough for the barrage to have shown an item.
        box.removeView(barrage);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(texts(barrage).isEmpty());
        // Reattached at index 0 of the same parent; after the same time the moment's text is shown
        // again.
        box.addView(barrage, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(texts(barrage).contains("Lily at the sea"));
        // the pull button closes the open panel and then shows the icon that opens it
        View pull = conversation.findViewById(R.id.pull);
        pull.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        // Checks which drawable resource the pull button's background was created from.
        assertEquals(R.drawable.xiala, shadowOf(pull.getBackground()).getCreatedFromResId());
    }

    @Test
    public void sentMessageShowsIsLoggedAndTopsTheChatsList() throws Exception {
        // a chat with someone the kit has no name for: the list asks the app for it ("103")
        JsonObject stranger = TestBackend.signUp(TestBackend.newPhone(), "pass123", "Eve");
        // Sent through the chat client with no screen open, to the stranger's chat id, which is
        // rc_ followed by their backend ID.
        RongIMClient.getInstance().sendMessage(new Message(Conversation.ConversationType.PRIVATE, "rc_" + stranger.get("ID")
                .getAsString(), RongIMClient.getInstance().getCurrentUserId(), new TextMessage("hi Eve"), 1L));
        JsonObject first = partner("Anna");
        JsonObject second = partner("Bob");
        send(chatFromUserPage(first), "hello Anna");
        ConversationActivity conversation = chatFromUserPage(second);
        send(conversation, "hello Bob");

        View chat = conversation.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        ListView messages = find(chat, ListView.class);
        // Holds only the one message sent in this conversation; Anna's chat does not leak into
        // Bob's.
        assertEquals(1, messages.getAdapter().getCount());
        View row = messages.getAdapter().getView(0, null, messages);
        assertTrue(texts(row).contains("hello Bob"));
        // a tap on a portrait (here one's own) opens that user's page
        find(row, ImageView.class).performClick();
        // A one-slot array lets the lambda hand out the intent it found.
        Intent[] page = new Intent[1];
        // Polled because the portrait tap may start the page only after asynchronous work.
        TestBackend.idleUntil(() -> (page[0] = shadowOf(conversation).getNextStartedActivity()) != null);
        assertEquals(me.get("LOGIN_ACCOUNT").getAsString(), page[0].getStringExtra("login_account"));
        TestBackend.idleUntil(() -> {
            try {
                // Returns on the first log entry whose message matches, passing only if it is from
                // me to Bob with type 1; until such an entry exists it keeps polling.
                for (Map<String, String> log : messageLog()) {
                    if ("hello Bob".equals(log.get("message"))) {
                        return second.get("ID").getAsString().equals(log.get("p_user_id"))
                                && me.get("ID").getAsString().equals(log.get("user_id")) && "1".equals(log.get("type"));
                    }
                }
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        ListView list = chatsList();
        // Rows run newest first: Bob's chat, then Anna's, then the stranger's, whose message went
        // out before both.
        assertEquals(Arrays.asList("Bob", "hello Bob"), texts(list.getAdapter().getView(0, null, list)));
        assertEquals(Arrays.asList("Anna", "hello Anna"), texts(list.getAdapter().getView(1, null, list)));
        // Eve's row is polled, because her name is fetched from the app after the list first
        // draws.
        TestBackend.idleUntil(() -> Arrays.asList("Eve", "hi Eve").equals(texts(list.getAdapter().getView(2, null, list))));
    }

    @Test
    public void chatsListRowReopensTheConversationOnItsPartner() {
        JsonObject partner = partner("Carl");
        send(chatFromUserPage(partner), "see you");
        send(chatFromUserPage(partner("Dora")), "hi Dora");
        // the older chat is the second row
        ListView list = chatsList();
        // Row 1 is Carl's chat, because Dora's message was sent later and tops the list.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ConversationActivity conversation = open(shadowOf(main).getNextStartedActivity());
        assertEquals("Carl", ((TextView) conversation.findViewById(R.id.name)).getText().toString());
        View chat = conversation.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        ListView messages = find(chat, ListView.class);
        assertTrue(texts(messages.getAdapter().getView(0, null, messages)).contains("see you"));
        // the panel is the partner's: it opens their user page, with its follow bar (0)
        conversation.findViewById(R.id.user_show).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(partner.get("LOGIN_ACCOUNT").getAsString(), page.getStringExtra("login_account"));
        // The default of -1 tells a missing extra apart from the expected 0.
        assertEquals(0, page.getIntExtra("squa_comment_from", -1));
    }

    @Test
    public void panelTapBeforeThePartnersInfoCameOpensNothing() {
        JsonObject partner = partner("Ivy");
        Intent page = new Intent(app, UserDetialActivity.class).putExtra("login_account", partner.get("LOGIN_ACCOUNT").getAsString());
        UserDetialActivity detail = Robolectric.buildActivity(UserDetialActivity.class, page).setup().get();
        TextView title = detail.findViewById(R.id.title);
        TestBackend.idleUntil(() -> "Ivy".equals(title.getText().toString()));
        detail.findViewById(R.id.talk).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        // the network drops: the partner's info never comes
        System.setProperty("http.proxyPort", "1");
        try {
            ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
            // A barrage container that is GONE is the state the screen reaches once its partner
            // request has failed.
            TestBackend.idleUntil(() -> conversation.findViewById(R.id.containerView).getVisibility() == View.GONE);
            conversation.findViewById(R.id.user_show).performClick();
            // The tap records no activity start.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            TestBackend.start();
        }
    }

    @Test
    public void chatWithPartnerWithoutMomentsOutlivesTheBarrageAndShowsTheirReplyAtOnce() {
        JsonObject partner = TestBackend.signUp(TestBackend.newPhone(), "pass123", "Gus");
        ConversationActivity conversation = chatFromUserPage(partner);
        send(conversation, "hi Gus");
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.no_message).getVisibility());
        // the barrage's last item ends about 11 s after the screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, conversation.findViewById(R.id.no_message).getVisibility());

        // a newer chat, then the partner's client replies while the app runs
        JsonObject other = TestBackend.signUp(TestBackend.newPhone(), "pass123", "Hal");
        String myId = RongIMClient.getInstance().getCurrentUserId();
        RongIMClient.getInstance().sendMessage(new Message(Conversation.ConversationType.PRIVATE,
                "rc_" + other.get("ID").getAsString(), myId, new TextMessage("hi Hal"), 1L));
        // ChatService.deliver injects an incoming message from the partner's chat id to this user,
        // as the partner's client would; its timestamp, 2, is later than Hal's 1.
        ChatService.deliver(new Message(Conversation.ConversationType.PRIVATE, myId,
                "rc_" + partner.get("ID").getAsString(), new TextMessage("hello back"), 2L));
        shadowOf(Looper.getMainLooper()).idle();
        View chat = conversation.getSupportFragmentManager().findFragmentById(R.id.conversation).getView();
        ListView messages = find(chat, ListView.class);
        // The sent line plus the reply, which shows without the screen being reopened.
        assertEquals(2, messages.getAdapter().getCount());
        assertTrue(texts(messages.getAdapter().getView(1, null, messages)).contains("hello back"));
        ListView list = chatsList();
        // The reply tops the chats list over Hal's newer chat and replaces "hi Gus" as the row's
        // last text.
        assertEquals(Arrays.asList("Gus", "hello back"), texts(list.getAdapter().getView(0, null, list)));
    }
}
