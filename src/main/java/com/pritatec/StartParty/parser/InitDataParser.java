/*
 * Reads the initial device and contact data from a JSON response into an InitDataResult.
 */
package com.pritatec.StartParty.parser;

import android.util.Log;

import com.pritatec.StartParty.data.InitDataResult;
import com.pritatec.StartParty.http.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始默认数据
 */
public class InitDataParser implements ResponseParser {

    @Override
    public Object parse(String response) {
        return parseInitData(response);
    }
    
    /**
     * 解析后台返回数据
     *
     * @param response
     */
    public InitDataResult parseInitData(String response) {
        InitDataResult result = new InitDataResult();
        try {
            JSONObject object = new JSONObject(response);
            Log.e("getDataString", "后台返回登陆置参数 = " + object);
            int code = object.getInt("code");
            // data must be a JSON object holding deviceCode, email, phone and qq; any missing key
            // throws before a setter runs. The top-level message is not read here.
            JSONObject jsonObject = object.getJSONObject("data");
            String deviceCode = jsonObject.getString("deviceCode");//设备唯一码
            String email = jsonObject.getString("email");//邮件 
            String phone = jsonObject.getString("phone");//手机 
            String qq = jsonObject.getString("qq");//qq 

            result.setCode(code);
            // Relies on getInitData() returning a non-null holder; a NullPointerException would
            // escape, because the catch handles only JSONException.
            result.getInitData().setDeviceCode(deviceCode);
            result.getInitData().setEmail(email);
            result.getInitData().setPhone(phone);
            result.getInitData().setQq(qq);
            Log.e("getDataString", "canalPopularizeResult = " + result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
