/*
 * Runs the IDF203 driver singleton against a Python process, started before each test, which
 * serves the driver's device files and speaks to the test in lines over its standard streams. The
 * process prints "ready" once up, reports "power on" and "power off" as the driver switches it,
 * and takes commands such as "card <fields>" and "quit" through tell. Each test inits the reader
 * with a Recorder, starts the loop with getIdCardInfo and then offers a card or removes the
 * module; unplugModule closes the reader and ends the process, so every test gets a fresh module.
 */
package com.dorrilin.idc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The IDF203 driver on its own, against the module stand-in stubs/devices/idf203.py, which
 * serves the driver's device files (/dev/pca9555, /dev/uart_serial_idtf) from pseudo-terminals.
 */
@RunWith(RobolectricTestRunner.class)
public class HitownIDcardTest {

    /**
     * Both lists are polled by await while callbacks can still append, hence copy-on-write lists.
     */
    static class Recorder implements HitownIDcard.IdCardCallBack {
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
     * One process per test; readLine on moduleSays blocks until the script prints a line, so each
     * expected line must come or the test hangs.
     */
    private Process module;
    private BufferedReader moduleSays;
    private Writer toModule;

    /**
     * Polls at most 1000 times 10 ms, about 10 s, then checks once more so a false condition fails
     * as "timed out".
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Before
    public void plugModule() throws Exception {
        // Error output goes to the test log, keeping standard output for the line protocol.
        module = new ProcessBuilder("python3", "stubs/devices/idf203.py")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        moduleSays = new BufferedReader(new InputStreamReader(module.getInputStream(), StandardCharsets.UTF_8));
        toModule = new OutputStreamWriter(module.getOutputStream(), StandardCharsets.UTF_8);
        // Blocks until the script has set up its device files, so init never runs before they
        // exist.
        assertEquals("ready", moduleSays.readLine());
    }

    private void tell(String line) throws Exception {
        // The writer buffers, so without the flush the script may never receive the line.
        toModule.write(line + "\n");
        toModule.flush();
    }

    @After
    public void unplugModule() throws Exception {
        HitownIDcard.getInstance().close();
        // The second test already sent quit; writing to a process that has ended could throw.
        if (module.isAlive()) {
            tell("quit");
        }
        // Waits up to 5 s for a clean exit, then destroy ends it if still running.
        module.waitFor(5, TimeUnit.SECONDS);
        module.destroy();
        Thread.sleep(100); // a read still waiting on the module ends with the hang-up
    }

    @Test
    public void readsTheCardOnTheModule() throws Exception {
        Recorder rec = new Recorder();
        HitownIDcard reader = HitownIDcard.getInstance();
        reader.init(RuntimeEnvironment.getApplication(), rec);
        // init powers the module, which the script reports before the driver's code is checked.
        assertEquals("power on", moduleSays.readLine());
        assertEquals(HitownIDcard.OPEN_DEVICE_SUCCESS, (int) rec.codes.get(0));

        reader.getIdCardInfo();
        await(() -> rec.codes.contains(HitownIDcard.IDCARD_SETP_FIND));
        // Only nine fields, so the recent address checked below is empty.
        tell("card 欧阳娜娜|2|03|19951231|江苏省苏州市相城区元和街道阳澄湖大道18号|320507199512310042|"
                + "苏州市公安局相城分局|20160101|20260101");
        await(() -> !rec.cards.isEmpty());
        Info info = rec.cards.get(0);
        assertEquals("欧阳娜娜", info.getPeopleName());
        assertEquals("女", info.getPeopleSex());
        assertEquals("回", info.getPeopleNation());
        assertEquals("1995年12月31日", info.getPeopleBirthday());
        assertEquals("江苏省苏州市相城区元和街道阳澄湖大道18号", info.getPeopleAddress());
        assertEquals("320507199512310042", info.getPeopleIDCode());
        assertEquals("苏州市公安局相城分局", info.getDepartment());
        assertEquals("2016年01月01日", info.getStartDate());
        assertEquals("2026年01月01日", info.getEndDate());
        assertEquals("", info.getPeopleRecentAddress());

        // close powers the module off, which the script confirms.
        reader.close();
        assertEquals("power off", moduleSays.readLine());
    }

    @Test
    public void findsNoCardUntilOneLiesAndStopsWhenTheModuleGoes() throws Exception {
        Recorder rec = new Recorder();
        HitownIDcard reader = HitownIDcard.getInstance();
        reader.init(RuntimeEnvironment.getApplication(), rec);
        reader.getIdCardInfo();
        await(() -> rec.codes.contains(HitownIDcard.IDCARD_SETP_FIND));
        // Refused at once with RESULT_ERRO_BUSY, asserted without awaiting.
        reader.getIdCardInfo();
        assertTrue("a second loop is refused", rec.codes.contains(HitownIDcard.RESULT_ERRO_BUSY));

        // no card: the find answer (status 80) is not FIND_CARD_OK, so the loop keeps finding
        await(() -> rec.codes.stream().filter(c -> c == HitownIDcard.IDCARD_SETP_FIND).count() >= 3);
        assertFalse(rec.codes.contains(HitownIDcard.IDCARD_SETP_SELECT));

        tell("quit"); // the module goes away: its device files hang up
        module.waitFor(5, TimeUnit.SECONDS);
        // Once the device files hang up, the driver's read fails and reports RESULT_ERRO_READ.
        await(() -> rec.codes.contains(HitownIDcard.RESULT_ERRO_READ));
        // No new code during 700 ms shows the loop ended instead of retrying.
        int seen = rec.codes.size();
        Thread.sleep(700);
        assertEquals("the loop has stopped", seen, rec.codes.size());
        assertTrue(rec.cards.isEmpty());
    }
}
