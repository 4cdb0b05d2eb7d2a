/*
 * Drives ScanIdCard end to end under Robolectric, with each reader back end fed from the test.
 * PartsManager, GtTermb and ShadowBluetoothIdReader take a card and a device path in-process, and
 * one test starts a python script that acts as the module. Each test sets Build.MODEL and starts a
 * scan with a callback that appends to a list. It then polls with await until the list fills,
 * checks the parsed IDInfo fields and that the dialog closed, and where relevant that no second
 * result arrives. tearDown resets every back end so a card or an attached device cannot carry over
 * into the next test.
 */
package com.bratevan;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.TextView;

import com.bratevan.base.HitownIDcard;
import com.bratevan.base.IDInfo;
import com.bratevan.idscan.ShadowBluetoothIdReader;
import com.bratevan.scan.R;
import com.hitown.hitownsdk.PartsManager;

import GuoTeng.GtTermb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * ScanIdCard picks the reader by Build.MODEL and hands the card it reads over as IDInfo; the
 * readers are the device stand-ins in stubs/, given their card here.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanIdCardTest {

    /**
     * Polls until done holds or millis pass. Each pass runs the main looper's due tasks, because
     * results posted to the main thread would otherwise never run, then sleeps 10 ms to give
     * reader threads time. The final assert fails with "timed out" if the condition is still false
     * at the deadline.
     */
    public static void await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @After
    public void tearDown() throws InterruptedException {
        // Resets every back end any test uses, so the next test starts with no card and no
        // attached device, whatever model it sets.
        HitownIDcard.getInstance().close();
        PartsManager.putCard(null);
        PartsManager.attach(null);
        GtTermb.putCard(null, null);
        GtTermb.attach(null);
        ShadowBluetoothIdReader.putCard(null);
        Thread.sleep(600); // the driver's read loop ends after its current pass
    }

    @Test
    public void phoneScanOnHd508ReadsTheCardOnTheHitownClip() throws Exception {
        ShadowBuild.setModel("HD508");
        PartsManager.attach("/dev/ttyHSL1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<IDInfo> results = new ArrayList<>();
        new ScanIdCard(activity, results::add).scanIdCard(ScanIdCard.PHONE_SCAN);

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView prompt = dialog.findViewById(R.id.tv_dialog);
        await(() -> "请将二代证靠近感应区\n 读取信息".contentEquals(prompt.getText()), 10_000);
        // The card goes down only after the prompt appears, so a scan that is already running
        // reads it instead of finding it there at start.
        PartsManager.putCard("张三|1|01|19900102|江苏省苏州市姑苏区人民路100号|320508199001020011|"
                + "苏州市公安局姑苏分局|20150101|20350101");
        await(() -> !results.isEmpty(), 10_000);

        IDInfo info = results.get(0);
        assertEquals("张三", info.getName());
        // Sex and nation arrive as codes (1 and 01 here) and are expected back as text. Dates go
        // from yyyyMMdd to the year-month-day form, for example 20350101 becomes 2035年01月01日, and
        // the end date comes from the last field.
        assertEquals("男", info.getSex());
        assertEquals("汉", info.getNation());
        assertEquals("1990年01月02日", info.getBirthday());
        assertEquals("江苏省苏州市姑苏区人民路100号", info.getAddress());
        assertEquals("320508199001020011", info.getIdCode());
        assertEquals("苏州市公安局姑苏分局", info.getDepartment());
        assertEquals("2035年01月01日", info.getEndDate());
        assertNull("the stand-in decoder decodes no licensed photo", info.getPhoto());
        assertFalse("the dialog closes after the result", dialog.isShowing());
        // closing stops the reader: the card still lying on it is not read again
        long end = System.currentTimeMillis() + 1500;
        // Keeps the main looper running for 1.5 s with the card still in place. Any second
        // callback would show up in results.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, results.size());
    }

    @Test
    public void phoneScanOnH6wHandsTheCardLeftOnTheIdf203OverOnce() throws Exception {
        // The script prints "ready" once it is listening. Its stderr is inherited, so its errors
        // appear in the test output.
        Process module = new ProcessBuilder("python3", "stubs/devices/idf203.py")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        BufferedReader moduleSays = new BufferedReader(new InputStreamReader(module.getInputStream(), UTF_8));
        Writer toModule = new OutputStreamWriter(module.getOutputStream(), UTF_8);
        try {
            assertEquals("ready", moduleSays.readLine());
            // Unlike the first test, the card is already on the module before the scan starts.
            toModule.write("card 张三|1|01|19900102|江苏省苏州市姑苏区人民路100号|320508199001020011|"
                    + "苏州市公安局姑苏分局|20150101|20350101\n");
            toModule.flush();
            ShadowBuild.setModel("H6W");
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            List<IDInfo> results = new ArrayList<>();
            new ScanIdCard(activity, results::add).scanIdCard(ScanIdCard.PHONE_SCAN);
            Dialog dialog = ShadowDialog.getLatestDialog();
            await(() -> !results.isEmpty(), 15_000);

            assertEquals("张三", results.get(0).getName());
            assertEquals("320508199001020011", results.get(0).getIdCode());
            assertEquals("2035年01月01日", results.get(0).getEndDate());
            assertFalse(dialog.isShowing());
            // the driver keeps reading the card left on the module until the scan's exit powers it off
            assertEquals("power on", moduleSays.readLine());
            assertEquals("power off", moduleSays.readLine());
            shadowOf(Looper.getMainLooper()).idle(); // the reads posted before that
            assertEquals(1, results.size());
        } finally {
            toModule.close(); // the module goes when its input ends
            // Waits at most 5 s for the script to exit after its input closes.
            module.waitFor(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void otherModelsAndScanTypes() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<IDInfo> results = new ArrayList<>();

        // tf_S310: the GuoTeng reader, whose card gives the whole validity range
        ShadowBuild.setModel("tf_S310");
        GtTermb.attach("/dev/ttyHSL1");
        new ScanIdCard(activity, results::add).scanIdCard(ScanIdCard.PHONE_SCAN);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView prompt = dialog.findViewById(R.id.tv_dialog);
        await(() -> "请将卡放在感应区域！".contentEquals(prompt.getText()), 5_000);
        // This reader's card gives sex and nation as text and the validity as one range. The
        // expected results differ too: the birthday uses dashes, and the end date holds the whole
        // range with dots.
        GtTermb.putCard("王五|男|汉|19851109|江苏省苏州市吴中区东吴北路9号|320506198511090033|"
                + "苏州市公安局吴中分局|20100315-20300315|", null);
        await(() -> !results.isEmpty(), 5_000);
        assertEquals("王五", results.get(0).getName());
        assertEquals("1985-11-09", results.get(0).getBirthday());
        assertEquals("2010.03.15-2030.03.15", results.get(0).getEndDate());
        assertFalse(dialog.isShowing());

        // a model without a known reader, and an unknown scan type: a toast and no dialog
        ShadowBuild.setModel("Pixel 8");
        // Neither an unsupported model nor scan type 3 opens a dialog. The latest dialog is still
        // the earlier one, and no result is added.
        new ScanIdCard(activity, results::add).scanIdCard(ScanIdCard.PHONE_SCAN);
        assertEquals("此手机硬件不支持", ShadowToast.getTextOfLatestToast());
        new ScanIdCard(activity, results::add).scanIdCard(3);
        assertEquals("请选择扫描方式", ShadowToast.getTextOfLatestToast());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(1, results.size());
    }

    @Test
    public void bluetoothScanReadsThePairedReader() throws Exception {
        // Grants BLUETOOTH_CONNECT, enables the adapter and bonds exactly one device, which is the
        // setup this test gives the bluetooth scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        ShadowBluetoothIdReader.putCard("张三|1|01|19900102|江苏省苏州市姑苏区人民路100号|320508199001020011|"
                + "苏州市公安局姑苏分局|20150101|20350101");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<IDInfo> results = new ArrayList<>();
        new ScanIdCard(activity, results::add).scanIdCard(ScanIdCard.BLUETOOTH_SCAN);
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> !results.isEmpty(), 5_000);

        assertEquals("张三", results.get(0).getName());
        assertEquals("320508199001020011", results.get(0).getIdCode());
        assertEquals("2035年01月01日", results.get(0).getEndDate());
        assertFalse(dialog.isShowing());

        // a second scan connects again and reads the card now on the reader
        ShadowBluetoothIdReader.putCard("李四|2|01|19920304|江苏省苏州市吴中区东吴北路9号|320506199203040022|"
                + "苏州市公安局吴中分局|20160101|20360101");
        // A new ScanIdCard for the second scan. The second expected ID code shows it read the card
        // put down after the first scan, not the earlier one.
        new ScanIdCard(activity, results::add).scanIdCard(ScanIdCard.BLUETOOTH_SCAN);
        await(() -> results.size() == 2, 5_000);
        assertEquals("320506199203040022", results.get(1).getIdCode());
    }
}
