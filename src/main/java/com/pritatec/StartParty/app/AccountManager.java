/*
 * Keeps one shared account state for the app and wraps the account requests sent through SoulApi.
 * Creating the instance starts an asynchronous device registration. Its reply fills deviceCode and
 * contactInfo, so both getters return null until the server has answered. login copies the
 * returned UserInfo into fields and saves it through SessionPrefs. autoLogin replays the saved
 * account and password, and logout clears both the fields and the prefs. The request methods pass
 * each result on to the caller's callback and also show their own toast.
 */
package com.pritatec.StartParty.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.model.ContactInfo;
import com.pritatec.StartParty.model.DeviceInfo;
import com.pritatec.StartParty.model.SmsResponse;
import com.pritatec.StartParty.model.UpdateInfo;
import com.pritatec.StartParty.model.UserInfo;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.SessionPrefs;
import com.pritatec.StartParty.util.SessionUtils;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.util.ToastUtils;

public class AccountManager {
  /**
   * Created lazily by getInstance and then reused for the life of the process.
   */
  private static AccountManager instance;
  private DeviceInfo deviceInfo;
  private UserInfo userInfo;
  private ContactInfo contactInfo;
  private String account;
  private String sessionId;
  private String deviceCode;
  private String token;
  private String icon;
  private String id;
  private String planet;
  private String nickName;
  /**
   * Application context from getInstance; isLoggedIn reads prefs through it, while the request
   * methods use the context passed to them.
   */
  private Context context;

  /**
   * init runs before this.context is assigned, so init must use its parameter, not the field.
   */
  private AccountManager(Context context) {
    init(context);
    this.context = context;
  }

  /**
   * Only the first call's context is used; later arguments are ignored. Storing the application
   * context keeps the singleton from holding an Activity.
   */
  public static AccountManager getInstance(Context context) {
    if (instance == null) {
      instance = new AccountManager(context.getApplicationContext());
    }
    return instance;
  }

  private void init(final Context context) {
    // If no device info is available, no request is made and deviceCode and contactInfo stay null.
    deviceInfo = SessionUtils.getDeviceInfo(context);
    if (deviceInfo != null) {
      SoulApi.initDevice(context, deviceInfo, new HttpCallback<Response<ContactInfo>>() {
        @Override public void onSuccess(Response<ContactInfo> contactInfoResponse) {
          deviceCode = contactInfoResponse.getData().getDeviceCode();
          contactInfo = contactInfoResponse.getData();
          // Also copied into the static AppConstants.deviceCode, so it can be read without this
          // manager.
          AppConstants.deviceCode = contactInfo.getDeviceCode();
          Log.e("onUpdate", "onUpdate1 = " + String.valueOf(contactInfoResponse.getData()));
        }

        @Override public void onError(int errorCode, String errorMessage) {
          ToastUtils.showShortText(context, "初始化失败");
        }
      });
    }
  }

  /**
   * Reloads deviceInfo from SessionUtils before the request and then passes both outcomes through
   * unchanged. httpCallback is called without a null check, so it must not be null here.
   */
  public void checkVersionUpdate(Context context, final HttpCallback<Response<UpdateInfo>> httpCallback) {
    Log.e("onUpdate", "onUpdate2 = ");
    deviceInfo = SessionUtils.getDeviceInfo(context);
    SoulApi.checkVersionUpdate(context, new HttpCallback<Response<UpdateInfo>>() {
      @Override public void onSuccess(Response<UpdateInfo> updateInfo) {
        Log.e("onUpdate", "onUpdate3 = " + String.valueOf(updateInfo.getData()));
        httpCallback.onSuccess(updateInfo);
      }

      @Override public void onError(int errorCode, String errorMessage) {
        httpCallback.onError(errorCode, errorMessage);
      }
    });
  }

  /**
   * 接口-用户注册
   */
  public void register(Context context, final String loginAccount, final String password,
      String nickName, String verifyCode, final HttpCallback<Response> httpCallback) {

    // On success the caller's callback runs first, then the account and password are saved for
    // autoLogin. No session fields are set, so registering alone does not log the user in.
    SoulApi.registerUser(context, loginAccount, password, nickName, verifyCode,
        new HttpCallback<Response>() {
          @Override public void onSuccess(Response response) {
            if (httpCallback != null) {
              httpCallback.onSuccess(response);
            }

            Logger.debug("account " + loginAccount);

            SessionPrefs.setLoginAccount(context, loginAccount);
            SessionPrefs.setPassword(context, password);

            ToastUtils.showShortText(context, "注册成功");
          }

          @Override public void onError(int errorCode, String errorMessage) {
            if (httpCallback != null) {
              httpCallback.onError(errorCode, errorMessage);
            }

            ToastUtils.showShortText(context, errorMessage);
          }
        });
  }

