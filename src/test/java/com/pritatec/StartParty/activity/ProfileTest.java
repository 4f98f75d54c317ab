/*
 * Drives the profile, settings, about and agreement screens under Robolectric against the
 * in-process backend. Each test starts from a cleared session and logs in only when it needs to.
 * It works the screens' dialogs and wheels with clicks and synthetic touches, then checks both the
 * result the screen returns and what the backend now stores. serverUser reads the profile back
 * with the app's own session id, so it only works after logIn. Two tests drive
 * ScrollerNumberPicker directly; two others point the proxy port at a dead port to drop the
 * network and restore it with TestBackend.start in a finally block.
 */
package com.pritatec.StartParty.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.TestBackend;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.dialog.UpdateAppDialog;
import com.pritatec.StartParty.fragment.MyselfUIFragment;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.util.SessionPrefs;
import com.pritatec.StartParty.view.ScrollerNumberPicker;
import com.pritatec.StartParty.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongContext;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Edit profile, log out, settings, about and update, user agreement, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Application app;
    /**
     * The account of the latest logIn, which serverUser reads back.
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        // No login here, since some tests run without a session.
        TestBackend.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    private void logIn() {
        phone = TestBackend.newPhone();
        TestBackend.signUp(phone, "secret12", "阿明");
        AccountManager.getInstance(app).login(app, phone, "secret12", null, false);
        // Waits for the user info and not just the session, because the screens under test read it
        // at creation.
        TestBackend.idleUntil(() -> AccountManager.getInstance(app).getUserInfo() != null);
    }

    private JsonObject serverUser() {
        JsonObject answer = TestBackend.call("/common/user/userInfo", "login_account", phone,
                "session_id", AccountManager.getInstance(app).getSessionId());
        return answer.getAsJsonObject("data");
    }

    private static Dialog openDialog(Activity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        // Idling lets the row's dialog show before the latest shown dialog is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void pickWheel(Dialog dialog, int position) {
        ((WheelView) dialog.findViewById(R.id.wheel)).setPosition(position);
        // 300 ms of looper time lets the wheel settle on the position before sure confirms it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        dialog.findViewById(R.id.sure).performClick();
    }

    private static void edit(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.edit)).setText(text);
        dialog.findViewById(R.id.sure).performClick();
    }

    /** A slow finger drag on an address picker, by whole rows (40dp each, up = later rows). */
    private static void dragRows(Dialog dialog, int pickerId, int rows) throws InterruptedException {
        View picker = dialog.findViewById(pickerId);
        // A negative dy moves the finger up, toward later rows; at density 1.5 one row is 60 px,
        // so two rows give -120.
        int dy = -rows * Math.round(40 * picker.getResources().getDisplayMetrics().density);
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 150, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20, 150 + dy, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 150 + dy, 0));
        // A real pause and then an idle let whatever the picker posted after the up event run.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void editedNameGenderAreaAndSignatureAreSavedOnTheServer() throws Exception {
        logIn();
        UserMessageChangeActivity screen = Robolectric.buildActivity(UserMessageChangeActivity.class).setup().get();

        edit(openDialog(screen, R.id.item_1), "小明");
        pickWheel(openDialog(screen, R.id.item_2), 1);
        Dialog address = openDialog(screen, R.id.item_3);
        dragRows(address, R.id.province, 2);
        dragRows(address, R.id.city, 1);
        dragRows(address, R.id.couny, 2);
        // Tapping the dialog's layout confirms the picked address.
        address.findViewById(R.id.addressdialog_linearlayout).performClick();
        edit(openDialog(screen, R.id.item_4), "喜欢爬山");
        TextView areaInfo = screen.findViewById(R.id.item_3).findViewById(R.id.info);
        assertEquals("江苏省 苏州市 姑苏区", areaInfo.getText().toString());

        // The right title button saves; the screen finishes only once the backend has answered,
        // hence the wait.
        screen.findViewById(R.id.right).performClick();
        TestBackend.idleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        UserInfo returned = (UserInfo) shadowOf(screen).getResultIntent().getSerializableExtra("change_user_info");
        assertEquals("小明", returned.getName());
        // The chat kit's cached user under the rc_ id carries the new name too.
        assertEquals("小明", RongContext.getInstance().getUserInfoFromCache("rc_" + SessionPrefs.getId(app)).getName());
        JsonObject user = serverUser();
        assertEquals("小明", user.get("NICK_NAME").getAsString());
        // Wheel position 1 in the gender dialog is stored as SEX 2.
        assertEquals("2", user.get("SEX").getAsString());
        assertEquals("江苏省", user.get("PROVINCE").getAsString());
        assertEquals("苏州市", user.get("CITY").getAsString());
        assertEquals("姑苏区", user.get("AREA").getAsString());
        assertEquals("喜欢爬山", user.get("SIGNATURE").getAsString());
    }

    @Test
    public void pickerFlingCarriesOnFromTheDragAndReportsOnTheMainThread() {
        ScrollerNumberPicker picker = new ScrollerNumberPicker(app);
        ArrayList<String> rows = new ArrayList<>();
        // Twenty rows, enough for the fling not to run off the end.
        for (int i = 0; i < 20; i++) rows.add("row " + i);
        picker.setData(rows);
        List<Boolean> onMainThread = new ArrayList<>();
        picker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override public void onItemSelected(int id, String text) {
                onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
            }
            @Override public void onItemSelecting(int id, String text) {
            }
        });
        // a quick flick up by three 50 px rows: the inertia adds about five more
        long t = SystemClock.uptimeMillis();
        // Down at y 300 and up at y 150 is a 150 px drag, three 50 px rows, all at the same
        // instant t.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20, 150, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 150, 0));
        // one report when the inertia ends, one when the snap ends
        TestBackend.idleUntil(() -> onMainThread.size() == 2);
        assertEquals(Arrays.asList(true, true), onMainThread);
        // From the centred start, row 3, eight rows on (three dragged, about five by inertia)
        // lands on row 11.
        assertEquals("row 11", picker.getSelectedText());
    }

    @Test
    public void pickerBuiltInCodeCentresItsBandAndACyclicOneTakesATouchBeforeData() {
        ScrollerNumberPicker picker = new ScrollerNumberPicker(app);
        picker.setData(new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7")));
        // seven rows fill the default seven-row view: the middle one is in the band
        assertEquals(3, picker.getSelected());

        ScrollerNumberPicker cyclic = new ScrollerNumberPicker(app,
                Robolectric.buildAttributeSet().addAttribute(R.attr.wheelRepeats, "true").build());
        long t = SystemClock.uptimeMillis();
        cyclic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 150, 0));
        cyclic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 150, 0));
        // With no data set, the touch leaves nothing selected, reported as -1.
        assertEquals(-1, cyclic.getSelected());
    }

    @Test
    public void logoutOpensWelcomeAndTheNextLaunchGoesThere() {
        logIn();
        UserMessageChangeActivity screen = Robolectric.buildActivity(UserMessageChangeActivity.class).setup().get();
        // The cancel row logs out.
        screen.findViewById(R.id.cancel).performClick();
        assertEquals(WeclomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A new StartActivity after logout also leads to the welcome screen, so the logout
        // outlasts the screen.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.info).performClick();
        assertEquals(WeclomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void friendVerificationIsSavedAndSettingsOpenAboutAndAgreement() {
        logIn();
        Intent intent = new Intent(app, SettingActivity.class)
                .putExtra("change_user_info", AccountManager.getInstance(app).getUserInfo());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();

        // Wheel position 2 is saved as VERIFY_TYPE 3 and shown under its label.
        pickWheel(openDialog(settings, R.id.item_1), 2);
        // The result is set only after the backend answers, so the test polls for it.
        TestBackend.idleUntil(() -> shadowOf(settings).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        UserInfo returned = (UserInfo) shadowOf(settings).getResultIntent().getSerializableExtra("change_user_info");
        assertEquals("3", returned.getVerifyType());
        assertEquals("3", serverUser().get("VERIFY_TYPE").getAsString());
        TextView info = settings.findViewById(R.id.item_1).findViewById(R.id.info);
        assertEquals("验证结交", info.getText().toString());

        settings.findViewById(R.id.item_2).performClick();
        assertEquals(ForUsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.item_3).performClick();
        assertEquals(UserNegotiateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mePageOpensTheEditorAndSettingsWithTheLatestProfile() {
        logIn();
        // the network drops while the me page asks for the profile
        System.setProperty("http.proxyPort", "1");
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(3, false);
            // String.valueOf turns a missing toast into "null", so the check fails quietly until
            // the error toast appears.
            TestBackend.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("errorCode"));
        } finally {
            TestBackend.start();
        }
        MyselfUIFragment me = null;
        // Takes the MyselfUIFragment among main's fragments, the last one if there are several.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof MyselfUIFragment) me = (MyselfUIFragment) page;
        }
        // The header icon opens the profile editor for a result.
        me.headerView.iconView.performClick();
        assertEquals(UserMessageChangeActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A manual refresh with the network back loads the name the failed request missed.
        me.onRefresh();
        TextView name = me.nameView;
        TestBackend.idleUntil(() -> "阿明".equals(name.getText().toString()));
        me.settingButton.performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        UserInfo changed = new UserInfo();
        changed.setName("小明");
        changed.setVerifyType("3");
        // A result fed back from settings updates the shown name at once and is passed on the next
        // time settings opens.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("change_user_info", changed));
        assertEquals("小明", name.getText().toString());
        me.settingButton.performClick();
        UserInfo sent = (UserInfo) shadowOf(main).getNextStartedActivityForResult().intent.getSerializableExtra("change_user_info");
        assertEquals("3", sent.getVerifyType());
    }

    @Test
    public void updateCheckShowsTheNewerVersionAndItsButtonOpensTheDownload() {
        ForUsActivity about = Robolectric.buildActivity(ForUsActivity.class).setup().get();
        about.findViewById(R.id.update).performClick();
        // The update check runs asynchronously; the test polls until an UpdateAppDialog is the
        // latest dialog.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("1.0.3", ((TextView) dialog.findViewById(R.id.version)).getText().toString());

        dialog.findViewById(R.id.tv_update_button).performClick();
        Intent view = shadowOf(about).getNextStartedActivity();
        // The update button hands the download link to another app with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://api.soul-server.example/download/StartParty-1.0.3.apk", view.getDataString());
    }

    @Test
    public void agreementScreenLoadsItsPageAndBackCloses() {
        UserNegotiateActivity agreement = Robolectric.buildActivity(UserNegotiateActivity.class).setup().get();
        WebView webView = agreement.findViewById(R.id.webView1);
        // The page is loaded during setup, and the shadow records the URL without fetching it.
        assertEquals("http://api.partyapp.example/agreement/agreement.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(agreement.isFinishing());
        agreement.findViewById(R.id.back).performClick();
        // The back button finishes the screen.
        assertTrue(agreement.isFinishing());
    }
}
