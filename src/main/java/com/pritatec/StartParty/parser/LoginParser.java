/*
 * Maps a login response into a UserProfileResult: the top-level code and message plus 23 profile
 * fields read from the data object. Every read happens before any setter, so the result is filled
 * either completely or not at all.
 */
package com.pritatec.StartParty.parser;

import android.util.Log;

import com.pritatec.StartParty.data.UserProfileResult;
import com.pritatec.StartParty.http.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginParser implements ResponseParser {

    @Override
    public Object parse(String response) {
        // Entry point used through ResponseParser; the returned Object is always a
        // UserProfileResult.
        return parseLogin(response);
    }
    
    /**
     * 解析后台返回数据
     *
     * @param response
     */
    public UserProfileResult parseLogin(String response) {
    	UserProfileResult result = new UserProfileResult();
        try {
            JSONObject object = new JSONObject(response);
            // Logs the full response at error level, including the account, phone and email values
            // it carries.
            Log.e("getDataString", "后台返回登陆置参数 = " + object.toString());
            int code = object.getInt("code");
            String message = object.getString("message");
            // data must be an object; if it is absent or of another type, getJSONObject throws
            // JSONException and no field is set.
            JSONObject jsonObject = object.getJSONObject("data");
            // Every field is read with getString, which coerces numbers to text, so a numeric
            // HEIGHT of 170 is stored as "170". Each key is required, and one absent key aborts
            // the whole parse.
            String ID = jsonObject.getString("ID");//用户ID
            String DEVICE_CODE = jsonObject.getString("DEVICE_CODE");//设备唯一码
            String LOGIN_ACCOUNT = jsonObject.getString("LOGIN_ACCOUNT");//账号
            String NICK_NAME = jsonObject.getString("NICK_NAME");//昵称
            String ICON = jsonObject.getString("ICON");//头像
            String PHONE = jsonObject.getString("PHONE");//手机
            String EMAIL = jsonObject.getString("EMAIL");//邮件
            String HEIGHT = jsonObject.getString("HEIGHT");//身高
            String WEIGHT = jsonObject.getString("WEIGHT");//体重
            String CALORIES = jsonObject.getString("CALORIES");//热量
            String DISTANCE = jsonObject.getString("DISTANCE");//距离
            String REGISTER_IP = jsonObject.getString("REGISTER_IP");//注册IP
            String REGISTER_TIME = jsonObject.getString("REGISTER_TIME");//注册时间
            String BIRTHDAY = jsonObject.getString("BIRTHDAY");//生日
            String STATE = jsonObject.getString("STATE");//状态
            String STEPS = jsonObject.getString("STEPS");//步数
            String SEX = jsonObject.getString("SEX");//性别
            String SIGNATURE = jsonObject.getString("SIGNATURE");//签名
            String PLANET = jsonObject.getString("PLANET");//星球
            String VERIFY_TYPE = jsonObject.getString("VERIFY_TYPE");//验证类型
            String CONSTELLATION = jsonObject.getString("CONSTELLATION");//星座
            String BROWSE = jsonObject.getString("BROWSE");//浏览
            String TRIBE = jsonObject.getString("TRIBE");//部落

            result.setCode(code);
            result.setMessage(message);
            // Relies on getProfile() returning a non-null holder; a NullPointerException here
            // would not be caught.
            result.getProfile().setID(ID);
            result.getProfile().setDeviceCode(DEVICE_CODE);
            result.getProfile().setLoginAccount(LOGIN_ACCOUNT);
            result.getProfile().setNickName(NICK_NAME);
            result.getProfile().setIcon(ICON);
            result.getProfile().setPhone(PHONE);
            result.getProfile().setEmail(EMAIL);
            result.getProfile().setHeight(HEIGHT);
            result.getProfile().setWeight(WEIGHT);
            result.getProfile().setCalories(CALORIES);
            result.getProfile().setDistance(DISTANCE);
            result.getProfile().setRegisterIp(REGISTER_IP);
            result.getProfile().setRegisterTime(REGISTER_TIME);
            result.getProfile().setBirthday(BIRTHDAY);
            result.getProfile().setState(STATE);
            result.getProfile().setSteps(STEPS);
            result.getProfile().setSex(SEX);
            result.getProfile().setSignature(SIGNATURE);
            result.getProfile().setPlanet(PLANET);
            result.getProfile().setVerifyType(VERIFY_TYPE);
            result.getProfile().setConstellation(CONSTELLATION);
            result.getProfile().setBrowse(BROWSE);
            result.getProfile().setTribe(TRIBE);
            Log.e("getDataString", "canalPopularizeResult = " + result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
