/*
 * Builds file names from text by hashing it with MD5 and writing the digest as lowercase hex.
 */
package com.pritatec.StartParty.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PathUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so the mask matters after the shift. The byte 0xAB is -85,
            // and -85 >> 4 is -6, whose low four bits are 0xa, giving 'a'.
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /** A file name for a path or URL: the MD5 of its text in hex. */
    public static String getFileName(String path) {
        try {
            // The name is always 32 hex characters, and the same text always gives the same name.
            return bytesToHex(MessageDigest.getInstance("MD5").digest(path.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Java requires every platform to support both MD5 and UTF-8, so these branches do not
            // run in practice.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
