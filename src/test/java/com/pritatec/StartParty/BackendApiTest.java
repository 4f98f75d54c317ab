/*
 * Runs the app's real SoulApi and AccountManager calls under Robolectric, with TestBackend started
 * fresh in setUp. Each test signs up new accounts with phone numbers from newPhone, so no two
 * tests share users or data. Call records what a callback received, and await waits through
 * TestBackend.idleUntil until a callback has fired. Other users act on the backend directly
 * through as, which adds their account and session to the request and requires a zero code. The
 * assertions read the parsed models, so they cover the parsers as well as the round trip.
 */
package com.pritatec.StartParty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.HttpUtils;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.model.CommentInfo;
import com.pritatec.StartParty.model.ListData;
import com.pritatec.StartParty.model.PageResult;
import com.pritatec.StartParty.model.SmsResponse;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.model.ThumbUpUserInfo;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.util.SoulApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's server calls (util/SoulApi, its HTTP layer and parsers) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {

    private Context context;

    /** Keeps what the app's callback got. */
    private static class Call<T> implements HttpCallback<T> {
        T result;
        int code;
        String message;
        boolean done;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }

        /**
         * This waits for either callback, so a call that never answers keeps it waiting instead of
         * returning.
         */
        T await() {
            TestBackend.idleUntil(() -> done);
            return result;
        }
    }

    @Before
    public void setUp() {
        // The backend is started before any call is made, including the login in logIn.
        TestBackend.start();
        context = RuntimeEnvironment.getApplication();
    }

    /** Signs a new account up on the backend and logs the app in with it. */
    private String logIn() {
        String phone = TestBackend.newPhone();
        TestBackend.signUp(phone, "secret1", "Amy");
        Call<Response<UserInfo>> login = new Call<>();
        AccountManager.getInstance(context).login(context, phone, "secret1", login, false);
        // The login error message is given to the assertion, so a failed login reports the
        // backend's reason.
        assertNotNull(login.message, login.await());
        return phone;
    }

    /** Another user, straight on the backend: its USER object with SESSION_ID. */
    private JsonObject otherUser(String nickName) {
        return TestBackend.signUp(TestBackend.newPhone(), "secret2", nickName);
    }

    /**
     * keyValues alternate key and value. For example, ("type", "1") becomes six entries, with
     * login_account, then the account, then session_id, then the session appended. The return
     * value is the data element as JSON text.
     */
    private static String as(JsonObject user, String path, String... keyValues) {
        String[] all = Arrays.copyOf(keyValues, keyValues.length + 4);
        all[keyValues.length] = "login_account";
        all[keyValues.length + 1] = user.get("LOGIN_ACCOUNT").getAsString();
        all[keyValues.length + 2] = "session_id";
        all[keyValues.length + 3] = user.get("SESSION_ID").getAsString();
        JsonObject answer = TestBackend.call(path, all);
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        return answer.get("data").toString();
    }

    @Test
    public void signUpTakesOnlyThePrintedCode() {
        String phone = TestBackend.newPhone();
        Call<Response<SmsResponse>> sent = new Call<>();
        SoulApi.sendSmsCode(context, 1, phone, sent);
        assertEquals("OK", sent.await().getMessage());
        String code = TestBackend.smsCode(phone);
        // Adding one with wrap-around always gives a different four-digit code. For example,
        // "0042" becomes "0043", and "9999" becomes "0000".
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);

        Call<Response> wrongVerify = new Call<>();
        SoulApi.verifySmsCode(context, phone, wrong, wrongVerify);
        // A refused check arrives through onError, so await returns null and only message holds
        // the reason.
        assertNull(wrongVerify.await());
        assertEquals("验证码错误", wrongVerify.message);
        Call<Response> wrongRegister = new Call<>();
        SoulApi.registerUser(context, phone, "secret1", "Amy", wrong, wrongRegister);
        assertNull(wrongRegister.await());

        // The correct code still works after two wrong attempts, so those failures did not use it
        // up.
        Call<Response> verified = new Call<>();
        SoulApi.verifySmsCode(context, phone, code, verified);
        assertEquals("OK", verified.await().getMessage());
        Call<Response> registered = new Call<>();
        SoulApi.registerUser(context, phone, "secret1", "Amy", code, registered);
        assertEquals("OK", registered.await().getMessage());
        Call<Response<UserInfo>> login = new Call<>();
        SoulApi.loginUser(context, phone, "secret1", login);
        assertEquals("Amy", login.await().getData().getName());
    }

    @Test
    public void loginChecksThePasswordAndCallsNeedItsSession() {
        String phone = TestBackend.newPhone();
        TestBackend.signUp(phone, "secret1", "Amy");
        AccountManager accounts = AccountManager.getInstance(context);
        Call<Response<UserInfo>> refused = new Call<>();
        // A wrong password fails before any session exists, and AccountManager reports the
        // backend's message.
        accounts.login(context, phone, "wrong-pass", refused, false);
        assertNull(refused.await());
        assertEquals("账号或密码错误", refused.message);

        Call<Response<UserInfo>> login = new Call<>();
        accounts.login(context, phone, "secret1", login, false);
        assertTrue(login.await().getData().getSessionId().length() > 0);
        Call<Response<UserInfo>> info = new Call<>();
        SoulApi.getUserInfo(context, info);
        assertEquals(phone, info.await().getData().getLoginAccount());

        // a login elsewhere ends the app's session: its calls are refused
        TestBackend.call("/common/user/login", "login_account", phone, "password", "secret1");
        Call<Response<UserInfo>> stale = new Call<>();
        SoulApi.getUserInfo(context, stale);
        assertNull(stale.await());
        assertEquals("登录已失效，请重新登录", stale.message);
    }

    @Test
    public void aMomentWithTwoImagesIsReadBackWithItsImagesServed() throws Exception {
        String phone = logIn();
        List<String> paths = new ArrayList<>();
        for (int width : new int[]{40, 60}) {
            File file = new File(context.getCacheDir(), "pick" + width + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // The two images are 40 and 60 wide and both 30 high, so the served images can be told
            // apart by their widths.
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            paths.add(file.getPath());
        }
        SoulerMoment moment = new SoulerMoment();
        moment.setContent("two pictures");
        moment.setProperty(1);
        moment.setLocation("");
        moment.setContentImageUrls(paths);
        Call<Response<SoulerMoment>> published = new Call<>();
        SoulApi.publishDynamic(context, moment, published);
        // The publish error message is given to the assertion, so a failure reports the reason.
        assertNotNull(published.message, published.await());

        Call<Response<PageResult<SoulerMoment>>> own = new Call<>();
        SoulApi.getUserDynamicList(context, 1, 10, true, null, own);
        PageResult<SoulerMoment> page = own.await().getData();
        // The account is new, so this moment is the only one on its list.
        assertEquals(1, page.getTotalRecord());
        SoulerMoment read = page.getList().get(0);
        assertEquals(published.result.getData().getId(), read.getId());
        assertEquals("two pictures", read.getContent());
        assertEquals(phone, read.getUserAccount());
        assertEquals(2, read.getContentImageUrls().size());
        int widths = 0;
        for (String url : read.getContentImageUrls()) {
            assertTrue(url, url.startsWith("http://api.soul-server.example/img/"));
            widths += HttpUtils.downloadBitmap(url).getWidth();
        }
        // The widths must add up to 100, which fails if the same image were served twice, since
        // that would give 80 or 120.
        assertEquals(40 + 60, widths);
    }

    @Test
    public void aLikeTogglesAndAReplyNamesTheRepliedUser() {
        String me = logIn();
        JsonObject author = otherUser("Bob");
        JsonObject other = otherUser("Cat");
        // The author posts directly on the backend, so the app's user is only looking at someone
        // else's moment.
        int id = TestBackend.call("/soul/dynamic/addDynamic", "login_account", author.get("LOGIN_ACCOUNT").getAsString(),
                "session_id", author.get("SESSION_ID").getAsString(), "message", "hello", "property", "1")
                .getAsJsonObject("data").get("id").getAsInt();
        // Cat's comment goes in first so the app's later comments are checked after an existing
        // one.
        as(other, "/soul/dynamic/comment", "dynamic_id", String.valueOf(id), "comment", "first",
                "p_account", author.get("LOGIN_ACCOUNT").getAsString());

        // The first like gives status 1, and the second like on the same moment gives status 2.
        // The like count and list follow, going 1 and then 0.
        int[] expected = {1, 2};
        for (int status : expected) {
            Call<Response<ThumbUpUserInfo>> like = new Call<>();
            SoulApi.thumbUpDynamic(context, id, like);
            assertEquals(status, like.await().getData().getStatus());
            Call<Response<SoulerMoment>> detail = new Call<>();
            SoulApi.getDynamicDetail(context, id, detail);
            SoulerMoment moment = detail.await().getData();
            assertEquals(status, moment.getLikeState());
            assertEquals(status == 1 ? 1 : 0, moment.getLikeNumber());
            assertEquals(status == 1 ? 1 : 0, moment.getLikeList().size());
        }

        Call<Response<CommentInfo>> reply = new Call<>();
        // A reply aimed at Cat carries Cat as the replied user, while the comment itself belongs
        // to the logged-in user.
        SoulApi.commentDynamic(context, id, "hi Cat", other.get("LOGIN_ACCOUNT").getAsString(), reply);
        CommentInfo comment = reply.await().getData();
        assertEquals(me, comment.getUserInfo().getLoginAccount());
        assertEquals("Cat", comment.getToUserInfo().getName());
        Call<Response<CommentInfo>> plain = new Call<>();
        // A comment aimed at the moment's own author comes back with no replied user.
        SoulApi.commentDynamic(context, id, "nice", author.get("LOGIN_ACCOUNT").getAsString(), plain);
        assertNull(plain.await().getData().getToUserInfo());

        Call<Response<SoulerMoment>> detail = new Call<>();
        SoulApi.getDynamicDetail(context, id, detail);
        List<CommentInfo> comments = detail.await().getData().getCommentList();
        // The list holds Cat's comment, then the reply, then the plain comment, so index 1 is the
        // reply to Cat.
        assertEquals(3, comments.size());
        assertEquals("hi Cat", comments.get(1).getComment());
        assertEquals("Cat", comments.get(1).getToUserInfo().getName());
    }

    @Test
    public void anAcceptedFriendRequestMakesThemFollowEachOther() {
        String me = logIn();
        JsonObject friend = otherUser("Bob");
        String friendAccount = friend.get("LOGIN_ACCOUNT").getAsString();
        // The other user sends the request, so it lands on the logged-in user's list.
        as(friend, "/soul/friend/addFriend", "friend", me, "remark", "hello");

        Call<Response<ListData<UserInfo>>> requests = new Call<>();
        // Type 2 shows the pending request here, and the same call shows an empty list once the
        // request is accepted.
        SoulApi.getFollowList(context, 2, requests);
        List<UserInfo> list = requests.await().getData().getList();
        assertEquals(1, list.size());
        assertEquals(friendAccount, list.get(0).getLoginAccount());

        Call<Response> accepted = new Call<>();
        // Passing 1 accepts the request, and the requester then shows up under type 1 for the
        // app's user.
        SoulApi.checkFriend(context, friendAccount, 1, accepted);
        assertNotNull(accepted.message, accepted.await());
        Call<Response<ListData<UserInfo>>> left = new Call<>();
        SoulApi.getFollowList(context, 2, left);
        assertEquals(0, left.await().getData().getList().size());
        Call<Response<ListData<UserInfo>>> follows = new Call<>();
        SoulApi.getFollowList(context, 1, follows);
        assertEquals(friendAccount, follows.await().getData().getList().get(0).getLoginAccount());
        // The friend's own type 1 list is read from the backend's raw JSON, proving the follow
        // goes both ways.
        assertTrue(as(friend, "/soul/follow/list", "type", "1").contains("\"LOGIN_ACCOUNT\":\"" + me + "\""));
    }
}
