/*
 * Maps a user-detail response into a UserDetailResult: the code, the message and 23 string fields
 * from the data object. It reads DAY, FRIEND and DYNAMIC where the login parser reads PLANET,
 * CONSTELLATION and TRIBE. Every read happens before any setter, so a missing key leaves the whole
 * result unset.
 */
package com.pritatec.StartParty.parser;

import android.util.Log;

import com.pritatec.StartParty.data.UserDetailResult;
import com.pritatec.StartParty.http.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详情
 */
public class UserInfoParser implements ResponseParser {

    @Override
    public Object parse(String response) {
        // Entry point used through ResponseParser; the returned Object is always a
        // UserDetailResult.
        return parseUserInfo(response);
    }
    
    /**
     * 解析后台返回数据
     *
     * @param response
     */
    public UserDetailResult parseUserInfo(String response) {
    	UserDetailResult result = new UserDetailResult();
        try {
            JSONObject object = new JSONObject(response);
            // Logs the full response at error level, including the contact values it carries.
            Log.e("getDataString", "后台返回登陆置参数 = " + object);
            int code = object.getInt("code");
            String message = object.getString("message");
            // data must be an object; if it is absent or of another type, getJSONObject throws and
            // no field is set.
            JSONObject jsonObject = object.getJSONObject("data");
            // getString coerces numbers to text, so numeric fields such as STEPS arrive as
            // strings. Each key is required.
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
            String VERIFY_TYPE = jsonObject.getString("VERIFY_TYPE");//验证类型
            String DAY = jsonObject.getString("DAY");//天数
            // The BROWSE key is stored through setRead, so the detail object exposes it under a
            // different name from the response.
            String READ = jsonObject.getString("BROWSE");//浏览
            String FRIEND = jsonObject.getString("FRIEND");//好友数
            String DYNAMIC = jsonObject.getString("DYNAMIC");//动态数

            result.setCode(code);
            result.setMessage(message);
            // Relies on getDetail() returning a non-null holder; a NullPointerException here
            // escapes the JSONException-only catch.
            result.getDetail().setID(ID);
            result.getDetail().setDeviceCode(DEVICE_CODE);
            result.getDetail().setLoginAccount(LOGIN_ACCOUNT);
            result.getDetail().setNickName(NICK_NAME);
            result.getDetail().setIcon(ICON);
            result.getDetail().setPhone(PHONE);
            result.getDetail().setEmail(EMAIL);
            result.getDetail().setHeight(HEIGHT);
            result.getDetail().setWeight(WEIGHT);
            result.getDetail().setCalories(CALORIES);
            result.getDetail().setDistance(DISTANCE);
            result.getDetail().setRegisterIp(REGISTER_IP);
            result.getDetail().setRegisterTime(REGISTER_TIME);
            result.getDetail().setBirthday(BIRTHDAY);
            result.getDetail().setState(STATE);
            result.getDetail().setSteps(STEPS);
            result.getDetail().setSex(SEX);
            result.getDetail().setSignature(SIGNATURE);
            result.getDetail().setVerifyType(VERIFY_TYPE);
            result.getDetail().setDay(DAY);
            result.getDetail().setRead(READ);
            result.getDetail().setFriend(FRIEND);
            result.getDetail().setDynamic(DYNAMIC);
            Log.e("getDataString", "canalPopularizeResult = " + result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
