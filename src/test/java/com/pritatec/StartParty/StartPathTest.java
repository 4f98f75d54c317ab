/*
 * Drives each screen of the start path through Robolectric against TestBackend. Tests seed
 * SessionPrefs or register users directly with TestBackend, build an activity, type into fields
 * and click views by id, then check the intent the screen started. Steps that wait on the backend
 * finish asynchronously, so awaitStarted and TestBackend.idleUntil run the looper until a
 * condition holds. Timer-driven steps instead advance the main looper by fixed durations. Started
 * intents are drained one at a time from the application's shadow, so each assertion consumes the
 * intent it checks.
 */
package com.pritatec.StartParty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pritatec.StartParty.activity.BackPassActivity;
import com.pritatec.StartParty.activity.LoginActivity;
import com.pritatec.StartParty.activity.QuestionActivity;
import com.pritatec.StartParty.activity.SetPassActivity;
import com.pritatec.StartParty.activity.SignUpActivity;
import com.pritatec.StartParty.activity.StartActivity;
import com.pritatec.StartParty.activity.TribalWelcomeActivity;
import com.pritatec.StartParty.activity.WeclomeActivity;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.util.SessionPrefs;
import com.pritatec.StartParty.view.XEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * The start path against the backend stand-in: splash, welcome, login, sign-up, password reset,
 * questionnaire and planet welcome, main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of fetching the application, so each test begins from what
        // TestBackend.freshProcess sets up.
        TestBackend.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Pops the oldest started intent: consecutive calls walk the queue, and null means none
     * remain.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Intents for other screens are popped and dropped while waiting. The one-element array lets
     * the lambda record its result, since a lambda can only capture effectively final locals. Once
     * set, the entry stays set and the condition keeps returning true.
     */
    private Intent awaitStarted(Class<?> screen) {
        final Intent[] started = new Intent[1];
        TestBackend.idleUntil(() -> {
            Intent intent = nextStarted();
            if (intent != null && intent.getComponent().getClassName().equals(screen.getName())) {
                started[0] = intent;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /**
     * Throws a ClassCastException if the id is not an EditText; setText runs any text watchers, as
     * typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // performClick runs the click listener synchronously, so the started intent can be read
        // right after.
        activity.findViewById(id).performClick();
    }

    /**
     * Account "13800000000" and session "s1" are fixed. The launch test shows that planet "0"
     * routes to the questionnaire and "3" to the main screen.
     */
    private void saveSession(String planet) {
        SessionPrefs.setLoginAccount(app, "13800000000");
        SessionPrefs.setSessionId(app, "s1");
        SessionPrefs.setPlanet(app, planet);
    }

    /**
     * Builds a new splash on every call and checks that its label starts at the count of 3. It
     * then advances the looper by the given seconds and returns the class name of the first screen
     * started, or null.
     */
    private String launchAndWait(int seconds) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView info = start.findViewById(R.id.info);
        assertEquals("跳过(3)", info.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launchCountsDownThenRoutesByLoginAndPlanet() {
        // At two seconds the countdown is still running, so nothing has started. Two more seconds,
        // four in all, let it end and, with no saved session, route to WeclomeActivity.
        assertNull(launchAndWait(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(WeclomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        saveSession("0");
        assertEquals(QuestionActivity.class.getName(), launchAndWait(4));
        // Back during the countdown: the splash closes and no screen opens after it
        Robolectric.buildActivity(StartActivity.class).setup().pause().stop().destroy();
        // Idling well past the countdown after destroy, then finding no started intent, shows the
        // closed splash routes nowhere.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(nextStarted());

        saveSession("3");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A click on the label skips the countdown: the main screen starts with no idling, and the
        // splash finishes.
        click(start, R.id.info);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
        // the first use of the session initialised the device with the backend
        TestBackend.idleUntil(() -> AccountManager.getInstance(app).getDeviceCode() != null);
    }

    @Test
    public void welcomeShowsButtonsClearsChatsAndClosesOnLogin() {
        // A private message is sent first so that the welcome screen has a conversation to clear.
        RongIMClient.getInstance().sendMessage(new Message(Conversation.ConversationType.PRIVATE, "u2", "u1",
                new TextMessage("hi"), 1L));
        WeclomeActivity welcome = Robolectric.buildActivity(WeclomeActivity.class).setup().get();
        // Two seconds of looper time let the button bar's fade reach full opacity, which is
        // asserted with zero tolerance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1f, welcome.findViewById(R.id.button_bar).getAlpha(), 0f);
        assertTrue(RongIMClient.getInstance().getConversationList(
                Collections.singletonList(Conversation.ConversationType.PRIVATE)).isEmpty());

        click(welcome, R.id.login);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Each click's intent is popped in turn, so this assertion sees only the sign-up intent.
        click(welcome, R.id.signUp);
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
        // idle delivers the broadcast with action "111"; the screen finishes on receiving it.
        welcome.sendBroadcast(new Intent("111"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void welcomeClosedBeforeItRoutesOpensNothing() {
        // A saved session with planet "3" would route somewhere; destroying the welcome screen
        // within its two seconds must leave no started intent.
        saveSession("3");
        Robolectric.buildActivity(WeclomeActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(nextStarted());
    }

    @Test
    public void loginShowsTheServersMessageThenLogsIn() {
        // newPhone gives each test an unused number. TestBackend.signUp registers it directly, so
        // only the login screen is exercised.
        String phone = TestBackend.newPhone();
        TestBackend.signUp(phone, "secret1", "Lin");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, phone);
        type(login, R.id.pass, "wrong12");
        click(login, R.id.login);
        // A refused login starts no screen, so the wait is for a toast instead.
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The expected text is the backend's own reply to the same credentials, so the assertion
        // holds whatever message it sends.
        String refused = TestBackend.call("/common/user/login", "login_account", phone, "password", "wrong12")
                .get("message").getAsString();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertTrue(!AccountManager.getInstance(app).isLoggedIn());

        // The same activity retries with the right password; until then the account manager
        // reports no login.
        type(login, R.id.pass, "secret1");
        click(login, R.id.login);
        // a new user has no planet yet: the questionnaire
        awaitStarted(QuestionActivity.class);
        assertTrue(login.isFinishing());
        assertTrue(AccountManager.getInstance(app).isLoggedIn());
        assertEquals(phone, AccountManager.getInstance(app).getAccount());
    }

    @Test
    public void signUpWithTheSmsCodeLeadsToTheQuestionnaire() {
        String phone = TestBackend.newPhone();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.phone, phone);
        // Requesting the code starts a resend countdown on the button. The suffix on the button
        // shows the request went out, and only then does smsCode have a code to read.
        click(signUp, R.id.get_verification_code);
        TextView getCode = signUp.findViewById(R.id.get_verification_code);
        TestBackend.idleUntil(() -> getCode.getText().toString().endsWith("秒后可重新发送"));
        type(signUp, R.id.verification_code, TestBackend.smsCode(phone));
        click(signUp, R.id.next);
        Intent setPassIntent = awaitStarted(SetPassActivity.class);
        // The phone travels to SetPassActivity in the account extra, and that screen is then built
        // from this exact intent.
        assertEquals(phone, setPassIntent.getStringExtra("account"));

        SetPassActivity setPass = Robolectric.buildActivity(SetPassActivity.class, setPassIntent).setup().get();
        type(setPass, R.id.nick_name, "Mei");
        type(setPass, R.id.pass, "abc123");
        click(setPass, R.id.next);
        awaitStarted(QuestionActivity.class);
        assertTrue(setPass.isFinishing());
        assertTrue(AccountManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void passwordResetThenTheNewPasswordLogsIn() {
        String phone = TestBackend.newPhone();
        TestBackend.signUp(phone, "oldpass1", "Wu");
        BackPassActivity back = Robolectric.buildActivity(BackPassActivity.class).setup().get();
        type(back, R.id.phone, phone);
        click(back, R.id.get_verification_code_back);
        // Here the wait is on the backend holding a code, not on the button text.
        TestBackend.idleUntil(() -> TestBackend.smsCode(phone) != null);

        XEditText pass = back.findViewById(R.id.pass);
        int typeBefore = pass.getInputType();
        // An ACTION_UP one pixel inside the field's right edge switches the input type to a text
        // password.
        pass.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pass.getRight() - 1, 1, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pass.getInputType());
        assertTrue(typeBefore != pass.getInputType());
        // a tap on the text, in a window that sits 300 px right of the screen's edge, leaves it as it is
        MotionEvent onText = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300 + pass.getWidth() / 2, 1, 0);
        // offsetLocation moves getX to the middle, width / 2, while getRawX stays at 300 + width /
        // 2. With a 600 px field the raw x is 600, at its right edge. An unchanged type therefore
        // shows the field decides on the local x.
        onText.offsetLocation(-300, 0);
        pass.onTouchEvent(onText);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pass.getInputType());

        type(back, R.id.verification_code, TestBackend.smsCode(phone));
        type(back, R.id.pass, "newpass2");
        click(back, R.id.next);
        // A successful reset finishes the screen, which is the only signal waited on.
        TestBackend.idleUntil(back::isFinishing);

        // The new password logs in and reaches the questionnaire, because the user still has no
        // planet.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, phone);
        type(login, R.id.pass, "newpass2");
        click(login, R.id.login);
        awaitStarted(QuestionActivity.class);
    }

    @Test
    public void questionnaireEndsOnThePlanetWelcomeThenTheMainScreen() {
        String phone = TestBackend.newPhone();
        TestBackend.signUp(phone, "secret1", "Zhao");
        // logged in before a restart: the launch opens the questionnaire with only the saved account
        SessionPrefs.setLoginAccount(app, phone);
        SessionPrefs.setPassword(app, "secret1");
        SessionPrefs.setSessionId(app, "old-session");

        QuestionActivity question = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        // The wait is on AccountManager's session id rather than the saved one. Its arrival shows
        // the questionnaire logged in again with the stored account and password before the
        // answers are given.
        TestBackend.idleUntil(() -> AccountManager.getInstance(app).getSessionId() != null);
        LinearLayout options = question.findViewById(R.id.options);
        options.getChildAt(1).performClick();   // alone → question 3
        // The question reached after that answer offers four options.
        assertEquals(4, options.getChildCount());
        options.getChildAt(2).performClick();   // planet 7
        Intent welcomeIntent = awaitStarted(TribalWelcomeActivity.class);
        // PLANET_ID carries the chosen id as the string "7". NAME carries the planet name, which
        // s2 later shows and SessionPrefs stores.
        assertEquals("7", welcomeIntent.getStringExtra("PLANET_ID"));
        String name = welcomeIntent.getStringExtra("NAME");
        assertNotNull(name);

        TribalWelcomeActivity welcome = Robolectric.buildActivity(TribalWelcomeActivity.class, welcomeIntent)
                .setup().get();
        assertEquals(name, ((TextView) welcome.findViewById(R.id.s2)).getText().toString());
        click(welcome, R.id.into_maintext);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // SessionPrefs now holds the planet's name, not its id.
        assertEquals(name, SessionPrefs.getPlanet(app));
        // getBroadcastIntents keeps every broadcast sent, so this checks that one with action
        // "102" went out at some point.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "102".equals(i.getAction())));

        // the backend now knows the planet: the next login goes straight to the main screen
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, phone);
        type(login, R.id.pass, "secret1");
        click(login, R.id.login);
        awaitStarted(MainActivity.class);
    }

    @Test
    public void mainScreenLogsTheSavedAccountInAgainAndSwitchesPages() {
        String phone = TestBackend.newPhone();
        // signUp returns the user's JSON, whose TOKEN is later compared with the chat's current
        // user id.
        JsonObject user = TestBackend.signUp(phone, "secret1", "Qian");
        SessionPrefs.setLoginAccount(app, phone);
        SessionPrefs.setPassword(app, "secret1");
        SessionPrefs.setSessionId(app, "old-session");
        // The controller is kept so that a later newIntent reaches this same running instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TestBackend.idleUntil(() -> AccountManager.getInstance(app).getSessionId() != null);
        assertEquals(phone, AccountManager.getInstance(app).getAccount());
        // connected to the chat as the user the login's token was made for
        assertTrue(user.get("TOKEN").getAsString().startsWith(RongIMClient.getInstance().getCurrentUserId() + "."));

        ViewPager pager = main.findViewById(R.id.main_pager);
        // The friends tab selects pager index 2.
        click(main, R.id.friends);
        assertEquals(2, pager.getCurrentItem());
        // one's own name tapped inside a page: the running main screen opens the me page
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("sikp_to_user_info", true));
        // newIntent calls onNewIntent on the existing activity; with "sikp_to_user_info" true, the
        // pager moves to index 3.
        assertEquals(3, pager.getCurrentItem());

        // Called directly with GONE for page 3; the tab bar takes the visibility that was passed.
        main.onTabVisibilityChanged(android.view.View.GONE, 3);
        assertEquals(android.view.View.GONE, main.findViewById(R.id.main_tab_bar).getVisibility());
    }
}
