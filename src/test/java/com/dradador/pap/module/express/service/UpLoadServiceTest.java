/*
 * Tests the background upload of queued forms. Each test signs in, empties the greenDAO queue,
 * saves forms on the backend, writes small photo files into the cache directory and inserts queue
 * rows pointing at them. It then starts WifiService or UpLoadService through Robolectric and polls
 * with idleUntil until the queue and the files reach the expected state. Uploaded photos are
 * checked by reading the backend's express/photo records and collecting their type values for one
 * record id.
 */
package com.dradador.pap.module.express.service;

import static com.dradador.pap.module.express.ExpressTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONArray;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.module.express.ExpressTests;
import com.dradador.pap.module.express.module.enregister.bean.EnRegisterBean;
import com.dradador.pap.module.express.util.GreenDaoManager;
import com.privezo.greendaodemo.greendao.gen.EnRegisterBeanDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Background upload of the forms queued on the phone: WifiService (started by the main app on
 * Wi-Fi) and UpLoadService (started from the main app's reminder off Wi-Fi).
 */
@RunWith(RobolectricTestRunner.class)
public class UpLoadServiceTest {

    /**
     * Queue table shared by the helpers and the assertions; setUp assigns it again for each test.
     */
    private EnRegisterBeanDao queue;

    @Before
    public void setUp() throws Exception {
        // Order matters: reset runs before signIn, and the queue is emptied last, so counts such
        // as queue.count() == 1 only see rows inserted by the current test.
        ExpressTests.reset();
        ExpressTests.signIn(ExpressTests.LI, "0");
        queue = GreenDaoManager.getInstance().getDaoSession().getEnRegisterBeanDao();
        queue.deleteAll();
    }

    /** A form saved on the backend before it was queued; its record id. */
    private static String savedForm() throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("employeeid", "E1002");
        // nanoTime keeps each order number distinct, so two savedForm calls in one test, as in the
        // off-Wi-Fi test, create two separate backend records.
        form.put("orderNo", "ZT" + System.nanoTime());
        form.put("senderIdNo", "320502198803150018");
        form.put("senderName", "陈红");
        form.put("senderPhone", "13712345678");
        form.put("senderAddress", "江苏省苏州市吴中区东吴北路100号");
        form.put("receiverName", "周立");
        form.put("receiverPhone", "13598765432");
        form.put("receiverProvince", "江苏省");
        form.put("receiverCity", "苏州市");
        // The record id is taken from the data object of the JSON answer; queue rows carry it as
        // their link to the saved form.
        return ExpressTests.post("jdcj/api/expressreceive/save", form, true).getJSONObject("data").getString("recordid");
    }

    private static File photo(String name) throws Exception {
        // Name plus nanoTime gives a fresh file on every call, so a name used twice never
        // overwrites an earlier photo. The content is non-empty text, unlike the zero-length file
        // in the second Wi-Fi test.
        File file = new File(BaseApplication.getInstance().getCacheDir(), name + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("photo " + name).getBytes("UTF-8"));
        }
        return file;
    }

    private EnRegisterBean queued(String recordid, File goods, File other) {
        // The id is null so that greenDAO assigns one on insert, which getId() reads later. The
        // goods path and the other path (an empty string when other is null) come before the
        // record id that ties the row to its backend form.
        EnRegisterBean row = new EnRegisterBean(null, "E1002", "吴中区东吴网格", "ZT1", "320502198803150018",
                "陈红", "13712345678", "", "", "", "江苏省苏州市吴中区东吴北路100号", "", "周立", "13598765432",
                "江苏省", "苏州市", "姑苏区", "", goods.getAbsolutePath(), other == null ? "" : other.getAbsolutePath(),
                recordid, "07-01");
        queue.insert(row);
        return row;
    }

    private static Set<String> photoTypes(String recordid) throws Exception {
        Set<String> types = new TreeSet<>();
        // Scans every backend photo record and keeps the type of those whose orderdbid matches.
        // The TreeSet makes the result independent of order: goods and other uploads give
        // {"1","2"} whichever finishes first.
        JSONArray photos = ExpressTests.records("express/photo");
        for (int i = 0; i < photos.size(); i++) {
            if (recordid.equals(photos.getJSONObject(i).getString("orderdbid"))) {
                types.add(photos.getJSONObject(i).getString("type"));
            }
        }
        return types;
    }

    @Test
    public void onWifiQueuedPhotosAreUploadedAndRefusedFormsStayQueued() throws Exception {
        ExpressTests.wifi(true);
        String record = savedForm();
        final File goods = photo("goods");
        final File other = photo("other");
        final EnRegisterBean done = queued(record, goods, other);
        // The unknown record id makes the backend refuse this form, so its row must still be
        // queued at the end.
        EnRegisterBean refused = queued("no-such-form", photo("lost"), null);

        Robolectric.buildService(WifiService.class).create().startCommand(0, 1);
        // Success means the row is deleted and both of its photo files are removed.
        idleUntil("uploaded", () -> queue.load(done.getId()) == null && !goods.exists() && !other.exists());
        assertEquals(new TreeSet<>(Arrays.asList("1", "2")), photoTypes(record));
        // After the good form finishes, 25 rounds of idling plus a 20 ms sleep (about 500 ms) give
        // the refused upload time to end before the queue is checked.
        for (int i = 0; i < 25; i++) {
            idleUntil("a moment", () -> true);
            Thread.sleep(20);
        }
        assertEquals(1, queue.count());
        assertEquals(refused.getId(), queue.loadAll().get(0).getId());
    }

    @Test
    public void onWifiAFormWithARefusedPhotoKeepsBothPhotosForTheNextRun() throws Exception {
        ExpressTests.wifi(true);
        String record = savedForm();
        File goods = photo("goods");
        // Zero-length second photo; the backend refuses it, so only type "1" is recorded after the
        // first run.
        File other = new File(goods.getParentFile(), "empty" + System.nanoTime() + ".jpg");
        other.createNewFile();
        EnRegisterBean form = queued(record, goods, other);

        WifiService service = Robolectric.buildService(WifiService.class).create().startCommand(0, 1).get();
        // The service stopping itself shows that both uploads have ended, whether they succeeded
        // or failed.
        idleUntil("both uploads ended", () -> shadowOf(service).isStoppedBySelf());
        assertEquals(new TreeSet<>(Arrays.asList("1")), photoTypes(record));
        assertEquals(1, queue.count());
        // Neither file is deleted when one photo of the form fails, so the next run can send both
        // again.
        assertTrue(goods.exists());
        assertTrue(other.exists());

        // Gives the empty photo content so that the second run, with start id 2, can upload it.
        try (FileOutputStream out = new FileOutputStream(other)) {
            out.write("photo other".getBytes("UTF-8"));
        }
        Robolectric.buildService(WifiService.class).create().startCommand(0, 2);
        idleUntil("uploaded", () -> queue.load(form.getId()) == null && !goods.exists() && !other.exists());
        assertEquals(new TreeSet<>(Arrays.asList("1", "2")), photoTypes(record));
    }

    @Test
    public void offWifiTheReminderUploadsEveryQueuedForm() throws Exception {
        // Off Wi-Fi, UpLoadService still drains every queued form; both rows have only a goods
        // photo, so each record ends with type "1" alone.
        ExpressTests.wifi(false);
        String first = savedForm();
        String second = savedForm();
        queued(first, photo("a"), null);
        queued(second, photo("b"), null);

        Robolectric.buildService(UpLoadService.class).create().startCommand(0, 1);
        idleUntil("queue emptied", () -> queue.count() == 0);
        assertEquals(new TreeSet<>(Arrays.asList("1")), photoTypes(first));
        assertEquals(new TreeSet<>(Arrays.asList("1")), photoTypes(second));
        assertFalse(queue.loadAll().iterator().hasNext());
    }
}