  /**
   * 接口-用户登录
   */
  public void login(final Context context, final String account, final String password,
      final HttpCallback<Response<UserInfo>> httpCallback, final boolean showToast) {

    SoulApi.loginUser(context, account, password, new HttpCallback<Response<UserInfo>>() {
      @Override public void onSuccess(Response<UserInfo> loginResponse) {
        // Every session field is taken from the same UserInfo, so they always describe one login.
        userInfo = loginResponse.getData();
        AccountManager.this.account = account;
        sessionId = userInfo.getSessionId();
        token = userInfo.getToken();
        icon = userInfo.getIcon();
        id = userInfo.getId();
        planet = userInfo.getPlanet();
        nickName = userInfo.getName();

        Logger.debug("account " + account);

        // Saved so that autoLogin and isLoggedIn still work after the app restarts.
        SessionPrefs.setLoginAccount(context, account);
        SessionPrefs.setPassword(context, password);
        SessionPrefs.setSessionId(context, sessionId);
        SessionPrefs.setToken(context, token);
        SessionPrefs.setIcon(context, icon);
        SessionPrefs.setId(context, id);
        SessionPrefs.setPlanet(context, planet);
        SessionPrefs.setNickName(context, nickName);
        // This second setPlanet overwrites the one above, so the stored planet ends up as
        // getPlanetName(), while the planet field keeps getPlanet().
        SessionPrefs.setPlanet(context, loginResponse.getData().getPlanetName());

        if (showToast) {
          ToastUtils.showShortText(context, "登录成功");
        }

        // Runs after the fields and prefs are written, so the caller can already read them through
        // the getters.
        if (httpCallback != null) {
          httpCallback.onSuccess(loginResponse);
        }
      }

      // On failure the fields and prefs keep whatever an earlier login left in them.
      @Override public void onError(int errorCode, String errorMessage) {
        if (httpCallback != null) {
          httpCallback.onError(errorCode, errorMessage);
        }

        ToastUtils.showShortText(context, errorMessage);

        // Broadcasts the action "101" so that receivers registered for it learn that the login
        // failed.
        Intent intent = new Intent("101");
        intent.putExtra("yaner", "发送广播，相当于在这里传送数据");
        context.sendBroadcast(intent);
      }
    });
  }

  /**
   * 接口-发送验证码
   */
  public void sendVerifyCode(final Context context, int state, String account,
      final HttpCallback<Response<SmsResponse>> httpCallback, boolean showToast) {

    // state is passed to SoulApi unchanged. The success toast appears only when the server message
    // is exactly "OK", but the callback runs either way.
    SoulApi.sendSmsCode(context, state, account, new HttpCallback<Response<SmsResponse>>() {
      @Override public void onSuccess(Response<SmsResponse> smsResponseResponse) {
        if (smsResponseResponse.getMessage().equals("OK")) {
          ToastUtils.showShortText(context, "验证码发送成功");
        }
        if (httpCallback != null) {
          httpCallback.onSuccess(smsResponseResponse);
        }
      }

      @Override public void onError(int errorCode, String errorMessage) {
        if (httpCallback != null) {
          httpCallback.onError(errorCode, errorMessage);
        }
        ToastUtils.showShortText(context, errorMessage);
      }
    });
  }

  /**
   * 接口-验证码检查
   */
  public void checkVerifyCode(final Context context, String account, String verificationCode,
      final HttpCallback<Response> httpCallback, boolean showToast) {

    // Same pattern as sendVerifyCode: the toast depends on the "OK" message, and the callback
    // always receives the response.
    SoulApi.verifySmsCode(context, account, verificationCode, new HttpCallback<Response>() {
      @Override public void onSuccess(Response verifyCodeResponse) {
        Log.e("OK", "OK");
        if (verifyCodeResponse.getMessage().equals("OK")) {
          ToastUtils.showShortText(context, "验证码校验成功");
        }
        if (httpCallback != null) {
          httpCallback.onSuccess(verifyCodeResponse);
        }
      }

      @Override public void onError(int errorCode, String errorMessage) {
        if (httpCallback != null) {
          httpCallback.onError(errorCode, errorMessage);
        }
        ToastUtils.showShortText(context, errorMessage);
      }
    });
  }

