/*
 * Sets the device model to lower-case "hd508", attaches a simulated serial port and places a card
 * record in PartsManager. It then checks that ZsdScanIdCard hands the parsed IDInfo to its
 * callback and shows a toast, with no dialog.
 */
package com.evtetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bratevan.ScanIdCardTest;
import com.bratevan.base.HitownIDcard;
import com.bratevan.base.IDInfo;
import com.hitown.hitownsdk.PartsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The headless twin of ScanIdCard: same pick by Build.MODEL, results without a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ZsdScanIdCardTest {

    @After
    public void tearDown() throws InterruptedException {
        // Clears the reader, the card and the port after each test, and the pause lets work
        // started by the reader settle before the next test.
        HitownIDcard.getInstance().close();
        PartsManager.putCard(null);
        PartsManager.attach(null);
        Thread.sleep(600);
    }

    @Test
    public void lowerCaseHd508ReadsTheHitownClipWithoutADialog() throws Exception {
        ShadowBuild.setModel("hd508");
        PartsManager.attach("/dev/ttyHSL1");
        // The card record's fields are separated by pipes; the sixth is the ID code checked below.
        PartsManager.putCard("张三|1|01|19900102|江苏省苏州市姑苏区人民路100号|320508199001020011|"
                + "苏州市公安局姑苏分局|20150101|20350101");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<IDInfo> results = new CopyOnWriteArrayList<>();
        new ZsdScanIdCard(activity, results::add).scanIdCard(ZsdScanIdCard.PHONE_SCAN);

        // The result arrives on another thread, so a thread-safe list is used and polled for up to
        // ten seconds.
        ScanIdCardTest.await(() -> !results.isEmpty(), 10_000);
        assertEquals("320508199001020011", results.get(0).getIdCode());
        assertEquals("扫描结果已接收", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
