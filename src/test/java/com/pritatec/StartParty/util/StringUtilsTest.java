package com.pritatec.StartParty.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class StringUtilsTest {
    @Test
    public void toPostDataEncodesUtf8AndSendsNullAsEmpty() {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("message", "a b&c=你");
        data.put("session_id", null);
        data.put("size", 10);
        assertEquals("message=a+b%26c%3D%E4%BD%A0&session_id=&size=10", StringUtils.toPostData(data));
    }
}
