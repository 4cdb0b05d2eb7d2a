/*
 * Checks the person center tab of the main screen after a signed-in start: the courier name, the
 * list of forms still stored locally, the list of forms held by the test backend, the guide
 * screen, and logout. Each test seeds data first. Then open() shows the tab, and follow() taps an
 * entry, checks which screen it launched and builds that screen from the same intent. The queued
 * list is read straight away, while the test waits for the uploaded list because it fills from a
 * backend reply.
 */
package com.dradador.pap.module.express.module.pcenter;

import static com.dradador.pap.module.express.ExpressTests.idleUntil;
import static com.dradador.pap.module.express.ExpressTests.row;
import static com.dradador.pap.module.express.ExpressTests.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.Looping;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.module.express.ExpressTests;
import com.dradador.pap.module.express.config.PrefModule;
import com.dradador.pap.module.express.module.MainActivity;
import com.dradador.pap.module.express.module.NoiceGuideUI;
import com.dradador.pap.module.express.module.enregister.bean.EnRegisterBean;
import com.dradador.pap.module.express.module.login.LoginActivity;
import com.dradador.pap.module.express.module.notupload.NotUploadActivity;
import com.dradador.pap.module.express.module.uploaded.UploadedActivity;
import com.dradador.pap.module.express.util.GreenDaoManager;
import com.dradador.pap.widget.listview.PullRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The person center tab: the courier's name, the forms still queued on the phone, the forms the
 * backend holds, the guide, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterFragmentTest {

    /**
     * Set by open() and read by follow() and the tests, so open() must run before either is used.
     */
    private MainActivity main;
    private View center;

    @Before
    public void setUp() throws Exception {
        ExpressTests.reset();
        ExpressTests.signIn(ExpressTests.ZHANG, "1");
    }

    private void open() throws Exception {
        main = ExpressTests.start().get();
        tap(main.findViewById(R.id.rb_grzx));
        // The tab's fragment is found by the tag "person"; its root view is where all later
        // lookups go.
        center = main.getSupportFragmentManager().findFragmentByTag("person").getView();
    }

    private <T extends Activity> T follow(int id, Class<T> screen) {
        tap(center.findViewById(id));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Builds the launched screen from the captured intent, so it gets the same extras the tab
        // sent.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String cell(ListView list, int row, int id) throws Exception {
        // Adds the header count because list positions include header rows: with one header, data
        // row 0 sits at position 1.
        View view = row(list, row + list.getHeaderViewsCount());
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void queuedAndUploadedFormsAreListed() throws Exception {
        // Empties the local table so the queued list holds exactly the one form inserted next.
        GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().deleteAll();
        // One local form whose order number and sender name must appear in the first row of the
        // queued list.
        GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao().insert(new EnRegisterBean(null,
                "E1001", "姑苏区观前网格", "SF0001", "320502198803150018", "陈红", "13712345678", "", "", "",
                "江苏省苏州市吴中区东吴北路100号", "", "周立", "13598765432", "江苏省", "苏州市", "姑苏区", "",
                "/nowhere/1.jpg", "", "r1", "07-01"));
        // A time-based order number keeps this run's saved form apart from those of earlier runs,
        // so the first uploaded row can be matched to it.
        String orderNo = "JD" + System.currentTimeMillis();
        Map<String, String> form = new LinkedHashMap<>();
        form.put("employeeid", "E1001");
        form.put("orderNo", orderNo);
        form.put("senderIdNo", "320502198803150018");
        form.put("senderName", "吴刚");
        form.put("senderPhone", "13712345678");
        form.put("senderAddress", "江苏省苏州市姑苏区人民路8号");
        form.put("receiverName", "周立");
        form.put("receiverPhone", "13598765432");
        form.put("receiverProvince", "江苏省");
        form.put("receiverCity", "苏州市");
        // Saves the form on the test backend; the recordid in the reply ties the photo below to
        // this record.
        JSONObject saved = ExpressTests.post("jdcj/api/expressreceive/save", form, true);
        Map<String, String> photo = new LinkedHashMap<>();
        photo.put("base64", "/9j/4AAQSkZJRgABAQ==");
        photo.put("extname", "jpg");
        photo.put("orderdbid", saved.getJSONObject("data").getString("recordid"));
        photo.put("type", "1");
        assertTrue(ExpressTests.post("jdcj_fastdfs_client/api/fastdfs/upload", photo, false).getBooleanValue("succ"));

        open();
        assertEquals("张明", ((TextView) center.findViewById(R.id.name)).getText().toString());

        NotUploadActivity queued = follow(R.id.layout_notupload, NotUploadActivity.class);
        ListView queue = queued.findViewById(R.id.notupload_listview);
        // The wrapped adapter counts only data rows, not the header or footer rows the list view
        // adds.
        assertEquals(1, ((HeaderViewListAdapter) queue.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("SF0001", cell(queue, 0, R.id.item_not_id));
        assertEquals("陈红", cell(queue, 0, R.id.tv_not_code));

        UploadedActivity uploaded = follow(R.id.uploaded_layout, UploadedActivity.class);
        final ListView done = uploaded.findViewById(R.id.uploaded_listview);
        // The uploaded list fills from a backend reply, so the test waits until the wrapped
        // adapter has rows.
        idleUntil("uploaded forms", () -> ((HeaderViewListAdapter) done.getAdapter()).getWrappedAdapter().getCount() > 0);
        assertEquals(orderNo, cell(done, 0, R.id.item_not_id));
        assertEquals("吴刚", cell(done, 0, R.id.tv_not_code));
        assertEquals("已完成", cell(done, 0, R.id.tv_status));
        // After two refreshes, the first row must still hold this order.
        Looping.refreshesTwice((PullRefreshListView) done);
        assertEquals(orderNo, cell(done, 0, R.id.item_not_id));
    }

    @Test
    public void guideClosesOnBackAndLogoutKeepsTheMainAppAccount() throws Exception {
        // A value in the shared account file that logout must leave untouched.
        SharedPreferences accountFile = BaseApplication.getInstance()
                .getSharedPreferences("account_shared", Context.MODE_PRIVATE);
        accountFile.edit().putString("guid", "main-app-user").commit();
        open();

        NoiceGuideUI guide = follow(R.id.noiceguideui, NoiceGuideUI.class);
        // A single back key down event is enough to finish the guide.
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(guide.isFinishing());

        // Logout opens the login screen, finishes the main screen, clears the login status and
        // username, and keeps the account file's guid.
        tap(center.findViewById(R.id.tv_logout));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(PrefModule.getModule().getLoginStatus());
        assertEquals("", PrefModule.getModule().getUsername());
        assertEquals("main-app-user", accountFile.getString("guid", ""));
    }
}
