package com.dradador.pap.module.express;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.Looping;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.express.config.AccountModule;
import com.dradador.pap.module.express.config.Config;
import com.dradador.pap.module.express.config.PrefModule;
import com.dradador.pap.module.express.module.MainActivity;
import com.dradador.pap.module.express.util.GreenDaoManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Shared steps of the courier part's tests: a fresh state for each test, signing a courier in,
 * the courier start, taps on views a user sees, the network type, driving the main looper until
 * the backend replacement answered, and reading what it stored.
 */
public final class ExpressTests {

    /** Couriers held by stubs/backend/data/express.json. */
    public static final String[] ZHANG = {"13800138001", "E1001", "张明", "姑苏区观前网格", "1"};
    public static final String[] LI = {"13900139002", "E1002", "李娟", "吴中区东吴网格", "0"};
    public static final String[] WANG = {"15000150003", "E1003", "王强", "高新区狮山网格", "0"};

    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).build();

    public interface Check {
        boolean done() throws Exception;
    }

    private ExpressTests() {
    }

    /**
     * The app keeps its preferences, database and event bus in singletons made for the first
     * Application of the JVM; each test gets its own Application, so they are made again.
     */
    public static void reset() throws Exception {
        Field daos = GreenDaoManager.class.getDeclaredField("instance");
        daos.setAccessible(true);
        if (daos.get(null) != null) {
            GreenDaoManager.getInstance().getDaoSession().getDatabase().close();
        }
        for (Object[] f : new Object[][]{{PrefModule.class, "module"}, {AccountModule.class, "module"},
                {GreenDaoManager.class, "instance"}, {EventBus.class, "defaultInstance"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The main app's account and setting files (SharePrefManager) too, so that both parts use
        // this Application's files, as in the one process of the phone.
        for (String[] file : new String[][]{{"ACCOUNT", "account_shared"}, {"SETTING", "setting_shared"}}) {
            Field field = SharePrefManager.class.getDeclaredField(file[0]);
            field.setAccessible(true);
            field.set(null, BaseApplication.getInstance().getSharedPreferences(file[1], Context.MODE_PRIVATE));
        }
    }

    /** Stores a courier's account as a successful SMS login does. */
    public static void signIn(String[] courier, String uploadDataMode) {
        AccountModule.getModule().setAccountLoginSuccessful("江苏省苏州市", courier[1], "G", courier[3], "",
                "", courier[2], courier[0], "", true, uploadDataMode);
    }

    /**
     * The courier start (WelcomeActivity, after the first start's guide) of a signed-in courier,
     * up to the main screen it opens, shown and laid out.
     */
    public static ActivityController<MainActivity> start() throws Exception {
        BaseApplication.getInstance().getSharedPreferences("phone", Context.MODE_PRIVATE).edit()
                .putBoolean("firststart", false).commit();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent main = Looping.nextStarted(MainActivity.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Checks that a user sees the view: scrolled to as a user scrolls, it has a size and lies
     * whole inside its window, clipped by no parent.
     */
    public static void onScreen(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        View window = view.getRootView();
        Rect seen = new Rect();
        assertTrue(view + " has no size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view + " is not whole inside its window " + window.getWidth() + "x" + window.getHeight(),
                view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight());
    }

    /** Taps a view that the user sees. */
    public static void tap(View view) {
        onScreen(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's row at the position (headers counted), scrolled to as a user scrolls and seen. */
    public static View row(final AbsListView list, final int position) throws Exception {
        list.smoothScrollToPosition(position);
        Looping.waitUntil("row " + position + " shown",
                () -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        onScreen(row);
        return row;
    }

    /** Taps the list's row at the position (headers counted), which the user sees. */
    public static void tapRow(AbsListView list, int position) throws Exception {
        View row = row(list, position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's network: Wi-Fi, or mobile data. */
    public static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the check holds (requests to the backend answer meanwhile). */
    public static void idleUntil(String what, Check check) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.done()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for: " + what);
    }

    /** What the backend replacement stored under a kind. */
    public static JSONArray records(String kind) throws Exception {
        Request request = new Request.Builder().url(Config.HOST + "_stub/records/" + kind).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return JSON.parseArray(response.body().string());
        }
    }

    /** The last stored record of a kind whose field has the value, or null. */
    public static JSONObject find(String kind, String field, String value) throws Exception {
        JSONArray all = records(kind);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (value.equals(all.getJSONObject(i).getString(field))) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** Posts a form (multipart when asked) to the express host, as the app's services do. */
    public static JSONObject post(String path, Map<String, String> fields, boolean multipart) throws Exception {
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : fields.entrySet()) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
            body = builder.build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                builder.add(e.getKey(), e.getValue());
            }
            body = builder.build();
        }
        Request request = new Request.Builder().url(Config.HOST + path).post(body).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }
}
