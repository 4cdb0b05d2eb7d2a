package com.bratevan;

import android.app.Activity;

import com.bratevan.base.IDInfo;
import com.dradador.pap.Looping;
import com.hitown.hitownsdk.PartsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * README example: a caller of the reader library. On a phone with a built-in reader (HD508, then
 * H6W) the caller lays its own card on the reader's stand-in, scans with ScanIdCard and prints the
 * IDInfo it gets back. Not a test of the suite (its name matches no test pattern); run it with
 * -Dtest=ScanIdCardExample.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanIdCardExample {

    /** The caller's card: name|sex code|nation code|birth|address|ID number|office|valid from|valid to */
    private static final String CARD = "赵六|1|01|19780615|江苏省苏州市姑苏区干将西路1号|"
            + "320508197806150017|苏州市公安局姑苏分局|20180615|20380615";

    @Test
    public void run() throws Exception {
        // HD508: the Hitown back clip on the phone's UART
        ShadowBuild.setModel("HD508");
        PartsManager.attach("/dev/ttyHSL1");
        PartsManager.putCard(CARD);
        System.out.println("HD508: " + scan());

        // H6W: the IDF203 module (stubs/devices/idf203.py, run as root), fed on its input
        ShadowBuild.setModel("H6W");
        Process module = new ProcessBuilder("python3", "stubs/devices/idf203.py").start();
        new BufferedReader(new InputStreamReader(module.getInputStream())).readLine(); // "ready"
        Writer toModule = new OutputStreamWriter(module.getOutputStream(), StandardCharsets.UTF_8);
        toModule.write("card " + CARD + "\n");
        toModule.flush();
        System.out.println("H6W: " + scan());
    }

    private static IDInfo scan() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<IDInfo> result = new ArrayList<>();
        new ScanIdCard(activity, result::add).scanIdCard(ScanIdCard.PHONE_SCAN);
        Looping.waitUntil("the card read", () -> !result.isEmpty());
        return result.get(0);
    }
}
