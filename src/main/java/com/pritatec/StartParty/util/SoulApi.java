/*
 * Wraps each backend HTTP endpoint of the app in one static method, and every method follows the
 * same sequence. First it builds a parameter map, either with buildBaseParams (device code,
 * version, channel) or with buildLoginParams, which adds the account and session and stops the
 * call when nobody is logged in. It then adds the endpoint's own fields. Finally it sets up a
 * StateHttpTask with the URL, the caller's HttpCallback, a response parser and, optionally, a
 * WaitDialog, attaches the map as form data or as multipart data, and calls execute() last.
 * Results and errors reach the caller only through the HttpCallback. No state lives here; account
 * data is read from AccountManager on every call.
 */
package com.pritatec.StartParty.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.pritatec.StartParty.activity.LoginActivity;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.app.AppConstants;
import com.pritatec.StartParty.dialog.WaitDialog;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.http.State;
import com.pritatec.StartParty.http.StateHttpTask;
import com.pritatec.StartParty.http.StateList;
import com.pritatec.StartParty.http.parser.AdListParser;
import com.pritatec.StartParty.http.parser.AnswerResultParser;
import com.pritatec.StartParty.http.parser.CommentParser;
import com.pritatec.StartParty.http.parser.ContactInfoParser;
import com.pritatec.StartParty.http.parser.CurrentUserMessageParser;
import com.pritatec.StartParty.http.parser.FollowListParser;
import com.pritatec.StartParty.http.parser.MomentListParser;
import com.pritatec.StartParty.http.parser.MomentPageParser;
import com.pritatec.StartParty.http.parser.RawStateParser;
import com.pritatec.StartParty.http.parser.RecommendUserParser;
import com.pritatec.StartParty.http.parser.SmsResponseParser;
import com.pritatec.StartParty.http.parser.SoulerMomentParser;
import com.pritatec.StartParty.http.parser.ThumbUpParser;
import com.pritatec.StartParty.http.parser.TrendsMessageParser;
import com.pritatec.StartParty.http.parser.TribeListParser;
import com.pritatec.StartParty.http.parser.UpdateInfoParser;
import com.pritatec.StartParty.http.parser.UserInfoParser;
import com.pritatec.StartParty.http.parser.UserPageParser;
import com.pritatec.StartParty.model.AdInfo;
import com.pritatec.StartParty.model.AnswerResult;
import com.pritatec.StartParty.model.CommentInfo;
import com.pritatec.StartParty.model.ContactInfo;
import com.pritatec.StartParty.model.CurrentUserMessageInfo;
import com.pritatec.StartParty.model.DeviceInfo;
import com.pritatec.StartParty.model.LeftListResult;
import com.pritatec.StartParty.model.ListData;
import com.pritatec.StartParty.model.PageResult;
import com.pritatec.StartParty.model.SmsResponse;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.model.ThumbUpUserInfo;
import com.pritatec.StartParty.model.TribeMessageInfo;
import com.pritatec.StartParty.model.TrendsMessageInfo;
import com.pritatec.StartParty.model.UpdateInfo;
import com.pritatec.StartParty.model.UserInfo;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * All members are static and the class has no fields. Each call therefore reads the account fresh
 * from AccountManager and builds its own map and task, so two calls never share a parameter map.
 */
public class SoulApi {

