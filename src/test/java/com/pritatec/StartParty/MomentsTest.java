/*
 * Exercises publishing, the image picker, moment details, comments, friend requests, the user page
 * and the image viewer under Robolectric against TestBackend. Accounts come from
 * TestBackend.signUp. newUser's accounts stay out of the app and act through TestBackend.call with
 * their phone and session, while login's account is the one the app itself uses. The helpers find,
 * hasText, commentRow and shownImages read only views that are shown, so the assertions see what a
 * user would see. Network failures come from pointing http.proxyPort at port 1 and are undone by
 * TestBackend.start, always in a finally block, so later steps and tests get a working backend
 * again.
 */
package com.pritatec.StartParty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pritatec.StartParty.activity.ImageListActivity;
import com.pritatec.StartParty.activity.ImageSelectorActivity;
import com.pritatec.StartParty.activity.NewTrendsActivity;
import com.pritatec.StartParty.activity.SoulerMomentDetailsActivity;
import com.pritatec.StartParty.activity.UserDetialActivity;
import com.pritatec.StartParty.adapter.SoulerMomentAdapter;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.dialog.AddFriendDialog;
import com.pritatec.StartParty.dialog.RemindDialog;
import com.pritatec.StartParty.feed.SoulerMomentHolder;
import com.pritatec.StartParty.image.ImageConfig;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.view.CommentTextView;
import com.pritatec.StartParty.view.MatrixImageView;
import com.pritatec.StartParty.view.MoreImageView;
import com.pritatec.StartParty.view.NewTrendsSelectImageView;
import com.pritatec.StartParty.view.PhotoSlotView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Publishing, the image picker, moment details, the user page and the image viewer against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {

    /**
     * Images and the image cache folder made through this rule are deleted after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestBackend.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own cache folder inside the rule's folder, so files cached in one
        // test are gone before the next.
        ImageConfig.cacheDir = tmp.newFolder().getPath() + "/";
    }

    /** Signs a new account up on the backend; returns {account, session id}. */
    private static String[] newUser(String name) {
        // The phone number doubles as the login account in every backend call made for this user.
        String phone = TestBackend.newPhone();
        JsonObject user = TestBackend.signUp(phone, "secret1", name);
        // Index 0 is the phone, used as login_account, and index 1 the session from the sign-up
        // answer; the app never logs in with it.
        return new String[]{phone, user.get("SESSION_ID").getAsString()};
    }

    /** A new account, logged in in the app. */
    private String login(String name) {
        String phone = TestBackend.newPhone();
        TestBackend.signUp(phone, "secret1", name);
        // The login completes later; the next line waits until the app holds a session.
        AccountManager.getInstance(app).login(app, phone, "secret1", null, false);
        TestBackend.idleUntil(() -> AccountManager.getInstance(app).getSessionId() != null);
        return phone;
    }

    private File image(String name, int width, int height) throws Exception {
        File file = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        // A blank bitmap of the given size is written as a real PNG, so the picker, the publish
        // step and the upload have a decodable file.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Matching views count only when shown, but the walk still enters every child. Order is
        // depth-first, parent before children, so results follow the view tree.
        if (type.isInstance(root) && root.isShown()) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static View content(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** True when the view shows a bitmap downloaded from the backend (not a resource placeholder). */
    private static boolean showsDownload(ImageView view) {
        Drawable d = view.getDrawable();
        // Images built from a resource report a positive resource id; a bitmap decoded from
        // downloaded bytes does not, which tells a real image from a placeholder.
        return d instanceof BitmapDrawable && shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromResId() <= 0;
    }

    private static List<ImageView> shownImages(MoreImageView grid) {
        List<ImageView> shown = new ArrayList<>();
        for (ImageView v : find(grid, ImageView.class)) {
            // Slots are kept in view-tree order, so index 0 and 1 are the first two images of the
            // grid.
            if (v.getVisibility() == View.VISIBLE) shown.add(v);
        }
        return shown;
    }

    /**
     * Publishes a moment through the publish screen, with the visibility row given, the images coming
     * back from the picker.
     */
    private SoulerMoment publish(int visibilityRow, String text, File... images) {
        NewTrendsActivity publish = Robolectric.buildActivity(NewTrendsActivity.class).setup().get();
        // The visibility row is chosen before anything else; R.id.item_3 leads to property 3 and
        // R.id.item_1 is used for the viewer test.
        publish.findViewById(visibilityRow).performClick();
        NewTrendsSelectImageView select = publish.findViewById(R.id.image_select);
        // The first photo slot opens the picker for a result; the picker itself never runs here.
        find(select, PhotoSlotView.class).get(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File f : images) paths.add(f.getPath());
        // The picker's answer is faked with RESULT_IMAGES and the paths under "image_list", the
        // same shape pickerReturnsTheTwoChosenImages reads back from the real picker.
        shadowOf(publish).receiveResult(pick.intent, ImageSelectorActivity.RESULT_IMAGES,
                new Intent().putStringArrayListExtra("image_list", paths));
        // The select view must hold exactly the returned images before publishing.
        assertEquals(images.length, select.getImageList().size());

        ((EditText) publish.findViewById(R.id.edit)).setText(text);
        publish.findViewById(R.id.right_text).performClick();
        // Publishing uploads and posts asynchronously; the screen finishing marks the end.
        TestBackend.idleUntil(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        // The published moment comes back serialized under "info_key", already carrying the id and
        // image URLs the backend assigned.
        return (SoulerMoment) shadowOf(publish).getResultIntent().getSerializableExtra("info_key");
    }

    @Test
    public void publishedMomentWithTwoPickedImagesShowsOnTheMePageWithBothImages() throws Exception {
        login("Lin");
        NewTrendsActivity empty = Robolectric.buildActivity(NewTrendsActivity.class).setup().get();
        // Sending with no text must stop at the empty-content toast.
        empty.findViewById(R.id.right_text).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());

        SoulerMoment moment = publish(R.id.item_3, "海边的日落", image("a.png", 60, 40), image("b.png", 40, 60));
        assertEquals("海边的日落", moment.getContent());
        assertEquals(2, moment.getContentImageUrls().size());
        // Property 3 follows from the R.id.item_3 row chosen above.
        assertEquals(3, moment.getProperty());

        // The extra is read under its name as spelled, "sikp_to_user_info"; with it the main
        // screen opens on the me page.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("sikp_to_user_info", true)).setup().get();
        TestBackend.idleUntil(() -> {
            for (MoreImageView grid : find(content(main), MoreImageView.class)) {
                List<ImageView> shown = shownImages(grid);
                // Success needs a grid with exactly two shown slots, both holding downloaded
                // bitmaps rather than placeholders.
                if (shown.size() == 2 && showsDownload(shown.get(0)) && showsDownload(shown.get(1))) return true;
            }
            return false;
        });
    }

    @Test
    public void lockedGridOfFourShowsPlaceholdersInItsFourShownSlots() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        MoreImageView grid = new MoreImageView(screen);
        screen.setContentView(grid);
        // The second argument true draws the grid locked, so no image is loaded.
        grid.setImages(Arrays.asList("a.png", "b.png", "c.png", "d.png"), true);
        List<ImageView> shown = shownImages(grid);
        // All four URLs get a shown slot, even though none of them is loaded.
        assertEquals(4, shown.size());
        for (ImageView slot : shown) {
            // Each shown slot holds the bg_gray placeholder, taken from its resource id.
            assertEquals(R.mipmap.bg_gray, shadowOf(((BitmapDrawable) slot.getDrawable()).getBitmap()).getCreatedFromResId());
        }
    }

    /** MediaStore's images as the picker's loader asks for them. */
    public static class MediaImages extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test fills it before
         * registering the provider.
         */
        static List<File> files = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The columns are the caller's projection. Each row gives four values in a fixed
            // order, so a projection of any other length makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < files.size(); i++) {
                File f = files.get(i);
                // For file i the row is {path, name, 1000 - i, i}; for example the first file
                // gives {path, name, 1000, 0}.
                cursor.addRow(new Object[]{f.getPath(), f.getName(), 1000L - i, (long) i});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickerReturnsTheTwoChosenImages() throws Exception {
        MediaImages.files = Arrays.asList(image("1.png", 30, 30), image("2.png", 30, 30), image("3.png", 30, 30));
        // Registering under MediaStore's authority sends the picker's media queries to
        // MediaImages.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        ImageSelectorActivity picker = Robolectric.buildActivity(ImageSelectorActivity.class,
                new Intent(app, ImageSelectorActivity.class).putExtra("image_count", 9)).setup().get();
        GridView grid = picker.findViewById(R.id.grid_view);
        // the camera cell and the three images of the "all images" folder
        TestBackend.idleUntil(() -> grid.getAdapter().getCount() == 4);
        TextView category = picker.findViewById(R.id.category);
        assertEquals("所有图片", category.getText().toString());

        // Position p holds file p - 1 because of the camera cell, so positions 3 and 1 pick the
        // third file, then the first.
        grid.performItemClick(null, 3, 3);
        grid.performItemClick(null, 1, 1);
        TextView done = picker.findViewById(R.id.number);
        // The done text counts the two chosen images against the limit of 9.
        assertEquals("完成(2/9)", done.getText().toString());
        done.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(ImageSelectorActivity.RESULT_IMAGES, shadowOf(picker).getResultCode());
        // The result keeps the order of choosing, third file then first, not the grid order.
        assertEquals(Arrays.asList(MediaImages.files.get(2).getPath(), MediaImages.files.get(0).getPath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("image_list"));
    }

    private SoulerMomentDetailsActivity details(int momentId) {
        SoulerMomentDetailsActivity details = Robolectric.buildActivity(SoulerMomentDetailsActivity.class,
                new Intent(app, SoulerMomentDetailsActivity.class).putExtra("id", momentId)).setup().get();
        // momentHeader is static, so tests reach the header holder without the activity; it is
        // ready once its view is shown.
        TestBackend.idleUntil(() -> SoulerMomentDetailsActivity.momentHeader.getView().isShown());
        return details;
    }

    @Test
    public void detailsShowALongTextAndCountAnUnlike() {
        String[] author = newUser("Bo");
        // The eight-line text makes the header show its open control, which is asserted below.
        String text = "一\n二\n三\n四\n五\n六\n七\n八";
        int momentId = TestBackend.call("/soul/dynamic/addDynamic", "login_account", author[0], "session_id",
                author[1], "message", text, "property", "1").getAsJsonObject("data").get("id").getAsInt();
        login("Amy");
        // Amy likes the moment before the details open, so the like button in the header toggles
        // it off.
        TestBackend.call("/soul/dynamic/thumbUp", "login_account", AccountManager.getInstance(app).getAccount(),
                "session_id", AccountManager.getInstance(app).getSessionId(), "dynamic_id", String.valueOf(momentId));
        details(momentId);
        SoulerMomentHolder header = SoulerMomentDetailsActivity.momentHeader;
        // the moment as the screen gets it back after a change, drawn again on the laid-out header
        SoulerMoment[] changed = new SoulerMoment[1];
        // The listener is replaced so the changed moment is captured and drawn again on the
        // header, as the screen would do.
        header.setSoulerMomentListener(new SoulerMomentHolder.SoulerMomentListener() {
            @Override public void onMomentChanged(SoulerMoment moment) { changed[0] = moment; header.bindMoment(moment); }
            @Override public void onMomentDeleted(SoulerMoment item) { }
            @Override public void onCommentReply(int id, String userName, String loginAccount) { }
        });
        header.likeView.performClick();
        TestBackend.idleUntil(() -> changed[0] != null);
        // The unlike drops the count from 1 to 0.
        assertEquals(0, changed[0].getLikeNumber());
        assertTrue(header.openView.isShown());
        // The full text survives the rebind, and the open control stays shown for the long text.
        assertEquals(text, header.contentView.getText().toString());
    }

    private static CommentTextView commentRow(Activity activity, String text) {
        for (CommentTextView row : find(content(activity), CommentTextView.class)) {
            // Rows read "name: comment", so the text given must match the whole row; null means no
            // shown row has it.
            if (row.getText().toString().equals(text)) return row;
        }
        return null;
    }

    @Test
    public void replyAppearsAtOnceAndOwnCommentCanBeDeleted() {
        String[] author = newUser("Bo");
        int momentId = TestBackend.call("/soul/dynamic/addDynamic", "login_account", author[0], "session_id",
                author[1], "message", "今天下雨了", "property", "1").getAsJsonObject("data").get("id").getAsInt();
        TestBackend.call("/soul/dynamic/comment", "login_account", author[0], "session_id", author[1],
                "dynamic_id", String.valueOf(momentId), "comment", "带伞了吗", "p_account", author[0]);
        login("Amy");
        SoulerMomentDetailsActivity details = details(momentId);
        TestBackend.idleUntil(() -> commentRow(details, "Bo: 带伞了吗") != null);

        // Tapping someone else's comment opens the reply bar rather than a dialog.
        commentRow(details, "Bo: 带伞了吗").performClick();
        EditText input = details.findViewById(R.id.layout_comment).findViewById(R.id.edit);
        assertTrue(input.isShown());
        input.setText("带了");
        details.findViewById(R.id.layout_comment).findViewById(R.id.sure).performClick();
        TestBackend.idleUntil(() -> commentRow(details, "Amy: 带了") != null);

        // Tapping one's own comment shows a RemindDialog instead; its sure button deletes the
        // comment.
        commentRow(details, "Amy: 带了").performClick();
        RemindDialog confirm = (RemindDialog) ShadowDialog.getLatestDialog();
        confirm.sureView.performClick();
        TestBackend.idleUntil(() -> commentRow(details, "Amy: 带了") == null);
        JsonArray left = TestBackend.call("/soul/dynamic/dynamicDetail", "login_account", author[0], "session_id",
                author[1], "dynamic_id", String.valueOf(momentId)).getAsJsonObject("data").getAsJsonArray("commentList");
        // Only the author's comment is left on the backend after the delete.
        assertEquals(1, left.size());
    }

    /** The app's requests fail (nothing listens on the proxy port) until TestBackend.start(). */
    private static void networkDown() {
        // Only the proxy port changes; TestBackend.start is what restores a working network, so
        // callers run it in finally.
        System.setProperty("http.proxyPort", "1");
    }

    @Test
    public void failedReloadOfTheDetailsSaysSoAndShowsNoStaleRows() {
        String[] author = newUser("Bo");
        int momentId = TestBackend.call("/soul/dynamic/addDynamic", "login_account", author[0], "session_id",
                author[1], "message", "今天下雨了", "property", "1").getAsJsonObject("data").get("id").getAsInt();
        TestBackend.call("/soul/dynamic/comment", "login_account", author[0], "session_id", author[1],
                "dynamic_id", String.valueOf(momentId), "comment", "带伞了吗", "p_account", author[0]);
        login("Amy");
        SoulerMomentDetailsActivity details = details(momentId);
        TestBackend.idleUntil(() -> commentRow(details, "Bo: 带伞了吗") != null);
        networkDown();
        try {
            // The reload runs while requests fail, so the failure toast is what it ends with.
            details.onRefresh();
            TestBackend.idleUntil(() -> "数据加载失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The network comes back before the assertion, so a failing assertion does not leave
            // it down for later tests.
            TestBackend.start();
        }
        // the list shows no comment rows that its adapter no longer holds
        assertNull(commentRow(details, "Bo: 带伞了吗"));
    }

    @Test
    public void friendRequestFromTheDetailsReachesTheOtherUser() {
        String[] author = newUser("Bo");
        int momentId = TestBackend.call("/soul/dynamic/addDynamic", "login_account", author[0], "session_id",
                author[1], "message", "周末爬山", "property", "1").getAsJsonObject("data").get("id").getAsInt();
        String me = login("Amy");
        details(momentId);
        // addView on the header opens an AddFriendDialog for the moment's author.
        SoulerMomentDetailsActivity.momentHeader.addView.performClick();
        AddFriendDialog dialog = (AddFriendDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findView(R.id.edit)).setText("一起去");
        dialog.sureView.performClick();
        TestBackend.idleUntil(() -> "好友请求发送成功，等待验证".equals(ShadowToast.getTextOfLatestToast()));

        // List type 2 holds incoming friend requests and type 1 the accounts followed, as
        // follows() reads it.
        JsonArray requests = TestBackend.call("/soul/follow/list", "login_account", author[0], "session_id",
                author[1], "type", "2").getAsJsonObject("data").getAsJsonArray("list");
        assertEquals(1, requests.size());
        // The request's sender is Amy's phone, which login returned as her account.
        assertEquals(me, requests.get(0).getAsJsonObject().get("LOGIN_ACCOUNT").getAsString());
    }

    private static int follows(String[] user) {
        return TestBackend.call("/soul/follow/list", "login_account", user[0], "session_id", user[1], "type", "1")
                .getAsJsonObject("data").getAsJsonArray("list").size();
    }

    @Test
    public void userPageLocksPrivateMomentsFollowsAndUnfollows() {
        // a screen tall enough for all three moments
        RuntimeEnvironment.setQualifiers("+h1000dp");
        String[] other = newUser("Bo");
        TestBackend.call("/soul/dynamic/addDynamic", "login_account", other[0], "session_id", other[1],
                "message", "新的一天", "property", "1");
        TestBackend.call("/soul/dynamic/addDynamic", "login_account", other[0], "session_id", other[1],
                "message", "只给自己看", "property", "3");
        TestBackend.call("/soul/dynamic/addDynamic", "login_account", other[0], "session_id", other[1],
                "message", "只给关注者看", "property", "2");
        login("Amy");
        UserDetialActivity page = Robolectric.buildActivity(UserDetialActivity.class,
                new Intent(app, UserDetialActivity.class).putExtra("login_account", other[0])).setup().get();
        TextView title = page.findViewById(R.id.title);
        // A non-follower sees the property 1 text plus a locked-row notice in place of the hidden
        // moments.
        TestBackend.idleUntil(() -> title.getText().toString().equals("Bo")
                && hasText(page, "新的一天") && hasText(page, "这条瞬间仅部分人可见"));
        assertFalse(hasText(page, "只给自己看") || hasText(page, "只给关注者看"));

        View follow = page.findViewById(R.id.add_friend);
        follow.performClick();
        TestBackend.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        // Following sends a "105" broadcast, which the shadow application records.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "105".equals(i.getAction())));
        String[] me = {AccountManager.getInstance(app).getAccount(), AccountManager.getInstance(app).getSessionId()};
        assertEquals(1, follows(me));
        // a follower's page shows the followers-only moment, at once and when opened again
        TestBackend.idleUntil(() -> hasText(page, "只给关注者看"));
        // A fresh page built from the same intent loads again from the backend, proving the
        // followers-only moment is not just left over on screen.
        UserDetialActivity again = Robolectric.buildActivity(UserDetialActivity.class, page.getIntent()).setup().get();
        TestBackend.idleUntil(() -> hasText(again, "只给关注者看") && hasText(again, "新的一天"));
        assertFalse(hasText(again, "只给自己看"));

        follow.performClick();
        TestBackend.idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, follows(me));
        // After unfollowing, the followers-only moment leaves the open page.
        TestBackend.idleUntil(() -> !hasText(page, "只给关注者看"));

        // a row drawn again for another moment, as in scrolling, keeps nothing of the one before
        SoulerMoment withImage = new SoulerMoment();
        withImage.setContent("有图");
        withImage.setProperty(1);
        withImage.setContentImageUrls(Arrays.asList("http://api.soul-server.example/none.png"));
        SoulerMoment plain = new SoulerMoment();
        plain.setContent("无图");
        plain.setProperty(1);
        SoulerMoment hidden = new SoulerMoment();
        hidden.setProperty(3);
        // A standalone adapter binds the three hand-made moments into one holder in turn, as a
        // recycled row would be.
        SoulerMomentAdapter rows = new SoulerMomentAdapter(page, false, 0);
        rows.setData(Arrays.asList(withImage, plain, hidden));
        SoulerMomentAdapter.SoulerMomentViewHolder row = rows.onCreateViewHolder(page.findViewById(R.id.list), 0);
        rows.onBindViewHolder(row, 0);
        // Binding the plain moment after the one with an image must hide the image view it left
        // behind.
        rows.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.contentImage.getVisibility());
        rows.onBindViewHolder(row, 2);
        // performClick returns false when no click listener is set, so the locked property 3 row
        // must not react to taps.
        assertFalse(row.itemLayout.performClick());
    }

    /** Waits until every request that shows the wait dialog has been answered. */
    private static void awaitRequests() {
        // Every dialog the shadow has seen is checked, so a wait dialog shown at any point must be
        // closed before this returns.
        TestBackend.idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void userPageOutlivesANetworkDrop() {
        String[] other = newUser("Bo");
        for (int i = 1; i <= 12; i++) {
            TestBackend.call("/soul/dynamic/addDynamic", "login_account", other[0], "session_id", other[1],
                    "message", "moment " + i, "property", "1");
        }
        login("Amy");
        networkDown();
        UserDetialActivity page;
        try {
            // The page opens while the network is down, so its profile and first page of moments
            // both fail.
            page = Robolectric.buildActivity(UserDetialActivity.class,
                    new Intent(app, UserDetialActivity.class).putExtra("login_account", other[0])).setup().get();
            awaitRequests();
            // no profile: follow and chat do nothing
            page.findViewById(R.id.add_friend).performClick();
            page.findViewById(R.id.talk).performClick();
            // With no profile loaded, neither follow nor talk starts an activity.
            assertNull(shadowOf(page).getNextStartedActivity());
        } finally {
            TestBackend.start();
        }
        // The refresh runs only once the network is back, so it loads the profile and the first
        // page.
        page.onRefresh();
        awaitRequests();
        LuRecyclerView list = page.findViewById(R.id.list);
        // the header, 10 moments, the footer
        assertEquals(12, list.getAdapter().getItemCount());

        // a load-more fails (it shows no wait dialog: the proxy selector tells when); a later one brings the older page
        ProxySelector system = ProxySelector.getDefault();
        AtomicInteger failed = new AtomicInteger();
        // The wrapper keeps the default proxy choice and only counts failed connects, which is how
        // the silent load-more failure is detected.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return system.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                failed.incrementAndGet();
            }
        });
        networkDown();
        try {
            list.scrollBy(0, 100000);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            // Any refused connection counts; the load-more request is the only traffic here.
            TestBackend.idleUntil(() -> failed.get() > 0);
        } finally {
            TestBackend.start();
            // The default selector is restored even if the wait fails, so later tests see the
            // system selector.
            ProxySelector.setDefault(system);
        }
        // the header and all 12 moments (the footer goes once a scroll finds no more)
        TestBackend.idleUntil(() -> {
            list.scrollBy(0, -500);
            list.scrollBy(0, 100000);
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            return list.getAdapter().getItemCount() >= 13;
        });
    }

    private static boolean hasText(Activity activity, String text) {
        // EditText and CommentTextView are TextView subclasses, so their text counts too; the
        // match must be exact.
        for (TextView v : find(content(activity), TextView.class)) {
            if (v.getText().toString().equals(text)) return true;
        }
        return false;
    }

    @Test
    public void viewerOpensOnTheTappedImage() throws Exception {
        login("Lin");
        // R.id.item_1 publishes with property 1, so the details show both images unlocked.
        SoulerMoment moment = publish(R.id.item_1, "两张图", image("a.png", 60, 40), image("b.png", 40, 60));
        details(moment.getId());
        List<ImageView> shown = shownImages(SoulerMomentDetailsActivity.momentHeader.moreImageView);
        assertEquals(2, shown.size());
        // The second image is tapped, so the viewer must open at index 1.
        shown.get(1).performClick();

        // The start is read from the application's shadow, since the viewer is started through the
        // application rather than the details activity.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), open.getComponent().getClassName());
        ImageListActivity viewer = Robolectric.buildActivity(ImageListActivity.class, open).setup().get();
        ViewPager pager = find(content(viewer), ViewPager.class).get(0);
        assertEquals(1, pager.getCurrentItem());
        MatrixImageView[] tapped = new MatrixImageView[1];
        TestBackend.idleUntil(() -> {
            for (MatrixImageView page : find(pager, MatrixImageView.class)) {
                // Pages are tagged with their image URL; the tapped page is the one tagged with
                // the second URL once its bitmap has downloaded.
                if (moment.getContentImageUrls().get(1).equals(page.getTag()) && showsDownload(page)) tapped[0] = page;
            }
            return tapped[0] != null;
        });

        // a single tap closes the viewer
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time form a single tap, not a drag.
        tapped[0].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        tapped[0].dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, 20, 0));
        // The 300 ms idle gives the tap time to be confirmed as single rather than the start of a
        // double tap.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(viewer.isFinishing());
    }
}
