/*
 * Drives the HitownIDcard singleton through PartsManager, which these tests use to attach a UART
 * path and to place a card record, and checks what reaches the callback. Each test inits the
 * reader with a Recorder, starts the read loop with getIdCardInfo, polls with await until a status
 * or card shows up, then changes the attached device or card to steer the loop. The singleton and
 * PartsManager keep their state between tests, so tearDown closes the reader, clears both and
 * waits out the loop's last pass.
 */
package com.bratevan.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrilin.idc.HitownIDcard.IdCardCallBack;
import com.dorrilin.idc.Info;
import com.hitown.hitownsdk.PartsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The Hitown clip driver on its own, against the PartsManager stand-in: status codes through
 * IdCardCallBack and the card record Info.
 */
@RunWith(RobolectricTestRunner.class)
public class HitownIDcardTest {

    /**
     * Both lists are polled by await on the test thread while callbacks can still append to them,
     * hence copy-on-write lists.
     */
    static class Recorder implements IdCardCallBack {
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        final List<Info> cards = new CopyOnWriteArrayList<>();

        @Override
        public void onReceived(int result) {
            codes.add(result);
        }

        @Override
        public void onReceivedInfo(Info info) {
            cards.add(info);
        }
    }

    /**
     * Polls at most 1000 times 10 ms, about 10 s, then checks once more, so a condition still
     * false fails as "timed out" instead of returning quietly.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @After
    public void tearDown() throws InterruptedException {
        // Closing first stops the loop; clearing card and path after it means the next test starts
        // with no clip and no card, which the first init of reportsInitBusyAndLostDeviceCodes
        // relies on.
        HitownIDcard.getInstance().close();
        PartsManager.putCard(null);
        PartsManager.attach(null);
        Thread.sleep(600); // the read loop ends after its current pass
    }

    @Test
    public void readsTheCardOnTheClip() throws Exception {
        PartsManager.attach("/dev/ttyHSL1");
        Recorder rec = new Recorder();
        HitownIDcard reader = HitownIDcard.getInstance();
        reader.init(RuntimeEnvironment.getApplication(), rec);
        // Read without awaiting, so init reports its code before returning.
        assertEquals(HitownIDcard.RESULT_INIT_SUCCED, (int) rec.codes.get(0));

        reader.getIdCardInfo();
        await(() -> rec.codes.contains(HitownIDcard.IDCARD_SETP_FIND));
        // Pipe-separated fields land one by one in Info; dates are reformatted, e.g. 20011231
        // becomes 2001年12月31日, and the tenth field is the recent address.
        PartsManager.putCard("李四|2|04|20011231|西藏自治区拉萨市城关区北京中路8号|540102200112310022|"
                + "拉萨市公安局城关分局|20200301|长期|江苏省苏州市工业园区星湖街1号");
        await(() -> !rec.cards.isEmpty());

        Info info = rec.cards.get(0);
        assertEquals("李四", info.getPeopleName());
        assertEquals("女", info.getPeopleSex());
        assertEquals("藏", info.getPeopleNation());
        assertEquals("2001年12月31日", info.getPeopleBirthday());
        assertEquals("西藏自治区拉萨市城关区北京中路8号", info.getPeopleAddress());
        assertEquals("540102200112310022", info.getPeopleIDCode());
        assertEquals("拉萨市公安局城关分局", info.getDepartment());
        assertEquals("2020年03月01日", info.getStartDate());
        assertEquals("长期", info.getEndDate());
        assertEquals("江苏省苏州市工业园区星湖街1号", info.getPeopleRecentAddress());
        // find, then select and read once a card answers
        List<Integer> steps = rec.codes.subList(rec.codes.indexOf(HitownIDcard.IDCARD_SETP_SELECT) - 1,
                rec.codes.indexOf(HitownIDcard.IDCARD_SETP_READ) + 1);
        assertEquals(Arrays.asList(HitownIDcard.IDCARD_SETP_FIND, HitownIDcard.IDCARD_SETP_SELECT,
                HitownIDcard.IDCARD_SETP_READ), steps);
    }

    @Test
    public void reportsInitBusyAndLostDeviceCodes() throws Exception {
        Recorder rec = new Recorder();
        HitownIDcard reader = HitownIDcard.getInstance();
        // no clip on the UART: the open command gets no answer
        reader.init(RuntimeEnvironment.getApplication(), rec);
        // Exactly one code: with nothing attached, init reports only RESULT_ERRO_INIT.
        assertEquals(Arrays.asList(HitownIDcard.RESULT_ERRO_INIT), rec.codes);

        PartsManager.attach("/dev/ttyHSL1");
        // Cleared so later contains checks see only codes from this second init.
        rec.codes.clear();
        reader.init(RuntimeEnvironment.getApplication(), rec);
        reader.getIdCardInfo();
        await(() -> rec.codes.contains(HitownIDcard.IDCARD_SETP_FIND));
        // Asserted without awaiting: a call while the loop runs is refused with RESULT_ERRO_BUSY
        // before it returns.
        reader.getIdCardInfo();
        assertTrue("a second loop is refused", rec.codes.contains(HitownIDcard.RESULT_ERRO_BUSY));

        // no card: the find answer (status 80) is not FIND_CARD_OK, so nothing is selected
        Thread.sleep(700);
        assertFalse(rec.codes.contains(HitownIDcard.IDCARD_SETP_SELECT));

        PartsManager.attach(null); // the clip is pulled off while the loop runs
        // With the path gone both sending a command and reading its answer fail, so the test waits
        // for both codes.
        await(() -> rec.codes.contains(HitownIDcard.RESULT_ERRO_WRITE)
                && rec.codes.contains(HitownIDcard.RESULT_ERRO_READ));
        assertTrue(rec.cards.isEmpty());
    }
}
