package com.fenvinix.wqx;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fenvinix.wqx.app.App;
import com.fenvinix.wqx.http.HTTP;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the app server's stand-in (stubs/server), started fresh for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AppServer server;
    protected App app;

    @Before
    public void startServer() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        // A process holds one App; Robolectric makes a new one per test in the same class loader.
        setStatic(App.class, "sInstance", app);
        setStatic(App.class, "volleyRequestQueue", null);
        ((List<?>) getStatic(App.class, "umallActivity")).clear();
        server = AppServer.start();
        HTTP.setBaseUrl("127.0.0.1:" + server.port());
        HTTP.IMAGE_URL = HTTP.BASE_URL;
    }

    @After
    public void stopServer() throws Exception {
        RequestQueue queue = (RequestQueue) getStatic(App.class, "volleyRequestQueue");
        if (queue != null) {
            queue.stop();
        }
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive on Volley's threads), at most 10 s. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Lets pending replies arrive for a while (for checks that something does not happen). */
    protected void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** Points the app at a closed loopback port (down = true), so its requests fail as on a lost network, or back at the stand-in. */
    protected void serverDown(boolean down) throws Exception {
        int port = server.port();
        if (down) {
            try (java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
                port = closed.getLocalPort();
            }
        }
        HTTP.setBaseUrl("127.0.0.1:" + port);
    }

    /** Pulls (down or up, in turn) with the server down; each failed pull must end its indicator. */
    protected void failedPulls(PullToRefreshListView list, boolean... downs) throws Exception {
        serverDown(true);
        for (boolean down : downs) {
            list.setRefreshing(false);
            pull(list, down);
            waitUntil("the failed pull", () -> !list.isRefreshing());
        }
        serverDown(false);
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(new Intent(app, type));
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app started; asserts its class. */
    protected Intent nextStarted(Class<? extends Activity> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity was started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits until the app starts the expected activity, then builds it with that intent. */
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent[] found = new Intent[1];
        waitUntil("start of " + expected.getSimpleName(), () -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), found[0].getComponent().getClassName());
        return expected.cast(launch(found[0]));
    }

    /** A finished pull: the refresh listener the screen registered hears it, as on a finger's release. */
    public static void pull(PullToRefreshListView list, boolean down) {
        PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        if (down) {
            listener.onPullDownToRefresh(list);
        } else {
            listener.onPullUpToRefresh(list);
        }
    }

    /** The data rows a list holds, its header and footer rows left out. */
    public static int dataRows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A user of the stand-in, logged in as the app keeps a session: token, phone, password and user info. */
    protected AppServer.User loggedIn(String phone) throws Exception {
        AppServer.User user = server.addUser(phone, "123456");
        String token = server.login(user);
        app.setToken(token);
        app.setPhone(phone);
        app.setPassword("123456");
        refreshUserInfo();
        return user;
    }

    /** Caches the stand-in's uc/myinfo user as the app does after that call. */
    protected void refreshUserInfo() throws Exception {
        JSONObject reply = post("uc/myinfo", "_token=" + URLEncoder.encode(app.getToken(), "UTF-8"));
        app.setUserInfo(reply.getJSONObject("obj").getJSONObject("u").toString());
    }

    /** A direct call to the stand-in (for setting up state the way another screen would). */
    protected JSONObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(HTTP.BASE_URL + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static Object getStatic(Class<?> type, String name) throws Exception {
        return field(type, name).get(null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }
}
