/*
 * Keeps ASCII characters as they are. Each other character is encoded to two-byte GB2312, and the
 * 16-bit code is matched against a sorted table of range starts to give its initial.
 */
package com.pritatec.StartParty.util;

import java.io.UnsupportedEncodingException;

/**
 * Pinyin of Chinese text, by the GB2312 order of the common characters (level 1 is sorted by
 * pinyin): each such character gives the initial of its spelling, other characters stay as they are.
 */
public class PinyinParser {
    /**
     * The values rise in order. The 24 bounds delimit 23 ranges, and range i maps to
     * LETTERS.charAt(i).
     */
    private static final int[] BOUNDS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119,
            49062, 49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689,
            54481, 55290};
    /**
     * There are 23 letters and no i, u or v, matching the 23 ranges.
     */
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    private static PinyinParser instance;

    public static PinyinParser getInstance() {
        if (instance == null)
            instance = new PinyinParser();
        return instance;
    }

    public String getSpelling(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // ASCII, including Latin letters and digits, is copied unchanged.
            sb.append(c < 128 ? c : initialOf(c));
        }
        return sb.toString();
    }

    private char initialOf(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        // A character GB2312 cannot map encodes to a single replacement byte, so it is returned
        // unchanged.
        if (bytes.length != 2)
            return c;
        // The two bytes are masked to unsigned and joined high byte first into one code.
        int code = (bytes[0] & 0xff) << 8 | (bytes[1] & 0xff);
        // Because i stops at 22, BOUNDS[i + 1] stays within the 24 entries.
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= BOUNDS[i] && code < BOUNDS[i + 1])
                return LETTERS.charAt(i);
        }
        // A code below the first bound or at or above the last one is returned unchanged.
        return c;
    }
}
