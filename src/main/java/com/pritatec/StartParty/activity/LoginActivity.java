/*
 * Phone-and-password sign-in screen. A shared TextWatcher brightens the login button only when
 * both fields hold text. attemptLogin then checks emptiness, validateInput checks the format, and
 * login sends the credentials through AccountManager. On an "OK" reply, navigateAfterLogin picks
 * the next screen from the user's planet value, and a broadcast with action "111" is sent. The
 * phone field gets focus and the soft keyboard on start.
 */
package com.pritatec.StartParty.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.util.ToastUtils;
import com.pritatec.StartParty.util.AnalyticsUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class LoginActivity extends BaseActivity {

    Button loginButton;
    ImageButton backButton;
    EditText phoneEdit, passwordEdit;
    TextView forgetPassText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(0xffcccccc);
        setContentView(R.layout.activity_login);
        loginButton = (Button) findViewById(R.id.login);
        backButton = (ImageButton) findViewById(R.id.back);
        phoneEdit = (EditText) findViewById(R.id.phone);
        passwordEdit = (EditText) findViewById(R.id.pass);
        forgetPassText = (TextView) findViewById(R.id.forget_pass);

        phoneEdit.addTextChangedListener(inputWatcher);
        passwordEdit.addTextChangedListener(inputWatcher);
        // Alpha 100 of 255 dims the button until the watcher sees both fields filled; taps still
        // reach attemptLogin.
        loginButton.getBackground().setAlpha(100);

        Drawable phoneIcon = getResources().getDrawable(R.drawable.icon_tel);
        // setCompoundDrawables draws with the drawable's own bounds, so the 55x55 pixel bounds
        // must be set first or the icon has no size.
        phoneIcon.setBounds(0, 0, 55, 55); // 设置边界
        phoneEdit.setCompoundDrawables(phoneIcon, null, null, null);

        Drawable passwordIcon = getResources().getDrawable(R.drawable.icon_password);
        passwordIcon.setBounds(0, 0, 55, 55); // 设置边界
        passwordEdit.setCompoundDrawables(passwordIcon, null, null, null);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin(phoneEdit.getText().toString(), passwordEdit.getText().toString());
            }
        });

        forgetPassText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForgetPass();
            }
        });

        // The field needs focus before showSoftInput, or the keyboard request has no target.
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        phoneEdit.requestFocus();
        //获取InputMethodManager，并显示软键盘
        InputMethodManager inputManager =  (InputMethodManager)phoneEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(phoneEdit,0);
    }

    private void openForgetPass() {
        Intent mIntent = new Intent(this, BackPassActivity.class);
        startActivity(mIntent);
    }


    /**
     * Created by a field initializer, so it already exists when onCreate attaches it to both
     * fields. Each edit in either field re-checks both.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (phoneEdit.getText().toString() != null && !phoneEdit.getText().toString().equals("")) {
                if (passwordEdit.getText().toString() != null && !passwordEdit.getText().toString().equals("")) {
                    loginButton.getBackground().setAlpha(255);
                    // The text colour is set only on the filled branch; dimming changes alpha
                    // alone.
                    loginButton.setTextColor(Color.parseColor("#333333"));
                } else {
                    loginButton.getBackground().setAlpha(100);
                }
            } else {
                loginButton.getBackground().setAlpha(100);
            }
        }
    };

    protected void attemptLogin(String userName, String passWord) {
        // An empty field toasts here and never reaches the format check.
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(passWord)) {
            Toast.makeText(getBaseContext(), "用户名或密码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            // validateInput returns true to cancel, so login runs only when both inputs pass.
            if (!(validateInput(userName, passWord))) {
                login(userName, passWord);
            }
        }
    }

    private boolean validateInput(String userName, String passWord) {
        boolean cancel = false;
        // Both fields must be 6 to 20 ASCII letters or digits. "abc12" fails on length, and
        // "abc-123" fails on the hyphen. The password is checked only once the account passes, so
        // at most one toast shows.
        if (!userName.matches("[A-Za-z0-9]{6,20}")) {
            ToastUtils.showShortText(this, "账号格式不对，请输入6-20位数字或字母");
            cancel = true;
        } else {
            if (!passWord.matches("[A-Za-z0-9]{6,20}")) {
                ToastUtils.showShortText(this, "密码格式不对，请输入6-20位数字或字母");
                cancel = true;
            }
        }

        return cancel;
    }

    protected void login(String userName, String password) {
        AccountManager.getInstance(this).login(this, userName, password,
                new HttpCallback<Response<UserInfo>>() {
                    @Override
                    public void onSuccess(Response<UserInfo> state) {
                        // Success means the reply message is exactly "OK"; any other message
                        // toasts a failure.
                        if (state.getMessage().equals("OK")){
                            AnalyticsUtils.onEvent(LoginActivity.this, "login_suc");
                            navigateAfterLogin();
                            Intent mIntent = new Intent("111");
                            sendBroadcast(mIntent);
                        }else {
                            Toast.makeText(getBaseContext(),"登陆失败！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {

                    }
                },
                true);
    }

    /**
     * A planet of "0" sends the user to QuestionActivity. Any other value, including null (because
     * "0".equals(null) is false), opens MainActivity. Both paths finish this screen so back does
     * not return to login.
     */
    private void navigateAfterLogin() {
        Log.e("getPlanet", "getPlanet = " + AccountManager.getInstance(this).getUserInfo().getPlanet());
        if (!"0".equals(AccountManager.getInstance(this).getUserInfo().getPlanet())) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, QuestionActivity.class);
            startActivity(intent);
            AnalyticsUtils.onEvent(LoginActivity.this, "go_test");
            finish();
        }
    }

    private void connectRongIM(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("onError","onError userid:" + errorCode.getValue());
            }

            @Override
            public void onTokenIncorrect() {

            }
        });
    }

    private void showKeyboard(View mView) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(mView, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onActivityResume(this, "LoginActivity");
    }
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onActivityPause(this, "LoginActivity");
    }
}
