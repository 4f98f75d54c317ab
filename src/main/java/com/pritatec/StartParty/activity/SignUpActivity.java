/*
 * Collects an 11-digit phone number and a 4-character code for sign-up, asks the server to send
 * the code, then checks it and passes both values to SetPassActivity. Both buttons go through
 * handleAction. It tests for empty fields, then calls validateInput, which shows a toast and
 * returns true when a format check fails. Only a false result reaches sendVerificationCode or
 * verifyCode, whose callbacks act on the response message. A shared text watcher dims or brightens
 * both buttons as either field changes.
 */
package com.pritatec.StartParty.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.SmsResponse;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.app.AccountManager;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.util.ToastUtils;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.util.SmsCountDownTimer;

public class SignUpActivity extends BaseActivity {
	// ui
	ImageButton backButton;
	EditText phoneInput;
	EditText verificationCodeInput;
	Button getCodeButton;
	Button nextButton;
	/**
	 * Built in onCreate over the get-code button with a 60000 ms span and a 1000 ms step; it is
	 * started only after a send reports OK.
	 */
	SmsCountDownTimer codeTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColor(Color.LTGRAY);
		setContentView(R.layout.activity_signup);

		backButton = (ImageButton) findViewById(R.id.back);
		phoneInput = (EditText) findViewById(R.id.phone);
		verificationCodeInput = (EditText) findViewById(R.id.verification_code);
		getCodeButton = (Button) findViewById(R.id.get_verification_code);
		nextButton = (Button) findViewById(R.id.next);

		// One watcher serves both fields because the button look depends on both; it re-reads each
		// field on every change instead of using the edited text.
		phoneInput.addTextChangedListener(inputWatcher);
		verificationCodeInput.addTextChangedListener(inputWatcher);
		// Both buttons start at alpha 100 of 255, so they look dimmed until the watcher sees
		// enough input.
		nextButton.getBackground().setAlpha(100);
		getCodeButton.getBackground().setAlpha(100);

		// set icon
		Drawable icon = getResources().getDrawable(R.drawable.icon_tel);
		// setCompoundDrawables uses these bounds as given, so each icon is drawn 55 by 55 pixels
		// whatever its own size.
		icon.setBounds(0, 0, 55, 55);
		phoneInput.setCompoundDrawables(icon, null, null, null);

		icon = getResources().getDrawable(R.drawable.icon_test);
		icon.setBounds(0, 0, 55, 55);
		verificationCodeInput.setCompoundDrawables(icon, null, null, null);

