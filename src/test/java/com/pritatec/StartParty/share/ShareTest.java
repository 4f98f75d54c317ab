package com.pritatec.StartParty.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.TestBackend;
import com.pritatec.StartParty.activity.SoulerMomentDetailsActivity;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.image.ImageConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/** A moment shared from its share sheet reaches each target with the moment's text and link. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private static final String TEXT = "周末一起去看星星";
    private static final String LINK = "http://www.baidu.com";
    private static final String HEAD = "http://api.soul-server.example/img/avatar.png";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.freshProcess();
        ImageConfig.cacheDir = tmp.getRoot() + "/";
    }

    /** The user posts a moment on the backend and opens it in the app. */
    private void openMoment() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String phone = TestBackend.newPhone();
        String session = TestBackend.signUp(phone, "secret1", "Amy").get("SESSION_ID").getAsString();
        int id = TestBackend.call("/soul/dynamic/addDynamic", "login_account", phone, "session_id", session,
                "message", TEXT, "property", "1").getAsJsonObject("data").get("id").getAsInt();
        AccountManager.getInstance(app).login(app, phone, "secret1", null, false);
        TestBackend.idleUntil(() -> AccountManager.getInstance(app).getSessionId() != null);
        activity = Robolectric.buildActivity(SoulerMomentDetailsActivity.class,
                new Intent(app, SoulerMomentDetailsActivity.class).putExtra("id", id)).setup().get();
        TestBackend.idleUntil(() -> SoulerMomentDetailsActivity.momentHeader.getView().isShown());
    }

    /** Opens the sheet with the moment's share button and taps one slot. */
    private void shareFromSheet(int slot) {
        SoulerMomentDetailsActivity.momentHeader.shareView.performClick();
        ShadowDialog.getLatestDialog().findViewById(slot).performClick();
    }

    /** The intent the app started last, waiting for it (thumbnails load in the background). */
    private Intent started() {
        final Intent[] next = new Intent[1];
        TestBackend.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A WeChat client on the device, signed as the WeChat SDK checks. */
    private void installWeChat() throws Exception {
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) sign.get(null))};
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    @Test
    public void weChatMomentsAndFriendsGetTheWebPage() throws Exception {
        openMoment();
        installWeChat();
        int[][] slotScene = {{R.id.item_1, 1}, {R.id.item_2, 0}};
        for (int[] s : slotScene) {
            shareFromSheet(s[0]);
            Intent request = started();
            assertEquals("com.tencent.mm", request.getComponent().getPackageName());
            assertEquals(s[1], request.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
            assertEquals(TEXT, request.getStringExtra("_wxobject_title"));
            assertEquals(TEXT, request.getStringExtra("_wxobject_description"));
            assertEquals(LINK, request.getStringExtra("_wxwebpageobject_webpageUrl"));
            assertNotNull(request.getByteArrayExtra("_wxobject_thumbdata"));
        }
    }

    @Test
    public void qqAndQZoneGetTheBundle() throws Exception {
        openMoment();
        shareFromSheet(R.id.item_3);
        Intent qq = started();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(TEXT, qq.getStringExtra("title"));
        assertEquals(TEXT, qq.getStringExtra("summary"));
        assertEquals(LINK, qq.getStringExtra("targetUrl"));
        assertEquals(HEAD, qq.getStringExtra("imageUrl"));

        shareFromSheet(R.id.item_4);
        Intent qzone = started();
        assertEquals("com.qzone", qzone.getPackage());
        assertEquals(TEXT, qzone.getStringExtra("summary"));
        assertEquals(LINK, qzone.getStringExtra("targetUrl"));
        assertEquals(Collections.singletonList(HEAD), qzone.getStringArrayListExtra("imageUrl"));
    }

    @Test
    public void moreOpensTheSystemChooserAndCopyLinkCopies() throws Exception {
        openMoment();
        shareFromSheet(R.id.item_5);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(TEXT + " 链接：" + LINK, send.getStringExtra(Intent.EXTRA_TEXT));

        ShareManager.getShareManager(activity).shareTo(ShareDispatcher.TYPE_COPY_LINK);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制完成：" + LINK, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testScreenButtonsShareTheLocalImage() throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), "share_test.png");
        image.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/share_test.png")) {
            Files.copy(in, image.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        activity = Robolectric.buildActivity(ShareTetActivity.class).setup().get();
        installWeChat();

        activity.findViewById(R.id.wxpy).performClick();
        Intent weChat = started();
        assertEquals(image.getPath(), weChat.getStringExtra("_wximageobject_imagePath"));

        activity.findViewById(R.id.qq).performClick();
        Intent qq = started();
        assertEquals(image.getPath(), qq.getStringExtra("imageLocalUrl"));
        assertEquals(5, qq.getIntExtra("req_type", 0));

        activity.findViewById(R.id.sys).performClick();
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aScreenOpenedLaterSharesFromItself() throws Exception {
        ActivityController<ShareTetActivity> first = Robolectric.buildActivity(ShareTetActivity.class).setup();
        first.get().findViewById(R.id.sys).performClick();
        ShareDispatcher.getDispatcher(first.get());
        first.pause().stop().destroy();
        activity = Robolectric.buildActivity(ShareTetActivity.class).setup().get();
        activity.findViewById(R.id.sys).performClick();
        // the share is built on the screen in front, not on the closed one
        assertSame(activity, ShareDispatcher.getCurrentMethod().activity);
        assertSame(activity, ShareDispatcher.getDispatcher(activity).createShareMethod(ShareDispatcher.TYPE_SYSTEM).activity);
    }
}
