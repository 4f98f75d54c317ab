/*
 * Collects a nickname and password, checks them locally, then registers the account with the
 * account and code passed in by the previous screen. Only a successful register starts a login
 * with the same password. That login's user decides whether the main screen or the questionnaire
 * comes next, after which a "111" broadcast goes out and this screen closes. A failure in either
 * call leaves the screen as it is.
 */
package com.pritatec.StartParty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.pritatec.StartParty.MainActivity;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.util.ToastUtils;

/**
 * Sign-up step two: a nickname and a password for the account SignUpActivity checked ("account",
 * "verificationCode"). Registers, logs in and routes like LoginActivity.
 */
public class SetPassActivity extends BaseActivity {

    EditText nickNameEdit, passwordEdit;
    /**
     * Read once from the launching intent and sent unchanged with both the register and the login.
     */
    String account, verificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(0xffcccccc);
        setContentView(R.layout.activity_set_pass);
        account = getIntent().getStringExtra("account");
        verificationCode = getIntent().getStringExtra("verificationCode");
        nickNameEdit = findView(R.id.nick_name);
        passwordEdit = findView(R.id.pass);
        ImageButton backButton = findView(R.id.back);
        Button nextButton = findView(R.id.next);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at tap time, so every edit made before the tap counts.
                register(nickNameEdit.getText().toString(), passwordEdit.getText().toString());
            }
        });
    }

    private void register(String nickName, final String password) {
        if (StringUtils.isEmpty(nickName)) {
            ToastUtils.showShortText(this, "昵称不能为空！");
        } else if (!password.matches("[A-Za-z0-9]{6,20}")) {
            ToastUtils.showShortText(this, "密码格式不对，请输入6-20位数字或字母");
        } else {
            AccountManager.getInstance(this).register(this, account, password, nickName,
                    verificationCode, new HttpCallback<Response>() {
                        @Override
                        public void onSuccess(Response response) {
                            // password is final so this callback can pass the same value to the
                            // login.
                            login(password);
                        }

                        // A failed register shows nothing here and starts no login.
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                        }
                    });
        }
    }

    private void login(String password) {
        AccountManager.getInstance(this).login(this, account, password,
                new HttpCallback<Response<UserInfo>>() {
                    @Override
                    public void onSuccess(Response<UserInfo> response) {
                        // Only a planet of exactly "0" leads to the questionnaire; any other
                        // value, null included, opens the main screen.
                        if (!"0".equals(response.getData().getPlanet())) {
                            startActivity(new Intent(SetPassActivity.this, MainActivity.class));
                        } else {
                            startActivity(new Intent(SetPassActivity.this, QuestionActivity.class));
                        }
                        // Sent after the next screen is started and before this one finishes.
                        sendBroadcast(new Intent("111"));
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                    }
                }, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onActivityResume(this, "SetPassActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onActivityPause(this, "SetPassActivity");
    }
}
