/*
 * Turns a JSON response into a DataResult holding the code, the message and the data field as
 * text.
 */
package com.pritatec.StartParty.parser;

import android.util.Log;

import com.pritatec.StartParty.data.DataResult;
import com.pritatec.StartParty.http.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智汇推配置
 */
public class DataParser implements ResponseParser {

    @Override
    public Object parse(String response) {
        // Entry point used through ResponseParser; it returns the same DataResult that parseData
        // builds.
        return parseData(response);
    }
    
    /**
     * 解析后台返回数据
     *
     * @param response
     */
    public DataResult parseData(String response) {
        DataResult canalPopularizeResult = new DataResult();
        try {
            JSONObject object = new JSONObject(response);
            Log.e("getDataString", "后台返回智汇推配置参数 = " + object);
            int code = object.getInt("code");
            String message = object.getString("message");
            // getString coerces values that are not strings, so a nested data object arrives as
            // its JSON text for the caller to parse later.
            String jsonObject = object.getString("data");

            canalPopularizeResult.setCode(code);
            canalPopularizeResult.setMessage(message);
            canalPopularizeResult.setData(jsonObject);
            Log.e("getDataString", "canalPopularizeResult = " + canalPopularizeResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return canalPopularizeResult;
    }

}