  /**
   * 接口-修改密码
   */
  public void resetPassword(final Context context, String account, String verificationCode,
      String passWord, final HttpCallback<Response> httpCallback, boolean showToast) {

    // Sends the account, code and new password in one request; the success toast again depends on
    // the message being "OK".
    SoulApi.changePassword(context, account, verificationCode, passWord,
        new HttpCallback<Response>() {
          @Override public void onSuccess(Response forgetPasswordResponse) {
            Log.e("OK", "OK");
            if (forgetPasswordResponse.getMessage().equals("OK")) {
              ToastUtils.showShortText(context, "密码修改成功");
            }
            if (httpCallback != null) {
              httpCallback.onSuccess(forgetPasswordResponse);
            }
          }

          @Override public void onError(int errorCode, String errorMessage) {
            if (httpCallback != null) {
              httpCallback.onError(errorCode, errorMessage);
            }
            ToastUtils.showShortText(context, errorMessage);
          }
        });
  }

  /**
   * 接口-自动登录
   */
  public void autoLogin(Context context, HttpCallback<Response<UserInfo>> httpCallback) {

    Log.e("sessionid_login_autologin", "login");

    String account = SessionPrefs.getLoginAccount(context);
    String password = SessionPrefs.getPassword(context);
    // If either stored value is empty nothing happens and httpCallback is never called, so callers
    // must not wait on it in that case.
    if (!(StringUtils.isEmpty(account) || StringUtils.isEmpty(password))) {
      // showToast is false, so a background login shows no success toast; failures still show the
      // error toast.
      login(context, account, password, httpCallback, false);
    }
  }

  /**
   * 接口-用户信息修改
   */
  public void updateUserInfo(final Context context, UserInfo newUserInfo, Bitmap headBitmap,
      final HttpCallback<Response<UserInfo>> httpCallback) {

    // Checks the in-memory fields, not the prefs. After a restart without a login or autoLogin
    // this fails with -2, even when isLoggedIn returns true.
    if (StringUtils.isEmpty(account) || StringUtils.isEmpty(sessionId)) {
      if (httpCallback != null) {
        httpCallback.onError(-2, "未登录");
      }
      return;
    }

    SoulApi.changeUserInfo(context, newUserInfo, headBitmap,
        new HttpCallback<Response<UserInfo>>() {
          @Override public void onSuccess(Response<UserInfo> userInfoResponse) {
            // Only the userInfo object is replaced; nickName, icon and the other cached fields and
            // prefs keep their login-time values.
            userInfo = userInfoResponse.getData();

            if (httpCallback != null) {
              httpCallback.onSuccess(userInfoResponse);
            }

            ToastUtils.showShortText(context, "修改成功");
          }

          @Override public void onError(int errorCode, String errorMessage) {
            if (httpCallback != null) {
              httpCallback.onError(errorCode, errorMessage);
            }

            ToastUtils.showShortText(context, errorMessage);
          }
        });
  }

  /**
   * Reads SessionPrefs instead of the fields, so the answer survives a restart even before
   * autoLogin has run.
   */
  public boolean isLoggedIn() {
    return !(StringUtils.isEmpty(SessionPrefs.getLoginAccount(context)) || StringUtils.isEmpty(
        SessionPrefs.getSessionId(context)));
  }

  /**
   * Clears the saved account and password, so autoLogin has nothing to replay afterwards.
   */
  public void logout(Context context) {
    userInfo = null;
    account = null;
    sessionId = null;

    SessionPrefs.clearLoginAccount(context);
    SessionPrefs.clearPassword(context);
    SessionPrefs.clearId(context);
    SessionPrefs.clearToken(context);
  }

  public String getDeviceCode() {
    return deviceCode;
  }

  public ContactInfo getContactInfo() {
    return contactInfo;
  }

  public UserInfo getUserInfo() {
    return userInfo;
  }

  public String getSessionId() {
    return sessionId;
  }

  public String getAccount() {
    return account;
  }

  public DeviceInfo getDeviceInfo() {
    return deviceInfo;
  }
}
