/*
 * Gives the Robolectric tests one shared in-process Backend and the helpers they build scenarios
 * from. start creates the server on first use and points the JVM's HTTP proxy properties at it, so
 * every other helper goes through it first. freshProcess also clears the AccountManager singleton
 * before starting. call posts a form straight to the backend through an explicit proxy, and signUp
 * chains three such calls into a logged-in account. idleUntil drains the main looper while polling
 * a condition. The static backend and phone counter persist across tests within one class loader.
 */
package com.pritatec.StartParty;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.pritatec.StartParty.app.AccountManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Test support: the backend stand-in (stubs/java/backend) started in-process, with the JVM's HTTP proxy
 * setting pointed at it so that the app's own requests (and Glide's) reach it; and a wait that runs the
 * Robolectric main looper, where HttpTask delivers its results.
 */
public final class TestBackend {

    /**
     * Shared by every test in the sandbox; the first start creates it, and nothing here stops or
     * replaces it.
     */
    private static Backend backend;
    /**
     * Counter behind newPhone; it only grows, so numbers stay unused while the backend keeps its
     * accounts.
     */
    private static int phones;

    private TestBackend() {
    }

    /**
     * Starts the backend once (per test class loader: Robolectric's sandbox) on a free loopback port, and (on
     * every call) sets http.proxyHost/http.proxyPort to it, with no host bypassing the proxy.
     */
    public static synchronized Backend start() {
        if (backend == null) {
            try {
                // Port 0 leaves the choice of a free port to the server; getPort reports the one
                // it actually bound.
                backend = Backend.start(0);
            } catch (IOException e) {
                // Wrapped unchecked so that start can be called from lambdas and helpers without
                // throws clauses.
                throw new IllegalStateException(e);
            }
        }
        // Set again on every call, so a test that pointed http.proxyPort at a dead port to drop
        // the network gets the real port back by calling start.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        // An empty list sends even loopback hosts through the proxy.
        System.setProperty("http.nonProxyHosts", "");
        return backend;
    }

    /**
     * Starts the backend, as {@link #start()}, for a fresh process: the app's session singleton is built again
     * on the new test's application.
     */
    public static Backend freshProcess() throws ReflectiveOperationException {
        // The private static field is cleared by reflection so that the next
        // AccountManager.getInstance call builds on the current test's application, not on one
        // held over from an earlier test.
        Field instance = AccountManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return start();
    }

    /** The last SMS code the backend printed for a phone (null if none). */
    public static String smsCode(String phone) {
        // Goes through start so the backend exists before it is asked.
        return start().smsCode(phone);
    }

    /** A phone number (login account) not used yet on this backend. */
    public static synchronized String newPhone() {
        // Pre-increment starts numbering at 1, and %08d pads to eight digits: the first call
        // yields 16600000001, the second 16600000002.
        return String.format("166%08d", ++phones);
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs of real time. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline uses wall-clock time, because the HTTP work runs on other threads in real
        // time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs everything already posted to the main looper, so results delivered there become
            // visible before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is checked only after a failed check, so a condition met on the last
            // pass still succeeds.
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met within " + timeoutMs + " ms");
            try {
                // The short sleep lets worker threads make progress before the next drain.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idleUntil(BooleanSupplier condition) {
        // Uses a default of ten seconds of real time.
        idleUntil(condition, 10000);
    }

    /**
     * Posts a form straight to the backend, as another client would (to set up other users' data), and
     * returns the whole answer {code, message, data}. keyValues: key, value, key, value...
     */
    public static JsonObject call(String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            // Reads the arguments two at a time, and the i + 1 bound drops a trailing key that has
            // no value: ("a", "1", "b") yields a=1.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // The separator is added only once the form is non-empty; URLEncoder turns spaces
                // into +.
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(keyValues[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            // An explicit proxy, so this request reaches the backend even while a test has pointed
            // the http.proxyPort property at a dead port.
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", start().getPort()));
            HttpURLConnection c = (HttpURLConnection) new URL(Backend.HOST + path).openConnection(proxy);
            // With output enabled, writing a body makes HttpURLConnection send a POST.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            out.close();
            // getInputStream throws IOException on an error status, which surfaces below as
            // IllegalStateException.
            InputStream in = c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; the loop appends every chunk before that.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
            // The whole body must parse as a JSON object, or Gson throws.
            return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs an account up (SMS code, register) and logs it in, straight on the backend; returns the login
     * answer's data: the USER object with ID, SESSION_ID and TOKEN.
     */
    public static JsonObject signUp(String account, String password, String nickName) {
        // The backend must issue a code for the phone first, because register needs the value that
        // smsCode reads back.
        call("/common/mobile_api/sms_send", "phone", account, "mobile_refe", "1");
        call("/common/user/register", "login_account", account, "password", password, "nick_name", nickName,
                "verify_code", smsCode(account));
        JsonObject login = call("/common/user/login", "login_account", account, "password", password);
        // Only the login answer is checked; a failed send or register shows up here as a non-zero
        // code.
        if (login.get("code").getAsInt() != 0) throw new IllegalStateException(login.toString());
        return login.getAsJsonObject("data");
    }
}
