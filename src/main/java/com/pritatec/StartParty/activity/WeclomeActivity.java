/*
 * Splash and welcome screen. After a countdown it routes a logged-in user to MainActivity, or to
 * QuestionActivity when the stored planet value is "0", and closes itself. A logged-out user stays
 * on this screen: the login and sign-up buttons fade in, and private chat conversations are
 * cleared. A handler runnable driven by the static time field decides when routing happens, and
 * routing runs only while jumped is false. A broadcast receiver is registered in onCreate and
 * removed in onDestroy; it closes the screen on action "111".
 */
package com.pritatec.StartParty.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.util.SessionPrefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Splash activity.
 * <p>
 * description: This activity will judge if there is user login, then choose a proper activity to transfer (login or main)
 */
/*
* 欢迎页面（登陆或注册）
* */
public class WeclomeActivity extends AppCompatActivity {

    Button loginButton;
    Button signUpButton;
    LinearLayout buttonBar;
    AccountManager userCenter;
    private boolean jumped = false;
    private AlphaAnimation fadeInAnimation;
    /**
     * Seconds left before routing. The field is static, so it is shared by every instance of this
     * screen; onCreate resets it to 1.
     */
    private static int time = 0;

    private final static int SPLASH_FLAG = 1;
    Handler handler = new Handler();
    /**
     * While time is above zero, each run reposts itself a second later; a run at zero or below
     * routes. Time is decremented after every run. Trace with time 1: the first run sees 1,
     * reposts and leaves 0; a second later the next run sees 0, routes and leaves -1.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (time > 0) {
                handler.postDelayed(this, 1000);
            } else {
                if (!jumped)
                    checkLoginAndRoute();
            }
            time--;
        }
    };
    ImageView logoImage;

    @Override
    @RequiresApi(api = 21)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_weclome);
        userCenter = AccountManager.getInstance(this);
        AnalyticsUtils.init(this);
        // Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
        registerExitReceiver();


        time = 1;
        // The first run is posted at once; with time 1, routing happens about one second after
        // start.
        handler.post(runnable);

        //登陆注册的动画
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(1500);
        fadeInAnimation.setFillAfter(true);//设置动画结束之后的状态是否是动画的最终状态，true，表示是保持动画结束时的最终状态
        buttonBar = (LinearLayout) findViewById(R.id.button_bar);
        loginButton = (Button) findViewById(R.id.login);
        signUpButton = (Button) findViewById(R.id.signUp);

        loginButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressed feedback: alpha dims to 0.6 on down and returns to 1 on up. Returning
                // false lets the click listener still fire.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.6f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(1.0f);
                }
                return false;
            }
        });
        signUpButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.6f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(1.0f);
                }
                return false;
            }
        });
        // Both buttons go through openAuthPage, with 0 for login and 1 for sign-up.
        loginButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                openAuthPage(0);
            }
        });
        signUpButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                openAuthPage(1);
            }
        });


        //隐藏动画
        buttonBar.setAlpha(0);


    }

    /**
     *  0:登陆
     *  1：注册
     */
    private void openAuthPage(int state) {
        Intent intent;
        // Any state other than 0 or 1 does nothing. This screen is not finished here, so back
        // returns to it.
        if (state == 0) {
            intent = new Intent(this,LoginActivity.class);
            AnalyticsUtils.onEvent(this,"go_login");
            startActivity(intent);
        } else if (state == 1) {
            intent = new Intent(this,SignUpActivity.class);
            AnalyticsUtils.onEvent(this,"go_signup");
            startActivity(intent);
        }
    }

    private void checkLoginAndRoute() {
        Log.e("userCenter.isLogin()","userCenter.isLogin() = "+userCenter.isLoggedIn());
        // Reached from the countdown runnable. Every branch that starts another screen also
        // finishes this one.
        if (userCenter.isLoggedIn()) {
            //去主页面
            if (!"0".equals(SessionPrefs.getPlanet(this))) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                //去问卷调查
                Intent intent = new Intent(this, QuestionActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            //展示登陆和注册
            fadeInView(buttonBar);//执行按钮动画
            //清空融云缓存消息
            RongIM.getInstance().clearConversations(new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            }, Conversation.ConversationType.PRIVATE);
        }
    }
//登陆注册按钮动画效果
    private void fadeInView(View view) {
        // Alpha must be set back to 1 first, because onCreate set it to 0; the animation then
        // fades the bar in from 0 to 1.
        view.setAlpha(1);//设置view的状态
        view.setAnimation(fadeInAnimation);//设置动画
        fadeInAnimation.start();//开始动画
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onActivityResume(this, "WeclomeActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onActivityPause(this, "WeclomeActivity");
    }

    //注销广播
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only action "111" closes the screen, and it is the only action the filter registers.
            if (intent.getAction().equals("111")) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here balances registerExitReceiver in onCreate.
        unregisterReceiver(logoutReceiver);
        // Back before the routing post runs: no screen opens after this one has closed.
        handler.removeCallbacks(runnable);
    }

    /**
     * Builds a filter for the single action "111" and registers logoutReceiver with it.
     */
    public void registerExitReceiver() {
        IntentFilter myIntentFilterCancel = new IntentFilter();
        myIntentFilterCancel.addAction("111");
        //注册广播
        registerReceiver(logoutReceiver, myIntentFilterCancel);
    }

}
