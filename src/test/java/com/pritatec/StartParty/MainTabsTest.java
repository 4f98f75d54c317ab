/*
 * Drives MainActivity's pager pages under Robolectric against TestBackend. Each test seeds
 * accounts, posts, follows, likes or friend requests through direct backend calls, made as another
 * client would make them. It then opens a page and polls with TestBackend.idleUntil until the
 * views show that state. setUp leaves two signed-up accounts, with "me" logged into the app and
 * its session id written back into the me object so that as() can call for it. The main field is
 * built lazily by openPage and reused within a test, so tests that build their own MainActivity
 * assign main before opening pages.
 */
package com.pritatec.StartParty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pritatec.StartParty.activity.FriendCheckListActivity;
import com.pritatec.StartParty.activity.NewMessageActivity;
import com.pritatec.StartParty.activity.QuestionActivity;
import com.pritatec.StartParty.activity.UserDetialActivity;
import com.pritatec.StartParty.adapter.SquareMomentAdapter;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.fragment.FriendsFragment;
import com.pritatec.StartParty.fragment.MapFragment;
import com.pritatec.StartParty.fragment.MyselfUIFragment;
import com.pritatec.StartParty.fragment.SquareFragment;
import com.pritatec.StartParty.model.AdInfo;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.util.SessionPrefs;
import com.pritatec.StartParty.view.ImageSlideView;
import com.pritatec.StartParty.view.NormalWebView;
import com.pritatec.StartParty.view.RecommendSlideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