		codeTimer = new SmsCountDownTimer(getCodeButton, 60000, 1000);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State 0 is the send-code path; the code field is passed along, but only the
				// phone is checked there.
				handleAction(0, phoneInput.getText().toString(), verificationCodeInput.getText()
						.toString());
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State 1 checks both the phone and the code before verifying.
				handleAction(1, phoneInput.getText().toString(), verificationCodeInput.getText()
						.toString());
			}
		});
	}

	/**
	 * Empty input gets its own toast before any format check. A non-empty value then goes through
	 * validateInput, and the request runs only when that returns false. A state other than 0 or 1
	 * does nothing.
	 */
	protected void handleAction(int state, String userName, String verificationCode) {
		if (state == 0) {
			// get verification code
			if (StringUtils.isEmpty(userName)) {
				Toast.makeText(getBaseContext(), "手机号码不能为空！", Toast.LENGTH_SHORT).show();
			} else if (!validateInput(state, userName, verificationCode)) {
				sendVerificationCode(phoneInput.getText().toString());
			}
			return;
		} else if (state == 1) {
			// verify
			if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(verificationCode)) {
				Toast.makeText(getBaseContext(), "用户名或验证码不能为空！", Toast.LENGTH_SHORT).show();
			} else if (!validateInput(state, userName, verificationCode)) {
				verifyCode(userName, verificationCode);
			}
			return;
		}
	}

	/**
	 * Returns false when every check for the state passes, and true after a toast for the first
	 * failing check, so callers negate it. The phone must be exactly 11 ASCII digits: 12345678901
	 * passes, a 10-digit or plus-prefixed number fails. The code must be exactly 4 letters or
	 * digits, for example a1B2. An unknown state returns true.
	 */
	private boolean validateInput(int state, String userName,String verificationCode) {
		if (state == 0) {
			if (!userName.matches("[0-9]{11}")) {
				ToastUtils.showShortText(this, "手机号格式不对，请输入11位数字");
			} else {
				return false;
			}
		} else if (state == 1) {
			if (!userName.matches("[0-9]{11}")) {
				ToastUtils.showShortText(this, "手机号格式不对，请输入11位数字");
			} else if (!verificationCode.matches("[A-Za-z0-9]{4}")) {
				ToastUtils.showShortText(this, "验证码格式不对，请输入4位数字或字母");
			} else {
				return false;
			}
		}
		return true;
	}

	protected void sendVerificationCode(String userName) {
		AccountManager.getInstance(this).sendVerifyCode(this, 1, userName, new HttpCallback() {
			@Override
			public void onError(int errorCode, String errorMessage) {
			}

			@Override
			public void onSuccess(Object data) {
				// The untyped result is cast to Response<SmsResponse>; only its message text
				// decides what happens next.
				Response<SmsResponse> state = (Response<SmsResponse>) data;
				handleSendResult(state);
			}

			public void handleSendResult(Response<SmsResponse> state) {
				// Only the exact message OK starts the countdown. Any other message shows a
				// failure toast and calls the timer's onFinish directly instead of starting it.
				if (state.getMessage().equals("OK")) {
					codeTimer.start();
				} else {
					Toast.makeText(getBaseContext(), "验证码发送失败！", Toast.LENGTH_SHORT).show();
					codeTimer.onFinish();
				}
			}
		}, true);
	}

	protected void verifyCode(String userName, String verificationCode) {
		AccountManager.getInstance(this).checkVerifyCode(this, userName, verificationCode, new HttpCallback() {
			@Override
			public void onError(int errorCode, String errorMessage) {
			}

			@Override
			public void onSuccess(Object data) {
				Response state = (Response) data;
				handleVerifyResult(state);
			}

			public void handleVerifyResult(Response state) {
				// On an exact OK the phone and code go on to SetPassActivity; otherwise a toast is
				// shown and the user stays here.
				if (state.getMessage().equals("OK")) {
					goToSetPass();
				} else {
					Toast.makeText(getBaseContext(), "验证码校验失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/**
	 * Reads both values from the fields again rather than from the verified arguments, and puts
	 * them as Serializable strings under account and verificationCode. finish drops this screen,
	 * so Back from the next screen does not return here.
	 */
	private void goToSetPass() {
		Intent intent = new Intent(this, SetPassActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("account", phoneInput.getText().toString());
		bundle.putSerializable("verificationCode",verificationCodeInput.getText().toString());
		intent.putExtras(bundle);

		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsUtils.onActivityResume(this, "SignUpActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsUtils.onActivityPause(this, "SignUpActivity");
	}
	private TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// The phone needs more than 10 characters, so at least 11, before the get-code button
			// brightens; the next button also needs a non-empty code. Only opacity and text colour
			// change here, and the click handlers do the real checks.
			if (null != phoneInput.getText().toString()
					&& phoneInput.getText().toString().length() > 10) {
				if (null != verificationCodeInput.getText().toString()
						&& !verificationCodeInput.getText().toString()
								.equals("")) {
					nextButton.getBackground().setAlpha(255);

					nextButton.setTextColor(Color.parseColor("#333333"));
				} else {
					nextButton.getBackground().setAlpha(100);
				}
				getCodeButton.getBackground().setAlpha(255);
				getCodeButton.setTextColor(Color.parseColor("#333333"));
			} else {
				nextButton.getBackground().setAlpha(100);
				getCodeButton.getBackground().setAlpha(100);
			}

		}
	};

}
