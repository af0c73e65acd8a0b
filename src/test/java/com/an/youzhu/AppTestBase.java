package com.an.youzhu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.an.youzhu.activity.SplashActivity;
import com.an.youzhu.bean.Register;
import com.an.youzhu.utils.PrefUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does, against one backend stand-in on 127.0.0.1 for the whole test JVM (the app's
 * Retrofit client keeps the base URL it was first built with).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer server;
    private static int phones;

    @Before
    public void startBackend() throws Exception {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("youzhu.baseUrl", server.baseUrl());
        // The app's double-click guard keeps the last tap time in a static field, while each test's clock starts anew.
        java.lang.reflect.Field lastClick = com.an.youzhu.utils.ViewUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000L);
    }

    /** Lets the main looper run, with the clock moving, until the condition holds; fails after 10 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    /** Taps a view as a user does: the app drops taps closer than its double-click window. */
    protected static void click(View view) {
        idle();
        assertTrue("not clickable: " + view, view.performClick());
        idle();
    }

    protected static void type(EditText edit, String text) {
        edit.setText(text);
        idle();
    }

    /** Starts the app from its launcher activity (the splash) and follows it to the first screen it opens. */
    protected static Activity startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Activity next = follow();
        return next == null ? splash : next;
    }

    /** Creates the activity the app last started, as the system would; null when it started none. */
    protected static Activity follow() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** A user the backend knows, logged in through its code check, stored as the app stores a logged-in user. */
    protected static JSONObject loggedInUser() throws Exception {
        String phone = "139" + String.format("%08d", ++phones + (System.nanoTime() % 1000) * 10000);
        JSONObject body = new JSONObject();
        body.put("numberId", phone);
        String codeId = call("user/getVerifyCode", body).getJSONObject("content").getString("verifyCodeId");
        body.put("verifyCodeId", codeId);
        body.put("verifyCode", server.lastCode(phone));
        JSONObject user = call("user/register", body).getJSONObject("content");
        user.put("mobile", phone);
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "PRIVACY_AGREEN_KEY", "1");
        PrefUtils.putString(RuntimeEnvironment.getApplication(), "mobile", phone);
        BFClassApp.saveUser(user.toJavaObject(Register.class));
        return user;
    }

    /** Posts JSON to the backend stand-in, as another client of it would. */
    protected static JSONObject call(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** The visible views whose text equals the given one, depth first. */
    protected static List<TextView> withText(View root, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Points the app at a local server answering each path with answer's JSON; the caller stops it. */
    protected static com.sun.net.httpserver.HttpServer fakeServer(java.util.function.Function<String, String> answer) throws Exception {
        com.sun.net.httpserver.HttpServer fake = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        fake.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        fake.createContext("/", ex -> {
            byte[] body = answer.apply(ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        fake.start();
        System.setProperty("youzhu.baseUrl", "http://127.0.0.1:" + fake.getAddress().getPort() + "/autumn/");
        return fake;
    }

    /** The text of the last toast, which the app shows through CustomToast's own view. */
    protected static String lastToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
