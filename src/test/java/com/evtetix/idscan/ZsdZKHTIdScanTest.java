/*
 * Checks under Robolectric that a ZsdZKHTIdScan stopped by doSomethingExit before a card is on the
 * GtTermb reader delivers no IDInfo, even for a card laid on afterward, and leaves the port
 * closed.
 */
package com.evtetix.idscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bratevan.base.IDInfo;

import GuoTeng.GtTermb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The tf_S310's reader (ZsdZKHTIdScan): it polls until a card lies on it, and an exit before
 * that ends the polling and closes the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ZsdZKHTIdScanTest {

    @After
    public void tearDown() {
        // GtTermb keeps the attached port and the card in static fields, so each test clears them
        // for the next one.
        GtTermb.putCard(null, null);
        GtTermb.attach(null);
    }

    /**
     * Waits about millis ms of wall-clock time and runs queued main-looper tasks every 20 ms, so
     * work posted there happens during the wait.
     */
    private static void runFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void anExitBeforeACardEndsThePollingAndClosesTheReader() throws Exception {
        GtTermb.attach("/dev/ttyHSL1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<IDInfo> results = new CopyOnWriteArrayList<>();
        ZsdZKHTIdScan scan = new ZsdZKHTIdScan(activity, results::add);
        runFor(300);

        scan.doSomethingExit();
        runFor(300);
        // This card is laid on only after the exit, so polling that was still running would now
        // authenticate it, read it and add a result.
        GtTermb.putCard("张三|男|汉|19900102|江苏省苏州市姑苏区人民路100号|320508199001020011|"
                + "苏州市公安局姑苏分局|20150101-20350101|", null);
        runFor(500);
        assertTrue(results.isEmpty());
        // With a card present, Authenticate gives 1 only on an open port, so 0 shows the port was
        // closed.
        assertEquals("the reader is closed", 0, GtTermb.Authenticate());
    }
}
