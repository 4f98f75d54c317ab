/*
 * Small string helpers for empty checks, URL-encoded form bodies and two-digit numbers.
 * copyToClipboard only forwards to SystemUtils.
 */
package com.pritatec.StartParty.util;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Form body "k1=v1&k2=v2", keys and values URL-encoded in UTF-8; a null value is sent empty.
     */
    public static String toPostData(Map<String, Object> data) {
        StringBuilder sb = new StringBuilder();
        if (data == null) return "";
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            // The separator goes before every pair except the first. Example: {a: "x y", b: null}
            // gives "a=x+y&b=", because URLEncoder writes a space as '+'. Pair order follows the
            // map's iteration order.
            if (sb.length() > 0) sb.append('&');
            Object value = entry.getValue();
            sb.append(encode(entry.getKey())).append('=').append(value == null ? "" : encode(String.valueOf(value)));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available, so this branch does not run in practice.
            throw new IllegalStateException(e);
        }
    }

    public static void copyToClipboard(Activity activity, String text) {
        SystemUtils.copyToClipboard(activity, text);
    }

    /** Two digits: 3 → "03". */
    public static String toTwoDigits(int n) {
        // Only 0 to 9 get a leading zero, so -3 stays "-3" and 123 stays "123".
        return n < 10 && n >= 0 ? "0" + n : String.valueOf(n);
    }

    /** Wheel labels, two digits like toTwoDigits. */
    public static String formatNumber(int n) {
        return toTwoDigits(n);
    }
}