    /**
     * 发表新的心情
     */
    public static void publishDynamic(Context context, SoulerMoment moment,
                                      HttpCallback callback) {
        // When nobody is logged in, buildLoginParams has already reported -2 to the callback and
        // opened the login screen. The null return tells this method to stop, so no task is
        // created and no image is read.
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        // The content, property and location of the moment go out as plain text parts of the same
        // multipart request as the images.
        data.put("message", moment.getContent());
        data.put("property", moment.getProperty());
        data.put("location", moment.getLocation());

        // 每张图片使用独立的键对象，使多个 "files[]" 字段可以同时存在
        Map<String, Bitmap> bitmaps = new IdentityHashMap<>();
        // Each path adds one entry. An empty image list leaves the map empty, and only the text
        // fields are posted. Three paths give three entries, all named files[]. A plain HashMap
        // would let the equal keys overwrite each other, so only the third picture would remain.
        for (String path : moment.getContentImageUrls()) {
            // The picture is obtained through BitmapUtils with both size arguments set to 500, and
            // whatever it returns is stored without a check.
            Bitmap bitmap = BitmapUtils.getBitmap(path, 500, 500);
            // new String is required here. The literal "files[]" is interned, so reusing it would
            // give the same reference every time, and the IdentityHashMap would then keep a single
            // entry.
            bitmaps.put(new String("files[]"), bitmap);
        }
        StateHttpTask<Response<SoulerMoment>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/dynamic/addDynamic");
        task.setCallBack(callback);
        task.setResponseParser(new SoulerMomentParser());
        // Publishing always attaches a WaitDialog, unlike the paged list calls, which attach one
        // only for their first page.
        task.setProgressView(new WaitDialog(context));
        // setMultipartData is used instead of setPostData because the images travel as binary
        // parts. The same map carries the login fields and the text of the moment.
        task.setMultipartData(data, bitmaps);
        task.execute();
    }

    /**
     * Shared gate for every call that needs a session. When AccountManager reports a login, it
     * returns the base parameters plus login_account and session_id. Otherwise it returns null
     * after calling callback.onError(-2, ...) and starting LoginActivity. Callers must test for
     * null and return, as every caller here does. The callback is used only on the logged-out
     * path, so a null callback throws a NullPointerException there and nowhere else.
     */
    private static Map<String, Object> buildLoginParams(Context context,
                                                        HttpCallback callback) {
        Map<String, Object> data = null;
        AccountManager userCenter = AccountManager.getInstance(context);
        if (!userCenter.isLoggedIn()) {
            Log.e("检测用户是否登录2", "userCenter.isLogin() = " + userCenter.isLoggedIn());
            data = null;
            // -2 with the message 未登录 is the code a caller sees for a missing login. It is
            // delivered before the login screen is started.
            callback.onError(-2, "未登录");
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            // Starting from buildBaseParams means logged-in requests carry the same device_code,
            // version and channel_label as anonymous ones, with the two session keys added on top.
            data = buildBaseParams(context);
            data.put("login_account", userCenter.getAccount());
            data.put("session_id", userCenter.getSessionId());
            Logger.debug("sessionId checkUserLoginGetData");
        }
        return data;
    }

    /**
     * Creates a new HashMap on every call, holding the identity fields shared by most requests.
     * Because the map is fresh and mutable, callers add their own keys to it. A later put with an
     * existing key replaces the earlier value instead of adding a second one.
     */
    public static Map<String, Object> buildBaseParams(Context context) {
        Map<String, Object> data = new HashMap<>();
        AccountManager userCenter = AccountManager.getInstance(context);
        data.put("device_code", userCenter.getDeviceCode());
        data.put("version", PackageUtils.getVersionName(context));
        // The channel label is looked up under BUGLY_APP_CHANNEL, and an empty string is the
        // default handed to ChannelUtil for that lookup.
        data.put("channel_label", ChannelUtil.getString(context, "BUGLY_APP_CHANNEL", ""));
        return data;
    }

