/*
 * Hosts a RongIM chat with a collapsible panel above it that shows the chat partner. onCreate
 * takes the partner id from the launch URI and loadUserInfo asks SoulApi for that partner's recent
 * dynamic. showUserInfo then fills a blurred avatar background, a barrage of the partner's
 * messages and a relative last-active time. A background thread downloads the avatar, and
 * ImageThread posts it and the time text to the UI thread. The static state flag records whether
 * the panel is open: the toggle listener and showUserInfo set it, and onLayoutChange reads it to
 * hide the panel while the soft keyboard is up and show it again afterwards.
 */
package com.pritatec.StartParty.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.fragment.FriendsFragment;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.model.CurrentUserMessageInfo;
import com.pritatec.StartParty.util.DateUtils;
import com.pritatec.StartParty.util.SessionPrefs;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.view.BarrageView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import jp.wasabeef.glide.transformations.BlurTransformation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

public class ConversationActivity extends FragmentActivity implements View.OnLayoutChangeListener {

    private ImageView bgIconView;
    private ImageView userBackgroundView;
    private ImageView pullButton;
    private ImageView leftButton;
    private TextView nameView;
    private TextView timeLineView;
    private TextView noMessageView;
    private View layoutAll;

    private View userShowView;
    private LinearLayout titleLayout;
    private BarrageView barrageView;
    Bitmap bitmap;

    private AlphaAnimation fadeInAnimation;//渐显动画
    private AlphaAnimation fadeOutAnimation;//渐隐动画
    private GoogleApiClient googleApiClient;
    /**
     * Static, so every instance shares it and it outlives this activity. onLayoutChange only moves
     * the panel when it is 0, so a panel the user closed stays closed across keyboard changes.
     */
    public static int state = 0;//0是打开1是关闭
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    private DanmakuView danmakuView;
    private boolean isActive;
    private DanmakuContext danmakuContext;
    String timeText;
    /** The partner's server id: the launch URI's targetId without its "rc_". */
    private String partnerId;
    int width;
    int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // Example: on a display 1920 pixels tall, keyHeight is 480. A layout whose bottom moves by
        // more than 480 pixels then counts as the keyboard opening or closing.
        keyHeight = screenHeight / 4;//弹起高度为屏幕高度的1/4

        //Alpha0-1渐显动画
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(800);// 动画的执行时间
        fadeInAnimation.setFillAfter(true);// 动画执行完毕后是否停在结束时的状态上

        //Alpha1-0渐隐动画
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(500);
        fadeOutAnimation.setFillAfter(true);

        Log.e("getCurrentUserID","getCurrentUserID = "+SessionPrefs.getCurrentUserId(this));
        initScreenSize();
        // For a targetId of rc_42, substring(3) yields 42. That id drives loadUserInfo now and is
        // the receiver id in sendMessage later.
        partnerId = getIntent().getData().getQueryParameter("targetId").substring(3);
        loadUserInfo(partnerId);

        RongIM.getInstance().getCurrentUserId();


        titleLayout = (LinearLayout) findViewById(R.id.title);
        layoutAll = findViewById(R.id.layout_all);
        nameView = (TextView) findViewById(R.id.name);
        timeLineView = (TextView) findViewById(R.id.time_line);
        noMessageView = (TextView) findViewById(R.id.no_message);
        leftButton = (ImageView) findViewById(R.id.left);
        bgIconView = (ImageView) findViewById(R.id.bg_icon);
        userBackgroundView = (ImageView) findViewById(R.id.image_user_background);
        pullButton = (ImageView) findViewById(R.id.pull);
        userShowView = findViewById(R.id.user_show);
        barrageView = (BarrageView) findViewById(R.id.containerView);
        barrageView.setNoMessage(noMessageView);

        // A placeholder blurred at radius 25, which stays until showUserInfo replaces it with the
        // partner's avatar blurred at radius 90.
        Glide.with(ConversationActivity.this)
                .load(R.drawable.bg_hat)
                .bitmapTransform(new BlurTransformation(ConversationActivity.this, 25))
                .into(bgIconView);


