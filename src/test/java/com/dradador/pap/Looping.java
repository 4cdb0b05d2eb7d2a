package com.dradador.pap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.widget.listview.PullRefreshListView;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Test support: drives the main looper until a condition holds, follows started activities, logs
 * a user in the way the login screen leaves it, reads what the backend replacement stored.
 */
public final class Looping {

    private Looping() {
    }

    /** Runs the main looper (10 ms of its clock a turn) until the condition holds, at most 30 s. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for: " + what, condition.call());
    }

    /** The next activity started by anything (the system's permission requests aside), or null; consumed. */
    public static Intent next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /** Waits until an activity of the class is started (others started meanwhile are passed over). */
    public static Intent nextStarted(Class<?> expected) throws Exception {
        final Intent[] found = new Intent[1];
        final StringBuilder others = new StringBuilder();
        waitUntil(expected.getSimpleName() + " started", () -> {
            for (Intent i = next(); i != null; i = next()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
                    found[0] = i;
                    return true;
                }
                others.append(i).append(' ');
            }
            return false;
        });
        assertNotNull("started instead: " + others, found[0]);
        return found[0];
    }

    /** A logged-in user (zhangsan of the backend replacement) as the login screen leaves it. */
    public static AppUser logIn(String smxx) {
        AppUser user = new AppUser();
        user.setId(1001);
        user.setLoginId("zhangsan");
        user.setRealName("张三");
        user.setIdCard("320508198503120012");
        user.setMobile("13800000001");
        user.setSmxx(smxx);
        SharePrefManager.setAccount("13800000001");
        SharePrefManager.setAccountPwd("Abc12345");
        SharePrefManager.setAppUser(user);
        SharePrefManager.setIsLogin(true);
        AccountModule.getModule().saveAccountMsg(user);
        return user;
    }

    /**
     * Does the action, then runs the main looper until every request it sent through HttpReset has
     * finished (HttpReset holds each request's handler until then); returns what the action did.
     */
    public static <T> T answered(String what, Callable<T> action) throws Exception {
        Set<Object> before = pendingRequests();
        T done = action.call();
        Set<Object> sent = pendingRequests();
        sent.removeAll(before);
        waitUntil(what, () -> Collections.disjoint(sent, pendingRequests()));
        return done;
    }

    private static Set<Object> pendingRequests() throws Exception {
        Field pending = HttpReset.class.getDeclaredField("pending");
        pending.setAccessible(true);
        synchronized (pending.get(null)) {
            return new HashSet<Object>((Set<?>) pending.get(null));
        }
    }

    /**
     * A list at rest shows no refresh band; two pulls one after the other each start a refresh
     * (hint "正在加载…") that ends with the band gone again. The frames a phone draws, which slide
     * the band back, are stood for by computeScroll.
     */
    public static void refreshesTwice(PullRefreshListView list) throws Exception {
        ViewGroup band = (ViewGroup) list.getAdapter().getView(0, null, list);
        TextView hint = band.findViewById(R.id.pull_header_hint);
        assertEquals("band at rest", 0, band.getHeight());
        for (int pull = 1; pull <= 2; pull++) {
            drag(list, 390);
            assertEquals("pull " + pull, "正在加载…", hint.getText().toString());
            waitUntil("refresh " + pull + " ended, band slid back", () -> {
                list.computeScroll();
                return "下拉刷新".equals(hint.getText().toString())
                        && band.getChildAt(0).getLayoutParams().height == 0;
            });
        }
    }

    /** A finger put on the list, moved down by dy (up when negative) and lifted. */
    public static void drag(ListView list, float dy) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }

    /** What the backend replacement stored under a kind. */
    public static JSONArray records(String kind) throws Exception {
        return JSON.parseArray(page(UrlUtil.http(Config.HOST, Config.PORT, "_stub/records/" + kind)));
    }

    /** What a web screen gets at this address (as its WebView would load it). */
    public static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
