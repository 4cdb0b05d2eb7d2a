package com.dradador.pap.module.matters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradador.pap.Looping;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Test support for the cases, matters and older profile screens: a fresh account for each test
 * (the backend replacement gives every account its own copies of the sample cases), list rows and
 * load-more, title bar and form helpers.
 */
public final class MattersKit {

    private MattersKit() {
    }

    /** A new account guid, stored as the login screens store it. */
    public static String freshUser() {
        String guid = "i10" + Long.toString(System.nanoTime(), 36);
        SharePrefManager.setGuid(guid);
        return guid;
    }

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Starts the activity; closeAll() destroys it after the test (the case tabs are shared fragments). */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    public static void closeAll() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        started.clear();
    }

    /** Starts the activity the intent names after checking it is the expected one. */
    public static <T extends Activity> T follow(Class<T> type) throws Exception {
        return start(type, Looping.nextStarted(type));
    }

    /** The data rows of a list (its header and footer views not counted). */
    public static ListAdapter data(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static int rows(ListView list) {
        return data(list) == null ? 0 : data(list).getCount();
    }

    public static void waitRows(String what, ListView list, int count) throws Exception {
        Looping.waitUntil(what, () -> rows(list) == count);
    }

    /** Taps the load-more footer (the last footer of a PullRefreshListView). */
    public static void loadMore(ListView list) {
        ListAdapter adapter = list.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
    }

    /** The footer's text: "查看更多" while more pages may come, "已全部加载" at the end. */
    public static String footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return ((TextView) adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.pull_footer_hint))
                .getText().toString();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps row index of a list in the popup shown last. */
    public static void pick(int listId, int index) {
        ((ListView) popup().findViewById(listId)).performItemClick(null, index, index);
    }

    /** Asks a question straight at the backend replacement, as AskQuestionUI sends it. */
    public static void ask(String uid, String text) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(UrlUtil.http(Config.HOST, Config.PORT,
                "econsole/api/matters/ask/question")).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"msgtext\":\"" + text + "\",\"uid\":\"" + uid + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            throw new IllegalStateException("ask: HTTP " + c.getResponseCode());
        }
    }

    public static void oper(Activity a) {
        a.findViewById(R.id.titlebar_oper).performClick();
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    public static View root(Dialog d) {
        return d.getWindow().getDecorView();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