        // Optional title parameter of the launch URI; when it is absent or empty, the name view
        // keeps its layout text.
        String sName = getIntent().getData().getQueryParameter("title");

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConversationActivity.this.finish();
            }
        });

        nameView.setOnClickListener(panelToggleListener);
        pullButton.setOnClickListener(panelToggleListener);
        titleLayout.setOnClickListener(panelToggleListener);

        userShowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to open until loadUserInfo has the partner's info.
                if (userInfo == null) return;
                Intent intent = new Intent(FriendsFragment.mainActivity, UserDetialActivity.class);
                intent.putExtra("login_account", userInfo.getLoginAccount());
                // The panel shows the chat partner, never the logged-in user, so 0: the user page
                // shows its follow bar, as the portrait handler's 0 does for another user.
                intent.putExtra("squa_comment_from", 0);
                FriendsFragment.mainActivity.startActivity(intent);

            }
        });

        if (!TextUtils.isEmpty(sName)) {
            nameView.setText(sName);
        }

        // The send listener echoes outgoing text and image messages to the server; the behaviour
        // listener opens a user page when a portrait is clicked.
        RongIM.getInstance().setSendMessageListener(new SendMessageHandler());
        RongIM.getInstance().setConversationBehaviorListener(new ConversationBehaviorHandler());
        // App-indexing client: onStart connects it and starts the view action, and onStop ends the
        // action and then disconnects.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Partner info from the latest loadUserInfo reply; it stays null until one arrives, which the
     * panel click checks for.
     */
    CurrentUserMessageInfo userInfo = null;
    /**
     * Fetches the partner's recent dynamic, passing the time saved for that account, and displays
     * it. It then saves the reply's time for the account, and that time is sent on the next call.
     * It also refreshes RongIM's cached user info so the chat shows the partner's nickname and
     * avatar. On error only the barrage is hidden.
     */
    public void loadUserInfo(final String currentUserId){
        String time = SessionPrefs.getTimeForAccount(this,currentUserId);
        SoulApi.getRecentUserDynamic(this, currentUserId, time, new HttpCallback() {

            @Override
            public void onSuccess(Object o) {
                handleResponse((Response)o);
            }

            public void handleResponse(Response<CurrentUserMessageInfo> state) {
                userInfo = state.getData();
                showUserInfo(userInfo);
                SessionPrefs.saveTimeForAccount(ConversationActivity.this,currentUserId, userInfo.getTime());
                // RongIM ids carry the rc_ prefix, so the server id gets it back here to match the
                // conversation's targetId.
                RongIM.getInstance().refreshUserInfoCache(new io.rong.imlib.model.UserInfo("rc_"+userInfo.getUserId(), userInfo.getNickName(), Uri.parse(userInfo.getIcon())));
            }
            @Override
            public void onError(int errorCode, String errorMessage) {
                barrageView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Blurs the avatar into the background, then branches on whether the partner has messages.
     * With messages, the barrage gets the texts and the split ids, the panel opens and state
     * becomes 0. Without, the empty label shows, the barrage and panel hide, the arrow shows the
     * pull-down icon and state becomes 1. Both branches download the avatar on a new thread and
     * hand it to ImageThread.
     */
    public void showUserInfo(CurrentUserMessageInfo currentUserMessageInfo){

        // The relative text is kept in timeText, which ImageThread shows and the portrait handler
        // later sends as its time argument.
        long time = DateUtils.parseToTimeStamp(currentUserMessageInfo.getActiveTime(), DateUtils.DATE_TIME_FORMAT);
        timeText = DateUtils.getRelativeTimeText(time);
        Glide.with(this)
                .load(currentUserMessageInfo.getIcon())
                .bitmapTransform(new BlurTransformation(ConversationActivity.this, 90))
                .into(bgIconView);

        if(currentUserMessageInfo.getMessages().size()!=0){
            Log.e("have","yes");

            barrageView.setitemText(currentUserMessageInfo.getMessages());
            // For an ids string of "7,9,12", the barrage receives {"7", "9", "12"}.
            barrageView.setIDs(getStringArray(currentUserMessageInfo.getIds()));

            noMessageView.setVisibility(View.GONE);


            // The download blocks, so it runs on its own thread; the bitmap goes through the field
            // to ImageThread. On IOException, ImageThread never starts and both the image and the
            // time text stay as they were.
            new Thread() {
                @Override
                public void run() {
                    try {
                        bitmap = getBitmap(currentUserMessageInfo.getIcon());
                        new ImageThread().start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

            userShowView.setVisibility(View.VISIBLE);
            state = 0;
        }else {
            Log.e("have","no");
            noMessageView.setVisibility(View.VISIBLE);
            barrageView.setVisibility(View.GONE);

            new Thread() {
                @Override
                public void run() {
                    try {
                        bitmap = getBitmap(currentUserMessageInfo.getIcon());
                        new ImageThread().start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

            pullButton.setBackground(getResources().getDrawable(R.drawable.xiala));
            userShowView.setVisibility(View.GONE);
            state = 1;
        }
    }


    /**
     * Exists only to reach runOnUiThread. It sets the downloaded bitmap, which is null when
     * getBitmap got a non-200 reply, and the time text computed in showUserInfo.
     */
    class ImageThread extends Thread {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        Log.e("haha","time = "+timeText);
                    userBackgroundView.setImageBitmap(bitmap);
                    timeLineView.setText(timeText);
                }
            });
        }
    }

    /**
     * A blocking GET with a 5-second connect timeout. It decodes the body only on HTTP 200 and
     * returns null for any other status. A malformed URL or a failed connection throws
     * IOException, and as a network call it cannot run on the UI thread.
     */
    public static Bitmap getBitmap(String path) throws IOException {
        URL url = new URL(path);
        Bitmap bitmap = null;
        // 通过获取其url，然后进行链接
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // 设置超时时间
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        // 取得getInputStream，并进行读取
        if (conn.getResponseCode() == 200) {
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        }
        return bitmap;
    }

    /**
     * Splits on commas and prints each piece. String.split drops trailing empty pieces, so "a,b,"
     * gives two entries.
     */
    public String[] getStringArray(String arg){
        String[] strs = arg.split(",");
        for (int i = 0, N = strs.length; i < N; i++) {
            System.out.println(strs[i].toString());
        }
        return strs;
    }

    /**
     * Describes this screen as a completed view action; onStart and onStop each build a fresh one
     * to pass to start and end.
     */
    public Action buildIndexAction(){
        Thing object = new Thing.Builder()
                .setName("Conversation Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();

        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus").build();
    }

    public void initScreenSize() {
        WindowManager wm = getWindowManager();
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
    }

    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.connect();
        AppIndex.AppIndexApi.start(googleApiClient, buildIndexAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(googleApiClient, buildIndexAction());
        googleApiClient.disconnect();
    }


    /**
     * Flips the panel from its current visibility: GONE fades it in, VISIBLE fades it out, and
     * each case swaps the arrow icon and records 0 or 1 in state. INVISIBLE matches neither
     * branch, so a click then does nothing.
     */
    View.OnClickListener panelToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (userShowView.getVisibility() == View.GONE) {
                showPanel(userShowView);
                userShowView.setVisibility(View.VISIBLE);
                pullButton.setBackground(getResources().getDrawable(R.drawable.shouqi));
                state = 0;
            } else if (userShowView.getVisibility() == View.VISIBLE) {
                hidePanel(userShowView);
                userShowView.setVisibility(View.GONE);
                pullButton.setBackground(getResources().getDrawable(R.drawable.xiala));
                state = 1;
            }
        }
    };

    /**
     * 根据软件盘的弹起与收起隐藏或显示用户面板
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //现在认为只要控件将Activity向上推的高度超过了1/4屏幕高，就认为软件盘是显示的
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {

            // Example: with keyHeight 480, a bottom going from 1800 to 1100 drops by 700, so the
            // keyboard counts as shown. The panel is hidden but state is left at 0, which lets the
            // branch below bring it back.
            if (state == 0) {
                hidePanel(userShowView);
                pullButton.setBackground(getResources().getDrawable(R.drawable.xiala));
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // A bottom that grows by more than keyHeight counts as the keyboard closing; the panel
            // returns only if state still says open.
            if (state == 0) {
                showPanel(userShowView);
                pullButton.setBackground(getResources().getDrawable(R.drawable.shouqi));
            }
        }

    }

    /**
     * Fades in over 800 ms and, when the fade ends, sets userShowView VISIBLE rather than the
     * argument. The keyboard path relies on this because it never sets visibility itself. Each
     * call replaces the listener on the shared animation.
     */
    private void showPanel(View view) {
        view.setAnimation(fadeInAnimation);
        fadeInAnimation.start();
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                userShowView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Fades out over 500 ms, then sets userShowView GONE; fillAfter keeps the panel transparent
     * until that happens.
     */
    private void hidePanel(View view) {
        view.setAnimation(fadeOutAnimation);
        fadeOutAnimation.start();
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                userShowView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Only the portrait click does any work; all five callbacks return false.
     */
    private class ConversationBehaviorHandler implements RongIM.ConversationBehaviorListener{
        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, io.rong.imlib.model.UserInfo userInfo) {

            // Strips the rc_ prefix from the RongIM id and fetches that user's dynamic, using the
            // panel's time text. The reply's login account is compared with the saved one: 1 means
            // the logged-in user's own portrait and 0 means anyone else. That value goes to
            // UserDetialActivity as squa_comment_from.
            SoulApi.getRecentUserDynamic(ConversationActivity.this,
                    userInfo.getUserId().substring(3), timeText, new HttpCallback() {

                @Override
                public void onSuccess(Object o) {
                    handleResponse((Response)o);
                }

                public void handleResponse(Response<CurrentUserMessageInfo> state) {
                    String account = state.getData().getLoginAccount();
                    int type;
                    if (account.equals(SessionPrefs.getLoginAccount(ConversationActivity.this))) {
                        type = 1;
                    } else {
                        type = 0;
                    }
                    Intent intent = new Intent(ConversationActivity.this, UserDetialActivity.class);
                    intent.putExtra("login_account", account);
                    intent.putExtra("squa_comment_from", type);
                    ConversationActivity.this.startActivity(intent);
                }
                @Override
                public void onError(int errorCode, String errorMessage) {
                    barrageView.setVisibility(View.GONE);
                }
            });


            return false;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, io.rong.imlib.model.UserInfo userInfo) {
            return false;
        }

        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String s) {
            return false;
        }
    }

    /**
     * onSend passes each message through unchanged. Whatever the send status, onSent echoes text
     * content as type 1 and an image's thumbnail URI as type 2; other content types are not
     * echoed.
     */
    private class SendMessageHandler implements RongIM.OnSendMessageListener {

        /**
         * 消息发送前监听器处理接口（是否发送成功可以从SentMessageErrorCode获取到错误编码）
         *
         * @param message 消息实体
         * @return 处理后的消息实体
         */
        @Override
        public Message onSend(Message message) {
            return message;
        }

        /**
         * 消息在UI展示后执行/自己的消息发出后执行,无论成功或失败
         *
         * @param message 消息实体
         * @return true 拦截将不会继续弹出错误提示（无论成功或失败），false 走默认处理
         */
        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {

            if (message.getSentStatus() == Message.SentStatus.FAILED) {

                if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM)
                        || (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION)
                        || (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP)
                        ) {
                    //不在讨论组 不在群组 不在聊天室
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                    //你在他的黑名单中
                }
            }


            MessageContent messageContent = message.getContent();
            if (messageContent instanceof TextMessage) {//文本消息
                TextMessage textMessage = (TextMessage) messageContent;

                sendMessage(textMessage.getContent(), 1);

            } else if (messageContent instanceof ImageMessage) {//图片消息
                ImageMessage imageMessage = (ImageMessage) messageContent;

                sendMessage(imageMessage.getThumUri().toString(), 2);

            } else if (messageContent instanceof VoiceMessage) {//语音消息
                VoiceMessage voiceMessage = (VoiceMessage) messageContent;

            } else if (messageContent instanceof RichContentMessage) {//图文消息
                RichContentMessage richContentMessage = (RichContentMessage) messageContent;
            }
            return false;
        }
    }

    /**
     * Logs one message to the server, from the logged-in user's id to partnerId. The state
     * parameter is the content type chosen in onSent; it shadows the static panel flag, so this
     * method never changes the panel.
     */
    public void sendMessage(String message, int state){
        SoulApi.sendMessageLog(this, message, AccountManager.getInstance(this).getUserInfo().getId(), partnerId, state, new HttpCallback() {

            @Override
            public void onSuccess(Object o) {
                handleResponse((Response)o);
            }

            public void handleResponse(Response state) {

            }
            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
        layoutAll.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;

        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
}