/**
 * The main screen's pages against the backend stand-in: the planet map, the moments feed, likes, friend requests,
 * the me page and the new-messages dot.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private Application app;
    /**
     * The sign-up answer for the account logged into the app; its SESSION_ID is overwritten in
     * setUp with the session the app holds, so backend calls made as me use that same session.
     */
    private JsonObject me;
    /**
     * The second account is never logged into the app; it acts only through as(), with the
     * SESSION_ID its sign-up answer carried.
     */
    private JsonObject friend;
    /**
     * Null at the start of every test, since JUnit makes a new instance per test; openPage builds
     * it on first use unless the test has set it already.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestBackend.freshProcess();
        app = RuntimeEnvironment.getApplication();
        me = TestBackend.signUp(TestBackend.newPhone(), "pass123", "Me");
        friend = TestBackend.signUp(TestBackend.newPhone(), "pass123", "Friend");
        // The login completes later; the next line waits for it rather than reading the session id
        // straight away.
        AccountManager.getInstance(app).login(app, account(me), "pass123", null, false);
        // Without this wait the session id could still be null, and as(me, ...) would then fail on
        // getAsString for the SESSION_ID property.
        TestBackend.idleUntil(() -> AccountManager.getInstance(app).getSessionId() != null);
        // Replaces the sign-up session with the app's own session, so checks made as me see the
        // same data the app loads.
        me.addProperty("SESSION_ID", AccountManager.getInstance(app).getSessionId());
    }

    private static String account(JsonObject user) {
        return user.get("LOGIN_ACCOUNT").getAsString();
    }

    /** A call to the backend as that user, as another client would make it. */
    private static JsonObject as(JsonObject user, String path, String... keyValues) {
        // The four extra slots hold the login_account and session_id pairs. For example, post's
        // {"message","moment 1","property","1"} becomes eight strings, with the auth pairs first.
        String[] all = new String[keyValues.length + 4];
        all[0] = "login_account";
        all[1] = account(user);
        all[2] = "session_id";
        all[3] = user.get("SESSION_ID").getAsString();
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        JsonObject answer = TestBackend.call(path, all);
        // The whole answer is the failure message, so a rejected call fails the test at that call
        // with the backend's reply visible.
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        return answer;
    }

    private static void post(JsonObject user, int count) {
        for (int i = 1; i <= count; i++) {
            // Messages run "moment 1" up to "moment count", oldest first, so the newest is "moment
            // <count>". Property 1 is the value the user page in MomentsTest shows to
            // non-followers.
            as(user, "/soul/dynamic/addDynamic", "message", "moment " + i, "property", "1");
        }
    }

    /**
     * Page indexes as the tests use them: 0 the map, 1 the square feed, 2 the friends page, 3 the
     * me page. It throws an AssertionError when no fragment of the type is attached after the
     * switch.
     */
    private <T extends Fragment> T openPage(int index, Class<T> type) {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
        }
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(index, false);
        // The pager adds its fragments through a pending transaction; idling the main looper runs
        // it before the fragment manager is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Every attached fragment is searched, not only the current page, and the first instance
        // of the type wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError(type + " not shown");
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A scroll only asks for a layout. Measuring and laying the list out at its present size
        // binds the rows around the position, so the holder lookup can find one; it returns null
        // for a row that is not bound.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        // Throws a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** Scrolls to the end of the list, which asks for the next page, and waits for it. */
    private static void loadNextPage(RecyclerView list, int expectedCount) {
        // The offset is far past any content, so the list reaches its end whatever the row heights
        // are.
        list.scrollBy(0, 100000);
        // Runs main-looper callbacks posted up to 600 ms ahead before polling, so a delayed load
        // request gets sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // expectedCount is the new total, not the increase. For example, the feed goes from 11
        // (header and 10 moments) to 13 (header and 12 moments).
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == expectedCount);
    }

    @Test
    public void planetMapShowsTheSessionsPlanetAndItsBridgeOpensAUsersPage() {
        MapFragment map = openPage(0, MapFragment.class);
        WebView web = map.getView().findViewById(R.id.webview);
        TextView title = map.getView().findViewById(R.id.title);
        String planet = SessionPrefs.getPlanet(app);
        // The expected URL carries the login account, the session id and the planet read from
        // SessionPrefs, so the page loads as the logged-in session.
        assertEquals("http://service.example/planet2/index.html?login_account=" + account(me) + "&session_id="
                + me.get("SESSION_ID").getAsString() + "&planet=" + planet, shadowOf(web).getLastLoadedUrl());
        assertEquals(planet, title.getText().toString());
        // The test button starts QuestionActivity from main; getNextStartedActivity reads that
        // start without running the activity.
        map.getView().findViewById(R.id.test).performClick();
        assertEquals(QuestionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // the questionnaire ended on a new planet
        SessionPrefs.setPlanet(app, "Vega");
        // The title is read again only after the "102" broadcast and an idle, because the receiver
        // runs on the main looper.
        main.sendBroadcast(new Intent("102"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Vega", title.getText().toString());
        // a user tapped on the page
        ((NormalWebView) shadowOf(web).getJavascriptInterface("HeartAction")).showUserDetial(account(friend));
        // The bridge call can post its work to the main thread; the idle lets the activity start
        // happen before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent user = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDetialActivity.class.getName(), user.getComponent().getClassName());
        // The account passed through the JavaScript interface reaches the user page unchanged as
        // its login_account extra.
        assertEquals(account(friend), user.getStringExtra("login_account"));
    }

    @Test
    public void mapPageToldOfItsVisibilityBeforeItsViewIsMadeWaitsForIt() throws Exception {
        // as at the process's start: no map page has made its web view yet
        java.lang.reflect.Field web = MapFragment.class.getDeclaredField("webView");
        // Passing null as the target works here only because webView is a static field. Clearing
        // it puts the class back to the state before any map page has built its view.
        web.setAccessible(true);
        web.set(null, null);
        // what a fragment pager does to a page it is about to add
        new MapFragment().setUserVisibleHint(false);
        // The pager's own MapFragment must still load the URL carrying the session once its view
        // exists. The earlier hint must not leave it without a load.
        WebView view = openPage(0, MapFragment.class).getView().findViewById(R.id.webview);
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("session_id=" + me.get("SESSION_ID").getAsString()));
    }

    @Test
    public void tabIconsFollowTheSelectedPage() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView galaxy = main.findViewById(R.id.galaxy_pic);
        ImageView universe = main.findViewById(R.id.universe_pic);
        // Icons are compared by the resource id each drawable was created from; the galaxy tab
        // starts selected.
        assertEquals(R.drawable.icon_galaxy_h, shadowOf(galaxy.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_universe_nor, shadowOf(universe.getDrawable()).getCreatedFromResId());
        // Tapping the universe tab swaps both icons: galaxy goes to its normal icon and universe
        // to its highlighted one.
        main.findViewById(R.id.universe).performClick();
        assertEquals(R.drawable.icon_galaxy_nor, shadowOf(galaxy.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.icon_universe_h, shadowOf(universe.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void friendsPageReceiverGoesWithTheScreen() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        openPage(2, FriendsFragment.class);
        // Runs the whole teardown through destroy, so the friends page's view and fragment
        // lifecycle ends with the screen.
        screen.pause().stop().destroy();
        // userInfoRefreshReceiver is static, so a registration left in place would outlive the
        // screen; after destroy it must no longer answer "103".
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent("103")).contains(FriendsFragment.userInfoRefreshReceiver));
    }

    @Test
    public void feedShowsFollowedUsersMomentsAndLoadsAnOlderPage() {
        // The feed shows moments of followed users, so following comes before the friend posts.
        as(me, "/soul/follow/add", "followed", friend.get("ID").getAsString());
        post(friend, 12);
        RecyclerView list = openPage(1, SquareFragment.class).getView().findViewById(R.id.list);
        // the header, then the 10 newest moments
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 11);
        // Row 1 is the newest moment, since posting ran from moment 1 to moment 12.
        assertEquals("moment 12", text(row(list, 1), R.id.souler_moment_content_text));
        assertEquals("Friend", text(row(list, 1), R.id.souler_moment_name_text));
        // The second page adds the remaining two. Rows 1 to 12 then hold moments 12 down to 1, so
        // row 12 holds moment 1.
        loadNextPage(list, 13);
        assertEquals("moment 1", text(row(list, 12), R.id.souler_moment_content_text));
    }

    @Test
    public void replyToACommentInTheFeedGoesToTheCommentsAuthor() {
        JsonObject bo = TestBackend.signUp(TestBackend.newPhone(), "pass123", "Bo");
        as(me, "/soul/follow/add", "followed", friend.get("ID").getAsString());
        post(friend, 1);
        // The friend's own list, page 1 of size 10, holds just the one moment; its id is what the
        // comment and the detail calls use.
        String moment = as(friend, "/soul/dynamic/userDynamic", "page", "1", "size", "10").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
        // The bo account comments on the friend's moment, naming the friend in p_account; that
        // comment is what me replies to.
        as(bo, "/soul/dynamic/comment", "dynamic_id", moment, "comment", "nice", "p_account", account(friend));
        SquareFragment feed = openPage(1, SquareFragment.class);
        RecyclerView list = feed.getView().findViewById(R.id.list);
        // Two rows means the header and the friend's one moment.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        ((SquareMomentAdapter.SquareMomentViewHolder) row(list, 1)).commentViews.get(0).performClick();
        View bar = feed.getView().findViewById(R.id.layout_comment);
        EditText input = bar.findViewById(R.id.edit);
        // The hint names the comment's author, not the moment's author, showing that the reply is
        // aimed at bo.
        assertEquals("回复 Bo：", input.getHint().toString());
        input.setText("thanks");
        bar.findViewById(R.id.sure).performClick();
        // The send is asynchronous, so the backend's comment list is polled until the reply is
        // stored as its second entry.
        TestBackend.idleUntil(() -> as(me, "/soul/dynamic/dynamicDetail", "dynamic_id", moment).getAsJsonObject("data")
                .getAsJsonArray("commentList").size() == 2);
        JsonObject reply = as(me, "/soul/dynamic/dynamicDetail", "dynamic_id", moment).getAsJsonObject("data")
                .getAsJsonArray("commentList").get(1).getAsJsonObject();
        // The reply is the second comment, so the list is oldest first, and its toUserInfo must be
        // the commenter the reply answered.
        assertEquals(account(bo), reply.getAsJsonObject("toUserInfo").get("LOGIN_ACCOUNT").getAsString());
    }

    @Test
    public void feedSlidesTurnWhileShownOnlyAndAgainWhenBack() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        String image = "http://api.soul-server.example/images/none.png";
        // Both slide views get two entries, so a turn has a next page to move to.
        ViewGroup[] slides = {
                new ImageSlideView(screen, Arrays.asList(gson.fromJson("[{id:1,imageUrl:'" + image + "'},{id:2,imageUrl:'"
                        + image + "'}]", AdInfo[].class))),
                new RecommendSlideView(screen, Arrays.asList(gson.fromJson("[{loginAccount:'a',recommendImageUrl:['" + image
                        + "']},{loginAccount:'b',recommendImageUrl:['" + image + "']}]", SoulerMoment[].class)))};
        for (ViewGroup slide : slides) {
            // Each slide view keeps its ViewPager as its first child.
            ViewPager pager = (ViewPager) slide.getChildAt(0);
            int first = pager.getCurrentItem();
            screen.setContentView(slide);
            // 5100 ms of looper time covers one automatic turn but not two, which the assertion
            // below confirms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
            assertEquals(first + 1, pager.getCurrentItem());
            ((ViewGroup) slide.getParent()).removeView(slide);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            assertEquals(first + 1, pager.getCurrentItem());
            // Re-attaching starts the turning again, so one more turn happens within the next 5100
            // ms.
            screen.setContentView(slide);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
            assertEquals(first + 2, pager.getCurrentItem());
            ((ViewGroup) slide.getParent()).removeView(slide);
        }
    }

    @Test
    public void likeShowsOnTheRowAndUnlikeRemovesIt() {
        // A moment of me's own shows in me's feed, giving header plus one row.
        post(me, 1);
        RecyclerView list = openPage(1, SquareFragment.class).getView().findViewById(R.id.list);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // row() is called again each time because a rebind after the change can hand back a
        // different holder.
        row(list, 1).itemView.findViewById(R.id.like).performClick();
        // The like summary row appears once the like is stored and the row is drawn again.
        TestBackend.idleUntil(() -> row(list, 1).itemView.findViewById(R.id.more_like).getVisibility() == View.VISIBLE);
        row(list, 1).itemView.findViewById(R.id.like).performClick();
        // Unliking hides the summary row entirely when no likes are left.
        TestBackend.idleUntil(() -> row(list, 1).itemView.findViewById(R.id.more_like).getVisibility() == View.GONE);
        // liked again: the count is the one like, not two
        row(list, 1).itemView.findViewById(R.id.like).performClick();
        TestBackend.idleUntil(() -> row(list, 1).itemView.findViewById(R.id.more_like).getVisibility() == View.VISIBLE);
        // Child 0 of the summary row holds the count text. It reads one like here, so the earlier
        // unlike cleared the count rather than leaving it to add up to two.
        assertEquals("1赞", ((TextView) ((ViewGroup) row(list, 1).itemView.findViewById(R.id.more_like)).getChildAt(0))
                .getText().toString());
    }

    @Test
    public void tenLikersShowNineSlotsWithTheMoreMarkerLast() {
        post(me, 1);
        String moment = as(me, "/soul/dynamic/userDynamic", "page", "1", "size", "10").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
        for (int i = 0; i < 10; i++) {
            // Ten separate accounts each like the moment once, giving ten likers.
            as(TestBackend.signUp(TestBackend.newPhone(), "pass123", "Fan" + i), "/soul/dynamic/thumbUp", "dynamic_id", moment);
        }
        RecyclerView list = openPage(1, SquareFragment.class).getView().findViewById(R.id.list);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // The summary row holds the count at child 0 and then nine avatar slots, children 1 to 9.
        ViewGroup likes = row(list, 1).itemView.findViewById(R.id.more_like);
        // the first eight avatars load; the ninth slot keeps the marker
        TestBackend.idleUntil(() -> {
            // Slots 1 to 8 are done once none still shows the default head; slot 9 is left out
            // because it is meant to keep the marker.
            for (int i = 1; i < 9; i++) {
                if (shadowOf(((ImageView) likes.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.mipmap.ic_default_head) return false;
            }
            return true;
        });
        // This gives any late avatar load time to land, so the check below would see the ninth
        // slot overwritten if that happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(R.mipmap.ic_spots_solid, shadowOf(((ImageView) likes.getChildAt(9)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void acceptedFriendRequestJoinsTheFriendsList() {
        // The friend sends the request to me before the page opens, so the first load of the
        // requests already holds it.
        as(friend, "/soul/friend/addFriend", "friend", account(me), "remark", "hi");
        FriendsFragment friends = openPage(2, FriendsFragment.class);
        ((ViewPager) friends.getView().findViewById(R.id.vPager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = friends.getView().findViewById(R.id.list_view);
        // no friends yet: the list still shows, with its "new friends" header
        TestBackend.idleUntil(() -> friends.getView().findViewById(R.id.rc_conversation_list_empty_layout)
                .getVisibility() == View.VISIBLE);
        // The empty layout shows, yet the list stays visible, because it still carries its header
        // row at index 0.
        assertEquals(View.VISIBLE, list.getVisibility());
        // the "new friends" header opens the requests
        list.getAdapter().getView(0, null, list).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FriendCheckListActivity.class.getName(), request.getComponent().getClassName());

        // The request screen is built from the intent main started, so it gets the same extras.
        ActivityController<FriendCheckListActivity> check = Robolectric.buildActivity(FriendCheckListActivity.class, request).setup();
        ListView requests = check.get().findViewById(R.id.list_view);
        TestBackend.idleUntil(() -> requests.getAdapter().getCount() == 1);
        // The view argument is null; only the position matters to the item click listener.
        requests.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // the request's dialog: accept
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        TestBackend.idleUntil(() -> shadowOf(check.get()).getResultIntent() != null);
        // Separately built Robolectric activities pass no results to each other, so the request
        // screen's result is fed to main by hand.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(check.get()).getResultIntent());
        // Two entries means the header and the new friend; the friend sits at index 1.
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(account(friend), ((UserInfo) list.getAdapter().getItem(1)).getLoginAccount());
    }

    @Test
    public void friendsSortByInitialAndKeepTheirFollowOrderUnderOneKey() {
        // Display names starting with a digit have no letter initial, unlike "Zed".
        JsonObject seven = TestBackend.signUp(TestBackend.newPhone(), "pass123", "7 Seven");
        JsonObject nine = TestBackend.signUp(TestBackend.newPhone(), "pass123", "9 Nine");
        JsonObject zed = TestBackend.signUp(TestBackend.newPhone(), "pass123", "Zed");
        // The follow order is seven, then nine, then zed; that order decides the ties below.
        for (JsonObject user : new JsonObject[]{seven, nine, zed})
            as(me, "/soul/follow/add", "followed", user.get("ID").getAsString());
        FriendsFragment friends = openPage(2, FriendsFragment.class);
        ((ViewPager) friends.getView().findViewById(R.id.vPager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = friends.getView().findViewById(R.id.list_view);
        // Four entries means the header and the three followed users.
        TestBackend.idleUntil(() -> list.getAdapter().getCount() == 4);
        // "Z" first, then the "#" names (not starting with a letter) in the order followed
        String[] expected = {account(zed), account(seven), account(nine)};
        // Rows after the header run zed, seven, nine: the letter group comes before "#", and seven
        // stays ahead of nine because it was followed first.
        for (int i = 0; i < 3; i++)
            assertEquals(expected[i], ((UserInfo) list.getAdapter().getItem(i + 1)).getLoginAccount());
    }

    @Test
    public void mePageShowsOwnMomentsAndLoadsTheNextPage() {
        post(me, 12);
        MyselfUIFragment page = openPage(3, MyselfUIFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.list);
        // the header, 10 moments, the footer
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("moment 12", text(row(list, 1), R.id.souler_moment_content_text));
        // 14 items means the header, 12 moments and the footer, so row 12 holds moment 1.
        loadNextPage(list, 14);
        assertEquals("moment 1", text(row(list, 12), R.id.souler_moment_content_text));
        // a pager's visibility change reloads the list from its first page
        page.setUserVisibleHint(false);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("moment 12", text(row(list, 1), R.id.souler_moment_content_text));
    }

    @Test
    public void messagesDotShowsAfterALikeAndHidesWhenTheMessagesPageCloses() {
        post(me, 1);
        // The moment id is read as an int here and turned back into text for the backend calls.
        int moment = as(me, "/soul/dynamic/userDynamic", "page", "1", "size", "10").getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsInt();
        // The friend's like happens before the screen is built, so the first check for new
        // messages already finds it.
        as(friend, "/soul/dynamic/thumbUp", "dynamic_id", String.valueOf(moment));
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        View dot = main.findViewById(R.id.dian_ten);
        TestBackend.idleUntil(() -> dot.getVisibility() == View.VISIBLE);
        // Tapping the dot opens the messages page with a "state" extra.
        dot.performClick();
        Intent messages = shadowOf(main).getNextStartedActivity();
        assertEquals(NewMessageActivity.class.getName(), messages.getComponent().getClassName());
        assertNotNull(messages.getStringExtra("state"));
        NewMessageActivity page = Robolectric.buildActivity(NewMessageActivity.class, messages).setup().get();
        // The back button finishes the messages page; the idle lets what it sends reach main,
        // which then hides the dot.
        page.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertEquals(View.GONE, dot.getVisibility());

        // a comment shows the dot again when the screen comes back; the next check, with nothing new, hides it
        // (as on return from the messages page by the system Back key, which sends no "103")
        as(friend, "/soul/dynamic/comment", "dynamic_id", String.valueOf(moment), "comment", "nice", "p_account", account(me));
        // A pause and resume runs the check again; the comment made before it shows the dot.
        screen.pause().resume();
        TestBackend.idleUntil(() -> dot.getVisibility() == View.VISIBLE);
        // A second resume with nothing new since the last check hides the dot again.
        screen.pause().resume();
        TestBackend.idleUntil(() -> dot.getVisibility() == View.GONE);
    }
}
