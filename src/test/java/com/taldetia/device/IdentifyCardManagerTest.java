/*
 * Tests IdentifyCardManager against the GtTermb stub with no Robolectric: attach stands for the
 * reader on a port and putCard for a card with its pipe-separated text. One test reads a full card
 * and checks how the text is split into fields, how dates are reformatted and the photo buffer.
 * The other steps through the error codes in order on the same managers: read before open, open
 * with no reader, read with no card, read of a short text, a long-term card, and read after close.
 */
package com.taldetia.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import GuoTeng.GtTermb;

import org.junit.After;
import org.junit.Test;

/**
 * The GuoTeng SAM reader driver against the GtTermb stand-in: open, read, close and its error
 * codes.
 */
public class IdentifyCardManagerTest {

    @After
    public void tearDown() {
        GtTermb.putCard(null, null);
        GtTermb.attach(null);
    }

    /**
     * Runs r and returns the code of the DevicesException it throws. Other exceptions propagate.
     * If nothing is thrown, fail throws, so the return of -1 is never reached.
     */
    static int code(ThrowingRunnable r) {
        try {
            r.run();
        } catch (DevicesException e) {
            return e.getCode();
        }
        fail("no DevicesException");
        return -1;
    }

    /**
     * Lets method references such as manager::readIdentifyCard that declare DevicesException be
     * passed, which Runnable does not allow.
     */
    interface ThrowingRunnable {
        void run() throws DevicesException;
    }

    @Test
    public void readsTheCardOnTheReader() throws Exception {
        GtTermb.attach("/dev/ttyHSL1");
        byte[] photo = {'B', 'M', 1, 2, 3};
        GtTermb.putCard("王五|男|汉|19851109|江苏省苏州市吴中区东吴北路9号|320506198511090033|"
                + "苏州市公安局吴中分局|20100315-20300315|", photo);
        IdentifyCardManager manager = new IdentifyCardManager();
        manager.openIdentifyCard();
        IdentifyCardInfo info = manager.readIdentifyCard();
        manager.closeIdetifyCard();

        assertEquals("王五", info.name);
        assertEquals("男", info.sex);
        assertEquals("汉", info.nation);
        // The birth date 19851109 is split into "1985", "11" and "09", keeping the leading zero.
        assertEquals("1985", info.year);
        assertEquals("11", info.month);
        assertEquals("09", info.day);
        assertEquals("江苏省苏州市吴中区东吴北路9号", info.address);
        assertEquals("320506198511090033", info.idNo);
        assertEquals("苏州市公安局吴中分局", info.police);
        // The validity 20100315-20300315 comes back as yyyy.MM.dd, joined by "-".
        assertEquals("2010.03.15-2030.03.15", info.validate);
        assertEquals("Yes", info.image);
        // 38862 equals the size of a 102x126 24-bit BMP: a 54-byte header plus 126 rows of 306
        // bytes padded to 308. Only the first five bytes, the ones given, are compared.
        assertEquals(38862, info.zp.length);
        assertArrayEquals(photo, java.util.Arrays.copyOf(info.zp, photo.length));
    }

    @Test
    public void errorCodes() {
        IdentifyCardManager manager = new IdentifyCardManager();
        assertEquals(DevicesException.CODE_IDCARD_NOT_OPEN_ERROR, code(manager::readIdentifyCard));
        // no reader on the port
        assertEquals(DevicesException.CODE_IDCARD_OPEN_COMM_ERROR, code(manager::openIdentifyCard));

        GtTermb.attach("/dev/ttyHSL1");
        IdentifyCardManager open = new IdentifyCardManager();
        // The manager opened here stays open through the later reads. With no card, the stub's
        // Authenticate gives 0.
        assertEquals(DevicesException.CODE_IDCARD_READ_ERROR, code(() -> {
            open.openIdentifyCard();
            open.readIdentifyCard(); // no card on the reader
        }));
        // This text has only four fields, so the card is read but its fields cannot all be filled,
        // and the manager reports a read-info error instead of a read error.
        GtTermb.putCard("赵六|男|汉|19700101|", null);
        assertEquals(DevicesException.CODE_IDCARD_READ_INFO_ERROR, code(open::readIdentifyCard));
        // a long-term card has no end date: the range stays open
        GtTermb.putCard("赵六|男|汉|19700101|苏州|320500197001010011|苏州市公安局|20200101-长期|", null);
        // errorCodes declares no checked exception, so a DevicesException is wrapped in an
        // AssertionError that keeps it as the cause.
        try {
            assertEquals("2020.01.01-", open.readIdentifyCard().validate);
            open.closeIdetifyCard();
        } catch (DevicesException e) {
            throw new AssertionError(e);
        }
        // After the close, the manager reports not open again.
        assertEquals(DevicesException.CODE_IDCARD_NOT_OPEN_ERROR, code(open::readIdentifyCard));
    }
}