    /**获取自己与关注用户的动态列表
     */
    public static void getDynamicList(Context context, int sinceId, int size,
                                      HttpCallback<Response<LeftListResult<SoulerMoment>>> callback) {

        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        data.put("size", size);
        // A negative sinceId leaves out since_id and asks for the list from its start; zero or
        // above is sent as the cursor. For example, sinceId 57 sends since_id=57 with size, while
        // -1 sends only size and the login fields.
        if (sinceId >= 0) {
            data.put("since_id", sinceId);
        }

        StateHttpTask<Response<LeftListResult<SoulerMoment>>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/dynamic/dynamicList");
        task.setCallBack(callback);
        task.setResponseParser(new MomentListParser());
        // Only exactly -1 shows the WaitDialog, so the first load shows a dialog and later cursor
        // loads stay silent. Another negative value, such as -2, also leaves out since_id but
        // shows no dialog.
        if (sinceId == -1) {
            task.setProgressView(new WaitDialog(context));
        }
        // StringUtils.toPostData turns the whole map, login fields included, into the form body of
        // the request.
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }

    /**查看好友动态
     */
    public static void getUserDynamicList(Context context, int page, int size,
                                          boolean isSelf, String otherUser,
                                          HttpCallback<Response<PageResult<SoulerMoment>>> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        // other_user is sent only when viewing someone else. For one's own list (isSelf true),
        // otherUser is ignored and may be null.
        if (!isSelf)
            data.put("other_user", otherUser);
        data.put("page", page);
        data.put("size", size);

        StateHttpTask<Response<PageResult<SoulerMoment>>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/dynamic/userDynamic");
        task.setCallBack(callback);
        task.setResponseParser(new MomentPageParser());
        // Pages count from 1 here. The dialog appears only for page 1, so pages 2, 3 and later are
        // appended without a dialog.
        if (page == 1) {
            task.setProgressView(new WaitDialog(context));
        }
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }

