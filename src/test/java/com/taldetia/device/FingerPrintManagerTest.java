/*
 * Drives FingerPrintManager under Robolectric against ShadowFinger, whose static state (sensor
 * plugged, image touched) each test sets and tearDown clears. One test checks the image a read
 * returns; the other walks the error codes of open, read and close in order.
 */
package com.taldetia.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.taldetia.Finger.ShadowFinger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Fingerprint capture through Finger's natives, which ShadowFinger (stubs/robolectric) stands in for.
 */
@RunWith(RobolectricTestRunner.class)
public class FingerPrintManagerTest {

    @After
    public void tearDown() {
        ShadowFinger.touch(null);
        ShadowFinger.plug(false);
    }

    /**
     * Runs r and returns the code of the DevicesException it throws, and fails the test when none
     * is thrown.
     */
    static int code(IdentifyCardManagerTest.ThrowingRunnable r) {
        return IdentifyCardManagerTest.code(r);
    }

    @Test
    public void capturesTheFingerOnTheSensor() throws Exception {
        // This fills 152 * 200 = 30400 values with a repeatable pattern in 0..255. For example, i
        // = 153 gives (4743 + 1) & 0xFF = 136.
        int[] image = new int[152 * 200];
        for (int i = 0; i < image.length; i++) {
            image[i] = (i * 31 + i / 152) & 0xFF;
        }
        ShadowFinger.plug(true);
        ShadowFinger.touch(image);
        FingerPrintManager manager = new FingerPrintManager();
        manager.openFingerPrint();
        FingerPrintInfo first = manager.readFingerPrint();
        FingerPrintInfo second = manager.readFingerPrint();
        manager.closeFingerPrint();

        assertArrayEquals(image, first.fingerprintimage);
        // The check is by reference. Equal contents are fine, but one shared array would mean the
        // second read handed back the first read's buffer.
        if (first.fingerprintimage == second.fingerprintimage) {
            fail("each read returns its own image");
        }
    }

    @Test
    public void errorCodes() throws Exception {
        FingerPrintManager manager = new FingerPrintManager();
        // With nothing plugged, open fails and the manager stays unopened, so the read reports not
        // open rather than a read error.
        assertEquals(DevicesException.CODE_FINGERPRINT_OPEN_ERROR, code(manager::openFingerPrint));
        assertEquals(DevicesException.CODE_FINGERPRINT_NOT_OPEN_ERROR, code(manager::readFingerPrint));

        ShadowFinger.plug(true);
        manager.openFingerPrint();
        // The sensor is plugged and open but nothing is touched, so the read gets no image.
        assertEquals(DevicesException.CODE_FINGERPRINT_READ_NULL, code(manager::readFingerPrint));
        manager.closeFingerPrint();
        assertEquals(DevicesException.CODE_FINGERPRINT_NOT_OPEN_ERROR, code(manager::readFingerPrint));
    }
}
