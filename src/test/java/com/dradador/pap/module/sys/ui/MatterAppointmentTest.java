/*
 * Exercises the appointment flow against the backend stubs, from the filtered matters list through
 * the guide page to a booking page. A list row opens the guide, and the guide's button opens a
 * booking page. That page's "webdemo" JavaScript bridge is then called by reflection. Records
 * fetched from the stub under "log/access" and "log/use" show which appId was reported at each
 * step. The MattersKit helpers start activities, pick popup rows, type text and wait for list
 * rows, and closeAll after each test shuts down what they started.
 */
package com.dradador.pap.module.sys.ui;

import static com.dradador.pap.module.matters.MattersKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.dradador.pap.Looping;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.module.matters.bean.AppointmentMatter;
import com.dradador.pap.module.matters.ui.AppointmentInstructionUI;
import com.dradador.pap.module.matters.ui.EntryExitUI;
import com.dradador.pap.module.matters.ui.SwatUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/**
 * Appointments: the appointment matters list with its type and keyword filters, the guide
 * page, and the entry-exit and SWAT appointment pages with their "webdemo" bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class MatterAppointmentTest {

    @After
    public void close() {
        closeAll();
    }

    /**
     * Finds a public no-argument method by name and invokes it, so the test calls the same methods
     * the page script would without referring to the bridge's class. getMethod sees only public
     * methods.
     */
    private static Object call(Object bridge, String name) throws Exception {
        Method m = bridge.getClass().getMethod(name);
        m.setAccessible(true);
        return m.invoke(bridge);
    }

    private static int lastAppId(String kind) throws Exception {
        JSONArray logs = Looping.records(kind);
        // Returns the appId of the newest record of that kind, or -1 when none has been logged
        // yet, so a polling wait keeps going instead of failing on an empty array.
        return logs.isEmpty() ? -1 : logs.getJSONObject(logs.size() - 1).getIntValue("appId");
    }

    @Test
    public void entryExitMatterIsFoundReadAndBookedThroughItsPage() throws Exception {
        String guid = freshUser();
        Looping.logIn("1");
        FragmentActivity host = start(FragmentActivity.class, null);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new MatterAppointmentFragment()).commitNow();
        ListView list = host.findViewById(R.id.data_list);
        // Five appointment matters are expected before any filter. Picking the third type entry
        // leaves two, and the keyword leaves one.
        waitRows("appointment matters", list, 5);

        host.findViewById(R.id.rl_type).performClick();
        pick(R.id.firstListView, 2);
        waitRows("出入境", list, 2);
        host.findViewById(R.id.txt_shuai_xuan).performClick();
        View search = popup();
        type(search, R.id.et_search, "护照");
        search.findViewById(R.id.bu_search).performClick();
        Looping.waitUntil("keyword", () -> rows(list) == 1
                && "护照办理预约".equals(((AppointmentMatter) data(list).getItem(0)).getCaseName()));

        list.performItemClick(null, 1, 0);
        // The guide intent must carry type "2" and shouldApply set to true.
        Intent guide = Looping.nextStarted(AppointmentInstructionUI.class);
        assertEquals("2", guide.getStringExtra("type"));
        assertTrue(guide.getBooleanExtra("shouldApply", false));
        AppointmentInstructionUI instruction = start(AppointmentInstructionUI.class, guide);
        WebView page = instruction.findViewById(R.id.webView);
        assertEquals("file:///android_asset/view/appointment-description.html", shadowOf(page).getLastLoadedUrl());
        // The guide records an access with appId 45, which reaches the stub asynchronously, so the
        // value is polled.
        Looping.waitUntil("access logged", () -> lastAppId("log/access") == 45);

        instruction.findViewById(R.id.bu_line_declare).performClick();
        Intent book = Looping.nextStarted(EntryExitUI.class);
        // Starting the booking page also finishes the guide activity.
        assertTrue(instruction.isFinishing());
        EntryExitUI entry = start(EntryExitUI.class, book);
        WebView form = entry.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(form);
        assertEquals("file:///android_asset/view/crj_reserve.html", shadow.getLastLoadedUrl());

        // The bridge gives the user and the matter to the asset page only.
        Object bridge = shadow.getJavascriptInterface("webdemo");
        // While a page from another address is loading, the bridge gives no user: getLoginUid
        // stays null until the asset page has finished loading again.
        shadow.getWebViewClient().onPageStarted(form, "http://other.example/", null);
        assertNull(call(bridge, "getLoginUid"));
        shadow.getWebViewClient().onPageFinished(form, shadow.getLastLoadedUrl());
        assertEquals(guid, call(bridge, "getLoginUid"));
        // The case and unit guids come from the matter picked in the list.
        assertEquals("yy-crj-02", call(bridge, "getCaseGuid"));
        assertEquals("dep-sz-crj", call(bridge, "getUnitGuid"));
        // handed to the page's script, the form staying (a javascript: URL's string would replace it)
        assertEquals("SERVER='http://" + Config.HOST + ":" + Config.PORT + "/'", shadow.getLastEvaluatedJavascript());
        assertEquals("file:///android_asset/view/crj_reserve.html", shadow.getLastLoadedUrl());
        // The bridge's finish closes the entry-exit activity, after which a use record with appId
        // 45 is expected.
        call(bridge, "finish");
        assertTrue(entry.isFinishing());
        Looping.waitUntil("use logged", () -> lastAppId("log/use") == 45);
    }

    @Test
    public void guidePageLoadsTheMattersGuideAndSwatMatterIsBookedOnItsPage() throws Exception {
        freshUser();
        Looping.logIn("1");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AppointmentInstructionUI.class)
                .putExtra("type", "3").putExtra("guid", "yy-tj-01").putExtra("unitGuid", "dep-sz-tj")
                .putExtra("shouldApply", true);
        AppointmentInstructionUI instruction = start(AppointmentInstructionUI.class, open);
        WebView page = instruction.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(page);
        assertEquals("file:///android_asset/view/reservation-details.html", shadow.getLastLoadedUrl());
        // After the local guide page finishes, the server guide is requested through a javascript:
        // URL calling loadPage with the type and matter guid. The regex leaves the host and port
        // open.
        shadow.getWebViewClient().onPageFinished(page, shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastLoadedUrl().matches(
                "javascript:loadPage\\('http://[^/]+/econsole/api/matters/guide/reservation/3/yy-tj-01'\\)"));

        instruction.findViewById(R.id.bu_line_declare).performClick();
        // With type "3", the guide's button leads to SwatUI instead of EntryExitUI.
        SwatUI swat = start(SwatUI.class, Looping.nextStarted(SwatUI.class));
        WebView form = swat.findViewById(R.id.webview);
        assertEquals("file:///android_asset/view/query_tj_reserve.html", shadowOf(form).getLastLoadedUrl());
        // The case guid is available from the bridge even before the page has finished loading.
        assertEquals("yy-tj-01", call(shadowOf(form).getJavascriptInterface("webdemo"), "getCaseGuid"));
        shadowOf(form).getWebViewClient().onPageFinished(form, shadowOf(form).getLastLoadedUrl());
        assertEquals("SERVER='http://" + Config.HOST + ":" + Config.PORT + "/'", shadowOf(form).getLastEvaluatedJavascript());
        assertEquals("file:///android_asset/view/query_tj_reserve.html", shadowOf(form).getLastLoadedUrl());
    }
}
