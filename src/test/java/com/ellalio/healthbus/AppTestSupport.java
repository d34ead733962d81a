package com.ellalio.healthbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ellalio.healthbus.activity.base.LoginActivity;
import com.ellalio.healthbus.activity.base.MainActivity;
import com.ellalio.healthbus.activity.base.StartActivity;
import com.ellalio.healthbus.common.util.AppUtil;
import com.ellalio.healthbus.common.util.Constants;
import com.ellalio.healthbus.common.util.PrefsUtil;
import com.ellalio.healthbus.server.HealthBusServer;
import com.ellalio.healthbus.wxapi.WXEntryActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared test support: the backend stand-in, the main looper, and the app's own start and login. */
public final class AppTestSupport {

    private static HealthBusServer server;

    private AppTestSupport() {
    }

    /** Starts the backend stand-in once and points the app's API address at it. */
    public static synchronized HealthBusServer server() {
        if (server == null) {
            try {
                server = HealthBusServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("healthbus.api.url", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper (Volley answers on it) until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (condition.call()) {
                    return;
                }
                assertTrue("condition not met in time", System.currentTimeMillis() < end);
                Thread.sleep(20);
            }
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen the activity started, as the calling screen built its intent. */
    public static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen started", intent != null);
        return intent;
    }

    /** Starts the activity the intent names, with that intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app from its launcher screen and follows it (through the introduction) to the main screen. */
    public static MainActivity startApp() {
        server();
        final StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        Activity screen = open(nextStarted(start));
        if (!(screen instanceof MainActivity)) {
            // first launch: the introduction; the start button on its last page leads to the main screen
            ViewPager pages = screen.findViewById(R.id.introduction_viewpager);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            waitFor(() -> startButton(pages) != null);
            startButton(pages).performClick();
            screen = open(nextStarted(screen));
        }
        return (MainActivity) screen;
    }

    private static View startButton(ViewGroup pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View button = pages.getChildAt(i).findViewById(R.id.start_button);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        return null;
    }

    /** Registers a user on the stand-in (as RegisterActivity's requests do) unless it exists. */
    public static void registerUser(String phone, String md5Password) {
        String base = server().baseUrl();
        JsonObject sent = post(base + "sendCode", "{\"phone\":\"" + phone + "\",\"sms\":\"1\"}");
        if (!sent.has("data")) {
            return; // registered already
        }
        JsonObject sms = sent.getAsJsonObject("data");
        post(base + "registerU", "{\"username\":\"" + phone + "\",\"password\":\"" + md5Password
                + "\",\"code\":\"" + server.lastCode(phone) + "\",\"token\":\""
                + sms.get("ext").getAsString() + "\",\"model\":\"" + sms.get("model").getAsString() + "\"}");
    }

    /** Logs in on the login screen that a login gate opened (with the gate's intent), as a user does. */
    public static void login(Intent gate, String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        ((TextView) login.findViewById(R.id.user_account)).setText(phone);
        ((TextView) login.findViewById(R.id.user_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> login.isFinishing() && AppUtil.isLoggedIn());
    }

    /** Setup: logs in as any login gate leads there (each opens the login screen with a bare intent). */
    public static void login(Activity from, String phone, String password) {
        login(new Intent(from, LoginActivity.class), phone, password);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void assertText(String expected, View root, int id) {
        assertEquals(expected, text(root, id));
    }

    /** Waits until the request under way has been answered (its progress dialog closes). */
    public static void answered() {
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The shown row of a list line (header rows not counted), scrolled to as a user does. */
    public static View row(ListView list, int line) {
        int at = list.getHeaderViewsCount() + line;
        if (at < list.getFirstVisiblePosition() || at > list.getLastVisiblePosition()) {
            list.setSelection(at);
        }
        waitFor(() -> list.getChildAt(at - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(at - list.getFirstVisiblePosition());
    }

    /** The titles the list's rows show (under titleId), header rows left out. */
    public static List<String> rows(ListView list, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(titleId);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The product titles the list's rows show. */
    public static List<String> rows(ListView list) {
        return rows(list, R.id.production_title);
    }

    /** The list position (header rows counted) of the row showing the title under titleId, or -1. */
    public static int rowOf(ListView list, int titleId, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView t = list.getAdapter().getView(i, null, list).findViewById(titleId);
            if (t != null && title.equals(t.getText().toString())) return i;
        }
        return -1;
    }

    /** The rows the list shows, each as the texts under the ids, header rows left out. */
    public static List<List<String>> shownRows(ListView list, int... ids) {
        shadowOf(Looper.getMainLooper()).idle();
        List<List<String>> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            String[] texts = new String[ids.length];
            for (int k = 0; k < ids.length; k++) {
                texts[k] = text(list.getChildAt(i), ids[k]);
            }
            rows.add(Arrays.asList(texts));
        }
        return rows;
    }

    /** WeChat's answer to the app, as the WeChat app sends it through the SDK's message channel. */
    public static Intent weChatAnswer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        return answer;
    }

    /** Setup only: a POST of the logged-in user's to the stand-in's API (fields given as JSON members). */
    public static void postAsUser(String path, String fields) {
        JsonObject answer = post(server().baseUrl() + path, "{\"userId\":\""
                + PrefsUtil.getString(Constants.PrefKeys.userId, "") + "\"," + fields + "}");
        assertTrue(answer.toString(), answer.has("data"));
    }

    private static JsonObject post(String url, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
