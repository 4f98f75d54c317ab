/*
 * Runs the password recovery screen, where the user enters a phone number, requests an SMS
 * verification code and then submits the code with a new password. Text changes in the phone and
 * password fields only change how the two buttons look. Both button clicks go through
 * verifyAndSubmit, which checks for empty fields and then calls validateInput before making any
 * request. Requests go through AccountManager with callbacks that compare the response message to
 * "OK". A successful code request starts a countdown on the code button, and a successful reset
 * closes the activity.
 */
package com.pritatec.StartParty.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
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
import com.pritatec.StartParty.view.XEditText;

public class BackPassActivity extends BaseActivity {

	ImageButton backButton;
	EditText phoneEdit,verificationCodeEdit;
	XEditText passwordEdit;
	Button getCodeButton,nextButton;
	/**
	 * Tracks the state the next eye-icon click will switch away from; each click in the
	 * right-drawable listener flips it.
	 */
	Boolean passwordVisible = true ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarColor(0xffcccccc);
		setContentView(R.layout.activity_backpass);
		backButton = (ImageButton) findViewById(R.id.back);
		phoneEdit = (EditText) findViewById(R.id.phone);
		verificationCodeEdit = (EditText) findViewById(R.id.verification_code);
		getCodeButton = (Button) findViewById(R.id.get_verification_code_back);
		passwordEdit = (XEditText) findViewById(R.id.pass);
		nextButton = (Button) findViewById(R.id.next);

		// The verification code field has no watcher, so typing a code never changes how either
		// button looks.
		phoneEdit.addTextChangedListener(textWatcher);
		passwordEdit.addTextChangedListener(textWatcher);

		// An alpha of 100 out of 255 only dims the buttons; their click handlers still run and
		// rely on validation to stop bad input.
		nextButton.getBackground().setAlpha(100);
		getCodeButton.getBackground().setAlpha(100);

		Drawable icon_tel = getResources().getDrawable(R.drawable.icon_tel);
		// setCompoundDrawables draws with the drawable's own bounds, so each icon needs explicit
		// 55x55 bounds or it would not appear.
		icon_tel.setBounds(0, 0, 55, 55);
		phoneEdit.setCompoundDrawables(icon_tel, null, null, null);

		Drawable icon_test = getResources().getDrawable(R.drawable.icon_test);
		icon_test.setBounds(0, 0, 55, 55);
		verificationCodeEdit.setCompoundDrawables(icon_test, null, null, null);

