package com.dradador.pap.module.express;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.module.express.config.AccountModule;
import com.dradador.pap.module.express.config.Config;
import com.dradador.pap.module.express.config.PrefModule;
import com.dradador.pap.module.express.util.GreenDaoManager;

import org.greenrobot.eventbus.EventBus;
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
 * the network type, driving the main looper until the backend replacement answered, and reading
 * what it stored.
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
    }

    /** Stores a courier's account as a successful SMS login does. */
    public static void signIn(String[] courier, String uploadDataMode) {
        AccountModule.getModule().setAccountLoginSuccessful("江苏省苏州市", courier[1], "G", courier[3], "",
                "", courier[2], courier[0], "", true, uploadDataMode);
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