    /**获取用户的动态信息
     */
    public static void getRecentUserDynamic(Context context, String currentId, String time, HttpCallback<Response<CurrentUserMessageInfo>> callback) {
        AccountManager userCenter = AccountManager.getInstance(context);
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        data.put("login_account", userCenter.getAccount());
        data.put("session_id", userCenter.getSessionId());
        Logger.debug("sessionId getCurrentUserMessage");
        // user_id and time are forwarded as strings without any check. They go to
        // recentUserDynamic, and CurrentUserMessageParser reads the reply.
        data.put("user_id", currentId);
        data.put("time", time);

        StateHttpTask<Response<CurrentUserMessageInfo>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/dynamic/recentUserDynamic");
        task.setCallBack(callback);
        task.setResponseParser(new CurrentUserMessageParser());
        task.setProgressView(new WaitDialog(context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }

    /**记录消息日志
     */
    public static void sendMessageLog(Context context, String message, String userId, String currentUserId, int state, HttpCallback<Response> callback) {
        AccountManager userCenter = AccountManager.getInstance(context);
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        data.put("session_id", userCenter.getSessionId());
        // The keys are filled from the arguments by name: currentUserId goes to p_user_id and
        // userId to user_id. The parameter list puts userId first, so callers must match by
        // meaning, not by position.
        data.put("p_user_id", currentUserId);
        data.put("user_id", userId);
        data.put("message", message);
        // The state argument is sent under the key type, not state.
        data.put("type", state);


        StateHttpTask<Response> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/dynamic/messageLog");
        task.setCallBack(callback);
        task.setResponseParser(new RawStateParser());
        task.setProgressView(new WaitDialog(context));
        task.setPostData(StringUtils.toPostData(data));

        task.execute();
    }

    /**获取所有用户
     */
    public static void getPlanetUsers(Context context, int page, int size,
                                      boolean reset, String key,
                                      HttpCallback<Response<PageResult<UserInfo>>> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;

        data.put("page", page);
        data.put("size", size);

        StateHttpTask<Response<PageResult<UserInfo>>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/planet/planetUser");
        task.setCallBack(callback);
        task.setResponseParser(new UserPageParser());
        // The same rule as the friend list applies: only page 1 gets a WaitDialog.
        if (page == 1) {
            task.setProgressView(new WaitDialog(
                    context));
        }
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }

    /**
     * 获取族群中的用户
     */
    public static void getTribeUsers(Context context, int page, int size, String tribeId, HttpCallback<Response<PageResult<UserInfo>>> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;

        data.put("page", page);
        data.put("size", size);
        // tribe_id limits the same paged user list to one group. The reply goes through
        // UserPageParser as in getPlanetUsers, so both callbacks receive a PageResult<UserInfo>.
        data.put("tribe_id", tribeId);
        StateHttpTask<Response<PageResult<UserInfo>>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/planet/tribeUser");
        task.setCallBack(callback);
        task.setResponseParser(new UserPageParser());
        if (page == 1) {
            task.setProgressView(new WaitDialog(
                    context));
        }
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }

    /**
     * 提交问题答案
     */
    public static void submitAnswer(Context context,
                                    int answer,
                                    HttpCallback callback) {
        // Unlike the other session calls, this one builds the login fields by hand from
        // buildBaseParams, so there is no login check. With nobody logged in, the request is still
        // sent with whatever account and session AccountManager returns, and the callback receives
        // no -2 error.
        AccountManager userCenter = AccountManager.getInstance(context);
        Map<String, Object> data = buildBaseParams(context);
        data.put("login_account", userCenter.getAccount());
        data.put("session_id", userCenter.getSessionId());
        Logger.debug("sessionId submitAnswer");
        data.put("answer", answer);
        // AnswerResultParser turns the reply into Response<AnswerResult>. The callback is an
        // untyped HttpCallback, so the caller must expect that type itself.
        StateHttpTask<Response<AnswerResult>> task = new StateHttpTask<>(context, "http://api.soul-server.example/soul/planet/answer");
        task.setCallBack(callback);
        task.setResponseParser(new AnswerResultParser());
        task.setProgressView(new WaitDialog(context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }


    /**获取族群列表
     */
    public static void getTribeList(Context context, HttpCallback<State<TribeMessageInfo>> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        // The result type is State<TribeMessageInfo> rather than a Response, and no WaitDialog is
        // attached, so the list loads without a dialog.
        StateHttpTask<State<TribeMessageInfo>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/planet/tribeList");
        task.setCallBack(callback);
        task.setResponseParser(new TribeListParser());
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }

    /**
     * 删除评论
     */
    public static void deleteComment(Context context, int commentId, HttpCallback<Response> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        // comment_id is the only field beyond the login fields. With RawStateParser, the callback
        // gets a Response without a type argument.
        data.put("comment_id", commentId);
        StateHttpTask<Response> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/dynamic/delComment");
        task.setCallBack(callback);
        task.setResponseParser(new RawStateParser());
        task.setPostData(StringUtils.toPostData(data));
        task.setProgressView(new WaitDialog(context));
        task.execute();
    }

    /**添加好友
     */
    public static void addFriend(Context context, String friend,
                                 String remark,
                                 HttpCallback<Response> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        // friend and remark are forwarded as given. RawStateParser means the caller gets back only
        // the Response state, not a typed result.
        data.put("friend", friend);
        data.put("remark", remark);
        StateHttpTask<Response> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/friend/addFriend");
        task.setCallBack(callback);
        task.setResponseParser(new RawStateParser());
        task.setProgressView(new WaitDialog(context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }

    /**
     * 删除动态
     */
    public static void deleteDynamic(Context context, int dynamic,
                                     HttpCallback<Response> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        // The post is identified by dynamic_id. Deleting it shows a WaitDialog and yields an
        // untyped Response, just as deleting a comment does.
        data.put("dynamic_id", dynamic);

        StateHttpTask<Response> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/dynamic/delDynamic");
        task.setCallBack(callback);
        task.setResponseParser(new RawStateParser());
        task.setPostData(StringUtils.toPostData(data));
        task.setProgressView(new WaitDialog(context));
        task.execute();
    }


    /**
     * 点赞
     */
    public static void thumbUpDynamic(Context context, int dynamicId,
                                      HttpCallback<Response<ThumbUpUserInfo>> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        // ThumbUpParser makes the reply a Response<ThumbUpUserInfo>, so the caller gets a typed
        // result and not just a status.
        data.put("dynamic_id", dynamicId);
        StateHttpTask<Response<ThumbUpUserInfo>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/dynamic/thumbUp");
        task.setCallBack(callback);
        task.setResponseParser(new ThumbUpParser());
        task.setProgressView(new WaitDialog(context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }


    /**评论
     */
    public static void commentDynamic(Context context, int dynamicId,
                                      String comment,
                                      String pAccount,
                                      HttpCallback<Response<CommentInfo>> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        data.put("dynamic_id", dynamicId);
        data.put("comment", comment);
        // p_account carries pAccount next to the comment text. It is put even when null, which
        // HashMap accepts as a value.
        data.put("p_account", pAccount);
        StateHttpTask<Response<CommentInfo>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/dynamic/comment");
        task.setCallBack(callback);
        task.setResponseParser(new CommentParser());
        task.setPostData(StringUtils.toPostData(data));
        task.setProgressView(new WaitDialog(context));
        task.execute();
    }

    /**
     * 获取单条动态
     */
    public static void getDynamicDetail(Context context, int dynamicId,
                                        HttpCallback<Response<SoulerMoment>> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        data.put("dynamic_id", dynamicId);

        StateHttpTask<Response<SoulerMoment>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/dynamic/dynamicDetail");
        task.setCallBack(callback);
        // This reuses SoulerMomentParser, as publishDynamic does, so a single fetched post and a
        // newly published one reach their callbacks in the same Response<SoulerMoment> shape.
        task.setResponseParser(new SoulerMomentParser());
        task.setProgressView(new WaitDialog(
                context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }


    /**
     * 获取用户信息
     */
    public static void getUserInfo(Context context,
                                   HttpCallback<Response<UserInfo>> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        AccountManager userCenter = AccountManager.getInstance(context);
        data.put("login_account", userCenter.getAccount());
        data.put("session_id", userCenter.getSessionId());
        Logger.debug("sessionId getUserInfo");
        // app_id from AppConstants is added on top of the login fields. This request goes to
        // common/user/userInfo, while getUserInfoSimple uses soul/dynamic/userInfo.
        data.put("app_id", AppConstants.appId);

        StateHttpTask<Response<UserInfo>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/common/user/userInfo");
        task.setCallBack(callback);
        task.setResponseParser(new UserInfoParser());
        task.setProgressView(new WaitDialog(
                context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }

    /**
     * 获取用户信息简洁版
     */
    public static void getUserInfoSimple(Context context, String userAccount,
                                         HttpCallback<Response<UserInfo>> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        AccountManager userCenter = AccountManager.getInstance(context);
        data.put("login_account", userCenter.getAccount());
        // user_account selects whose profile is fetched, while login_account stays the caller's
        // own account. Both replies are parsed by the same UserInfoParser as getUserInfo.
        data.put("user_account", userAccount);
        data.put("session_id", userCenter.getSessionId());
        Logger.debug("sessionId getUserInfoSimple");
        data.put("app_id", AppConstants.appId);

        StateHttpTask<Response<UserInfo>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/dynamic/userInfo");
        task.setCallBack(callback);
        task.setResponseParser(new UserInfoParser());
        task.setProgressView(new WaitDialog(
                context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }


    /**关注用户
     */
    public static void followUser(Context context, String followed, HttpCallback<Response> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        AccountManager userCenter = AccountManager.getInstance(context);
        data.put("login_account", userCenter.getAccount());
        // followed names the user to follow. The reply is parsed by RawStateParser, so only the
        // state comes back.
        data.put("followed", followed);
        data.put("session_id", userCenter.getSessionId());

        StateHttpTask<Response> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/follow/add");
        task.setCallBack(callback);
        task.setResponseParser(new RawStateParser());
        task.setProgressView(new WaitDialog(
                context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }

    /**取消关注
     */
    public static void cancelFollowUser(Context context, String followed, HttpCallback<Response> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        AccountManager userCenter = AccountManager.getInstance(context);
        data.put("login_account", userCenter.getAccount());
        // These are exactly the same fields as in followUser; only the endpoint differs,
        // follow/cancel instead of follow/add.
        data.put("followed", followed);
        data.put("session_id", userCenter.getSessionId());

        StateHttpTask<Response> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/follow/cancel");
        task.setCallBack(callback);
        task.setResponseParser(new RawStateParser());
        task.setProgressView(new WaitDialog(
                context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }

    /**获取关注的用户列表
     */
    public static void getFollowList(Context context, int type,
                                     HttpCallback<Response<ListData<UserInfo>>> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        // type is forwarded as given. No WaitDialog is attached, and FollowListParser yields a
        // ListData of users rather than a paged result.
        data.put("type", type);
        StateHttpTask<Response<ListData<UserInfo>>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/follow/list");
        task.setCallBack(callback);
        task.setResponseParser(new FollowListParser());
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }

    /**新消息提示
     */
    public static void getTrendMessage(Context context, int type,
                                       HttpCallback<Response<TrendsMessageInfo>> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        AccountManager userCenter = AccountManager.getInstance(context);
        data.put("login_account", userCenter.getAccount());
        data.put("session_id", userCenter.getSessionId());
        Logger.debug("sessionId getTrendMessage");

        // No WaitDialog is attached, so this check runs without a dialog, unlike most other
        // session calls.
        StateHttpTask<Response<TrendsMessageInfo>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/dynamic/isNew");
        task.setCallBack(callback);
        task.setResponseParser(new TrendsMessageParser());
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }


    /**回答新朋友请求
     */
    public static void checkFriend(Context context, String friend,
                                   int state,
                                   HttpCallback<Response> callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        data.put("friend", friend);
        // state carries the answer to the friend request as an int, next to the friend's
        // identifier.
        data.put("state", state);
        StateHttpTask<Response> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/friend/checkFriend");
        task.setCallBack(callback);
        task.setResponseParser(new RawStateParser());
        task.setProgressView(new WaitDialog(
                context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }

    /**
     * 修改用户个人信息
     */
    public static void changeUserInfo(Context context,
                                      UserInfo userInfo,
                                      Bitmap avatorBitmap,
                                      HttpCallback callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        AccountManager userCenter = AccountManager.getInstance(context);
        data.put("height", userInfo.getHeight());
        data.put("weight", userInfo.getWeight());
        data.put("birthday", userInfo.getBirth());
        data.put("nick_name", userInfo.getName());
        data.put("sex", userInfo.getSex());
        data.put("signature", userInfo.getSignature());
        data.put("verify_type", userInfo.getVerifyType());
        // Keys are sent exactly as written, including constelltion. Changing any spelling changes
        // the field name in the request.
        data.put("constelltion", userInfo.getConstellation());
        // answer is always sent as an empty string on this call, whatever the user answered
        // elsewhere.
        data.put("answer", "");
        data.put("login_account", userCenter.getAccount());
        data.put("session_id", userCenter.getSessionId());
        data.put("app_id", AppConstants.appId);
        data.put("area", userInfo.getArea());
        data.put("city", userInfo.getCity());
        data.put("province", userInfo.getProvince());
        // country is fixed to 中国 whatever userInfo holds, while area, city and province come from
        // userInfo.
        data.put("country", "中国");
        // A plain HashMap is enough here because there is at most one image, under the key file.
        // When avatorBitmap is null the map stays empty, and the multipart request carries only
        // text fields.
        Map<String, Bitmap> bitmapMap = new HashMap<>();
        if (avatorBitmap != null) {
            bitmapMap.put("file", avatorBitmap);
        }
        StateHttpTask<Response<UserInfo>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/common/user/changeInfo");
        task.setCallBack(callback);
        task.setResponseParser(new UserInfoParser());
        task.setProgressView(new WaitDialog(
                context));
        task.setMultipartData(data, bitmapMap);
        task.execute();
    }

    /**
     * 修改验证方式
     */
    public static void changeVerifyType(Context context, String type, HttpCallback callback) {
        Map<String, Object> data = buildLoginParams(context, callback);
        if (data == null) return;
        // This posts to the same changeInfo endpoint as changeUserInfo, but as a form body with
        // only verify_type added, not as a multipart request.
        data.put("verify_type", type);

        StateHttpTask<Response<UserInfo>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/common/user/changeInfo");
        task.setCallBack(callback);
        task.setResponseParser(new UserInfoParser());
        task.setProgressView(new WaitDialog(
                context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }

    /**获取图片列表
     */
    public static void getImageList(Context context, HttpCallback callback) {
        // No parameter map is built and setPostData is never called, so this request carries none
        // of the device, version or login fields. The reply is parsed into a StateList<AdInfo>.
        StateHttpTask<StateList<AdInfo>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/dynamic/imgList");
        task.setCallBack(callback);
        task.setResponseParser(new AdListParser());

        task.setProgressView(new WaitDialog(
                context));
        task.execute();
    }

    /**获取推荐用户
     */
    public static void getRecommendUsers(Context context, HttpCallback callback) {
        // Like getImageList, this sends no parameters and needs no login. RecommendUserParser
        // turns the reply into a StateList<SoulerMoment>.
        StateHttpTask<StateList<SoulerMoment>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/soul/dynamic/recommendUser");
        task.setCallBack(callback);
        task.setResponseParser(new RecommendUserParser());
        task.setProgressView(new WaitDialog(
                context));
        task.execute();
    }

    /**
     * 初始化设备信息
     */
    public static void initDevice(Context context, DeviceInfo deviceInfo,
                                  HttpCallback<Response<ContactInfo>> callback) {
        // This builds its own map instead of calling buildBaseParams, so no device_code is sent.
        // The device is described by the DeviceInfo fields instead, the channel goes under the key
        // channel rather than channel_label, and platform is fixed to "1".
        Map<String, Object> params = new HashMap<>();
        params.put("mac", deviceInfo.getMac());
        params.put("imei", deviceInfo.getImei());
        params.put("imsi", deviceInfo.getImsi());
        params.put("model", deviceInfo.getModel());
        params.put("os_version", deviceInfo.getOsVersion());
        params.put("network_type", deviceInfo.getNetworkType());
        params.put("screen_width", deviceInfo.getScreenWidth());
        params.put("screen_height", deviceInfo.getScreenHeight());
        params.put("version", deviceInfo.getVersionName());
        params.put("channel", ChannelUtil.getString(context, "BUGLY_APP_CHANNEL", ""));
        params.put("app_id", AppConstants.appId);
        params.put("platform", "1");

        StateHttpTask<Response<ContactInfo>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/common/user/init");
        // The parser is set before the callback here, the reverse of the other methods. Both
        // setters still come before execute(), which is the order every method keeps. No
        // WaitDialog is attached.
        task.setResponseParser(new ContactInfoParser());
        task.setCallBack(callback);
        task.setPostData(StringUtils.toPostData(params));
        task.execute();
    }

    /**
     * 检查版本更新
     */
    public static void checkVersionUpdate(Context context, HttpCallback<Response<UpdateInfo>> callback) {
        Map<String, Object> params = new HashMap<>();
        // device_code and channel_label are read from AppConstants fields, not from AccountManager
        // and ChannelUtil as in buildBaseParams, so they hold whatever AppConstants contains at
        // call time.
        params.put("device_code", AppConstants.deviceCode);
        params.put("app_id", AppConstants.appId);
        params.put("channel_label", AppConstants.channelName);

        StateHttpTask<Response<UpdateInfo>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/common/Index/version_update");
        task.setResponseParser(new UpdateInfoParser());
        task.setCallBack(callback);
        task.setPostData(StringUtils.toPostData(params));
        task.execute();
    }

    /**
     * 注册请求
     */
    public static void registerUser(Context context, String loginAccount, String loginPassword, String nickName, String loginVerifyCode,
                                    HttpCallback callback) {
        // Registration needs no session. It posts the base fields plus account, password, nickname
        // and SMS code, with platform "1" as in initDevice and loginUser.
        Map<String, Object> data = buildBaseParams(context);
        data.put("login_account", loginAccount);
        data.put("password", loginPassword);
        data.put("nick_name", nickName);
        data.put("verify_code", loginVerifyCode);
        data.put("app_id", AppConstants.appId);
        data.put("platform", "1");

        StateHttpTask<Response> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/common/user/register");
        task.setCallBack(callback);
        task.setResponseParser(new RawStateParser());
        task.setProgressView(new WaitDialog(
                context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }


    /**
     * 登录请求
     */
    public static void loginUser(Context context, String loginAccount, String loginPassword,
                                 HttpCallback callback) {
        // There is no session yet, so this starts from buildBaseParams. The reply goes through
        // UserInfoParser, the same parser as getUserInfo, and this method itself stores nothing in
        // AccountManager.
        Map<String, Object> data = buildBaseParams(context);

        data.put("login_account", loginAccount);
        data.put("password", loginPassword);
        data.put("app_id", AppConstants.appId);
        data.put("platform", "1");

        StateHttpTask<Response<UserInfo>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/common/user/login");
        task.setCallBack(callback);
        task.setResponseParser(new UserInfoParser());
        task.setProgressView(new WaitDialog(
                context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }

    /**
     * 发送短信验证码
     */
    public static void sendSmsCode(Context context, int type, String loginAccount,
                                   HttpCallback callback) {
        Map<String, Object> data = buildBaseParams(context);
        // The account is sent under the key phone, and type goes out under mobile_refe.
        data.put("phone", loginAccount);
        data.put("mobile_refe", type);
        data.put("app_id", AppConstants.appId);

        StateHttpTask<Response<SmsResponse>> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/common/mobile_api/sms_send");
        task.setCallBack(callback);
        task.setResponseParser(new SmsResponseParser());
        task.setProgressView(new WaitDialog(
                context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
    }

    /**
     * 验证短信验证码
     */
    public static void verifySmsCode(Context context, String loginAccount,
                                     String verificationCode,
                                     HttpCallback callback) {
        Map<String, Object> data = buildBaseParams(context);
        data.put("phone", loginAccount);
        data.put("verify_code", verificationCode);
        data.put("app_id", AppConstants.appId);
        // mobile_refe is always 1 here, whatever type was passed to sendSmsCode when the code was
        // requested.
        data.put("mobile_refe", 1);
        StateHttpTask<Response> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/common/mobile_api/sms_verify");
        task.setCallBack(callback);
        task.setResponseParser(new RawStateParser());
        task.setProgressView(new WaitDialog(
                context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
        Log.e("OK", "OK");
    }

    /**
     * 修改密码
     */

    public static void changePassword(Context context, String loginAccount, String verificationCode,
                                      String passWord, HttpCallback callback) {
        Map<String, Object> data = buildBaseParams(context);
        // The user is identified by phone and verify_code rather than by login fields, and the new
        // password is posted next to them.
        data.put("phone", loginAccount);
        data.put("verify_code", verificationCode);
        data.put("password", passWord);
        data.put("app_id", AppConstants.appId);
        StateHttpTask<Response> task = new StateHttpTask<>
                (context, "http://api.soul-server.example/common/user/changePassword");
        task.setCallBack(callback);
        task.setResponseParser(new RawStateParser());
        task.setProgressView(new WaitDialog(
                context));
        task.setPostData(StringUtils.toPostData(data));
        task.execute();
        Log.e("OK", "OK");
    }

}
