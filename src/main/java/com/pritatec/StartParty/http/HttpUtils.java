/*
 * Performs blocking GET, form POST, multipart upload and image download calls. All of them go
 * through open for timeouts, and the text calls finish in readBody. Any status of 400 or higher
 * becomes an IOException that names the code and the URL, so callers only get a body for a
 * successful answer. Every method throws IOException and blocks the calling thread.
 */
package com.pritatec.StartParty.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Blocking HTTP calls over HttpURLConnection (so the JVM proxy settings apply); the answer body
 * comes back as UTF-8 text.
 */
public class HttpUtils {
    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 20000;

    public static String doGet(String url) throws IOException {
        HttpURLConnection conn = open(url);
        return readBody(conn);
    }

    /** POSTs a form body as built by StringUtils.toPostData. */
    public static String doPost(String url, String postData) throws IOException {
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // A null postData is sent as an empty body.
        byte[] body = (postData == null ? "" : postData).getBytes("UTF-8");
        // Fixed-length mode sends a Content-Length of the exact byte count, which is why the body
        // is encoded to bytes first.
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
        return readBody(conn);
    }

    /**
     * POSTs multipart/form-data: each form entry as a text part, each non-null bitmap as a JPEG
     * file part under its key (a key may repeat, as in an IdentityHashMap of "files[]").
     */
    public static String doUpload(String url, Map<String, Object> formData, Map<String, Bitmap> bitmaps)
            throws IOException {
        // A random UUID without its dashes makes the boundary unlikely to appear inside any part's
        // content.
        String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
        // The whole body is built in memory first, so its size is known for the fixed-length mode
        // below.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (formData != null) {
            for (Map.Entry<String, Object> entry : formData.entrySet()) {
                // Entries with a null value are left out completely; other values are written
                // through their string form.
                if (entry.getValue() == null) continue;
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + entry.getValue() + "\r\n");
            }
        }
        if (bitmaps != null) {
            // n counts only the bitmaps that are written, so file names run image0.jpg, image1.jpg
            // and so on, with no gaps where a null was skipped.
            int n = 0;
            for (Map.Entry<String, Bitmap> entry : bitmaps.entrySet()) {
                if (entry.getValue() == null) continue;
                write(body, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"image" + (n++) + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n");
                // Each bitmap is compressed straight into the body buffer as JPEG at quality 90.
                entry.getValue().compress(Bitmap.CompressFormat.JPEG, 90, body);
                write(body, "\r\n");
            }
        }
        // The closing delimiter has the boundary followed by two extra dashes, which ends the
        // multipart body.
        write(body, "--" + boundary + "--\r\n");

        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setFixedLengthStreamingMode(body.size());
        OutputStream out = conn.getOutputStream();
        body.writeTo(out);
        out.close();
        return readBody(conn);
    }

    /** The decoded image, or null when the answer is not one. */
    public static Bitmap downloadBitmap(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            // An error status is checked before decoding, so a server error page is reported as an
            // IOException rather than decoded.
            if (conn.getResponseCode() >= 400)
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            if (code >= 400)
                throw new IOException("HTTP " + code + " for " + conn.getURL());
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            // Collects the raw bytes in 8 KB chunks and decodes them once at the end, so a
            // multi-byte UTF-8 character split across two chunks still decodes correctly.
            while ((n = in.read(chunk)) != -1)
                buf.write(chunk, 0, n);
            in.close();
            return new String(buf.toByteArray(), "UTF-8");
        } finally {
            // The connection is disconnected whether reading succeeds or throws.
            conn.disconnect();
        }
    }
}