		Drawable icon_password = getResources().getDrawable(R.drawable.icon_password);
		icon_password.setBounds(0, 0, 55, 55);
		Drawable icon_eye_h = getResources().getDrawable(R.drawable.icon_eye_h);
		icon_eye_h.setBounds(0, 0, 55, 55);
		passwordEdit.setCompoundDrawables(icon_password, null, icon_eye_h, null);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/**
		 * 获取验证码
		 */
		getCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// State 0 validates only the phone number before requesting a code.
				verifyAndSubmit(0, phoneEdit.getText().toString(), verificationCodeEdit.getText().toString(), passwordEdit.getText().toString());
			}
		});

		/**
		 * 下一步点击
		 */
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// State 1 requires all three fields before requesting the reset.
				verifyAndSubmit(1, phoneEdit.getText().toString(), verificationCodeEdit.getText().toString(), passwordEdit.getText().toString());
			}
		});

		passwordEdit.setDrawableRightListener(new XEditText.OnDrawableRightClickListener() {

			@Override
			public void onRightClick(View view) {
				// When passwordVisible is false, the click shows the text with a visible-password
				// type and the eye_h icon; otherwise it hides the text and shows eye_nor. The
				// icons are rebuilt because each one needs its bounds set again.
				if (!passwordVisible) {
					Drawable icon_password = getResources().getDrawable(R.drawable.icon_password);
					icon_password.setBounds(0, 0, 55, 55);
					Drawable icon_eye_h = getResources().getDrawable(R.drawable.icon_eye_h);
					icon_eye_h.setBounds(0, 0, 55, 55);
					passwordEdit.setCompoundDrawables(icon_password, null, icon_eye_h, null);
					passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else{
					Drawable icon_password = getResources().getDrawable(R.drawable.icon_password);
					icon_password.setBounds(0, 0, 55, 55);
					Drawable icon_eye_nor = getResources().getDrawable(R.drawable.icon_eye_nor);
					icon_eye_nor.setBounds(0, 0, 55, 55);
					passwordEdit.setCompoundDrawables(icon_password, null, icon_eye_nor, null);
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				passwordVisible = !passwordVisible ;
			}
		});

	}

	/**
	 * This field initializer runs when the activity is constructed, before onCreate, so the
	 * watcher already exists when it is attached to the fields.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any phone text of 11 or more characters counts as complete; for example,
			// "13800000000" (11 characters) brightens the code button. The next button also needs
			// a non-empty password.
			if (null != phoneEdit.getText().toString() && phoneEdit.getText().toString().length() > 10) {
				if (null != passwordEdit.getText().toString() && !passwordEdit.getText().toString().equals("")) {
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

	/**
	 * 数据验证和交互
	 * 
	 * @param state
	 *            0:获取验证码; 1:下一步;
	 */
	protected void verifyAndSubmit(int state, String phone, String ver, String pass) {
		// Any state other than 0 or 1 does nothing.
		if (state == 0) {
			if (StringUtils.isEmpty(phone)) {
				Toast.makeText(getBaseContext(), "手机号码不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				// 验证输入。
				if (!validateInput(0, phone, ver, pass)) {
					// This reads the phone field again rather than the phone argument; both hold
					// the same text when called from the click handler.
					sendVerificationCode(phoneEdit.getText().toString());
				}
			}
		} else if (state == 1) {
			// An empty field shows a toast here, before validateInput is called.
			if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(ver) || StringUtils.isEmpty(pass)) {
				Toast.makeText(getBaseContext(), "用户名或验证码不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				if (!validateInput(1, phone, ver, pass)) {
					resetPassword(phone, ver, pass);
				}
			}
		}

	}

	/**
	 * 重置密码
	 * 
	 * @param phone
	 *            电话
	 * @param ver
	 *            验证码
	 * @param pass
	 *            密码
	 */
	protected void resetPassword(String phone, String ver, String pass) {
		// The callback finishes the activity only when the response message is exactly "OK"; any
		// other message shows a failure toast.
		AccountManager.getInstance(this).resetPassword(this, phone, ver, pass, new HttpCallback() {

			@Override
			public void onSuccess(Object t) {
				Response<Object> response = (Response) t;
				handleResult(response);
			}

			// Errors reported here show the user no message.
			@Override
			public void onError(int errorNo, String strMsg) {
			}

			public void handleResult(Response state) {
				if (state.getMessage().equals("OK")) {
					finish();
				} else {
					Toast.makeText(getBaseContext(), "修改密码失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);

	}

	/**
	 * 
	 * @param state
	 *            0：只验证phone;1:验证所有参数
	 * @param phone
	 *            手机号
	 * @param ver
	 *            验证码
	 * @param pass
	 *            密码
	 * @return true:验证有问题
	 */
	private boolean validateInput(int state, String phone, String ver, String pass) {
		if (state == 0) {
			// The number must be exactly 11 digits; "1380000000" (10 digits) or a number with
			// spaces fails.
			if (!phone.matches("[0-9]{11}")) {
				ToastUtils.showShortText(this, "手机号格式不对，请输入11位数字");
				return true;
			}
		} else if (state == 1) {
			if (!phone.matches("[0-9]{11}")) {
				ToastUtils.showShortText(this, "手机号格式不对，请输入11位数字");
				return true;
			} else if (!ver.matches("[A-Za-z0-9]{4}")) {
				ToastUtils.showShortText(this, "验证码格式不对，请输入4位数字或字母");
				return true;
			} else if (!pass.matches("[A-Za-z0-9]{6,20}")) {
				ToastUtils.showShortText(this, "密码格式不对，请输入6-20位数字或字母");
				return true;
			}
		}
		// False means no problem was found, which is why callers continue only on a negated
		// result.
		return false;
	}

	/**
	 * 发送验证码
	 * 
	 * @param phone
	 *            电话
	 */
	protected void sendVerificationCode(final String phone) {
		AccountManager.getInstance(this).sendVerifyCode(this, 2, phone, new HttpCallback() {
			@Override
			public void onSuccess(Object t) {
				Response response = (Response) t;
				handleResult(response);
			}

			@Override
			public void onError(int errorNo, String strMsg) {
				Log.e("errorCode", "errorCode = " + errorNo);
			}

			public void handleResult(Response<SmsResponse> state) {
				// 判断发送验证码执行状态
				if (state.getMessage().equals("OK")) {
					// 开始计时
					SmsCountDownTimer countDownTimer = new SmsCountDownTimer(getCodeButton, 60000, 1000);
					countDownTimer.start();
				} else {
					Toast.makeText(getBaseContext(), "验证码发送失败！", Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics resume and pause calls use the same screen label so they pair up.
		AnalyticsUtils.onActivityResume(this, "BackPassActivity") ;
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsUtils.onActivityPause(this, "BackPassActivity") ;
	}

}
