/*
 * Drives the courier's main screen and the separate NFC screen as a signed-in courier on a phone
 * that reports NFC. Each test starts from the state ExpressTests.reset leaves, taps tabs and
 * buttons only through tap, so each one must first pass onScreen, and hands NFC tags to the
 * activity as new intents built by tag. Card data comes either from a JSON MIME record on the tag
 * or, after a text record that holds no card, from an OCR result sent back to the activity. The
 * assertions then read the form fields or the activity's result.
 */
package com.dradador.pap.module.express.module;

import static com.dradador.pap.module.express.ExpressTests.idleUntil;
import static com.dradador.pap.module.express.ExpressTests.onScreen;
import static com.dradador.pap.module.express.ExpressTests.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevan.ocr.OCRModuleUtil;
import com.dradador.pap.R;
import com.dradador.pap.module.express.ExpressTests;
import com.dradador.pap.module.express.module.circular.CircularFragment;
import com.dradador.pap.module.express.module.enregister.citypicker.NFCActicity;
import com.dradador.pap.module.express.module.pcenter.PersonCenterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.nio.charset.StandardCharsets;

/**
 * The courier's main screen: its three tabs, and the sender's ID card read by NFC or, when the
 * card cannot be read, by the OCR app; the same on the NFC screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * reset nulls the module fields that AccountModule.getModule() goes through, so signIn has to
     * come after it to land in this test's Application.
     */
    @Before
    public void setUp() throws Exception {
        ExpressTests.reset();
        ExpressTests.signIn(ExpressTests.ZHANG, "1");
        // The phone has NFC.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // Two separate flags: the system feature answers package manager queries, and the shadow's
        // hardware flag lets the NfcAdapter shadow report hardware, which the getDefaultAdapter
        // calls below depend on.
        ShadowNfcAdapter.setNfcHardwareExists(true);
    }

    /**
     * Builds the intent Android sends when an NDEF tag is discovered, holding one message with the
     * single given record; the tests hand it over with controller.newIntent, the way foreground
     * dispatch delivers it.
     */
    private static Intent tag(NdefRecord record) {
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});
        return intent;
    }

    @Test
    public void tabsSwitchAndTheIdCardIsReadByNfcOrOcr() throws Exception {
        ActivityController<MainActivity> controller = ExpressTests.start();
        final MainActivity main = controller.get();
        TextView title = main.findViewById(R.id.titlebar_title);
        // The registration tab is the one selected when the main screen opens.
        assertEquals("寄件登记", title.getText().toString());

        tap(main.findViewById(R.id.rb_gggl));
        assertEquals("公告管理", title.getText().toString());
        // The tab fragments are found by their tags, "movie" for notices and "person" for the
        // personal center; isVisible proves the tap showed the fragment rather than only adding
        // it.
        Fragment notices = main.getSupportFragmentManager().findFragmentByTag("movie");
        assertTrue(notices instanceof CircularFragment && notices.isVisible());
        onScreen(notices.getView());

        tap(main.findViewById(R.id.rb_grzx));
        assertEquals("个人中心", title.getText().toString());
        Fragment center = main.getSupportFragmentManager().findFragmentByTag("person");
        assertTrue(center instanceof PersonCenterFragment && center.isVisible());
        // The name shown is the one signIn stored from the courier's array.
        assertEquals("张明", ((TextView) center.getView().findViewById(R.id.name)).getText().toString());

        tap(main.findViewById(R.id.rb_jjdj));
        assertEquals("寄件登记", title.getText().toString());
        // Final because the idleUntil lambda below reads the field.
        final EditText idNumber = main.findViewById(R.id.et_idCardScan);
        final EditText name = main.findViewById(R.id.et_cardname);

        // The NFC button readies the reader; a card laid on the phone fills the sender's ID number
        // and name.
        tap(main.findViewById(R.id.tv_nfc));
        // Tapping the NFC button has to enable foreground dispatch for this very activity, or tags
        // would not be routed to it.
        assertSame(main, shadowOf(NfcAdapter.getDefaultAdapter(main)).getEnabledActivity());
        // The MIME record carries the card as JSON with the keys name and cardNo, from which the
        // screen fills the ID number and name fields.
        controller.newIntent(tag(NdefRecord.createMime("application/json",
                "{\"name\":\"陈红\",\"cardNo\":\"320502199001011234\"}".getBytes(StandardCharsets.UTF_8))));
        // idleUntil instead of one idle, so that work the read posts later still runs before the
        // check gives up.
        idleUntil("card read", () -> "320502199001011234".equals(idNumber.getText().toString()));
        assertEquals("陈红", name.getText().toString());

        // A tag without card data offers the OCR app, whose answer fills the fields instead.
        controller.newIntent(tag(NdefRecord.createTextRecord("zh", "not a card")));
        idleUntil("read failure shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog failed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The ID field was filled by the first card, so finding it empty shows that the failed
        // read cleared it.
        assertEquals("", idNumber.getText().toString());
        tap(failed.getButton(DialogInterface.BUTTON_POSITIVE));
        // The dialog's positive button starts the OCR app for a result; the intent is taken back
        // so the answer can be matched to it.
        Intent ocr = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(OCRModuleUtil.ACTION_SCAN, ocr.getAction());
        // The OCR answer comes back with result code 1033 and the extras sfzh and xm, which the
        // screen copies into the ID number and name fields.
        shadowOf(main).receiveResult(ocr, 1033,
                new Intent().putExtra("sfzh", "32050619850312002X").putExtra("xm", "周立"));
        // Lets anything the result handler posted run before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("32050619850312002X", idNumber.getText().toString());
        assertEquals("周立", name.getText().toString());
    }

    @Test
    public void theNfcScreenReadsTheCardOrHandsOverToOcr() throws Exception {
        ActivityController<NFCActicity> controller = Robolectric.buildActivity(NFCActicity.class).setup();
        NFCActicity nfc = controller.get();
        tap(nfc.findViewById(R.id.btn));
        assertSame(nfc, shadowOf(NfcAdapter.getDefaultAdapter(nfc)).getEnabledActivity());
        controller.newIntent(tag(NdefRecord.createMime("application/json",
                "{\"name\":\"陈红\",\"cardNo\":\"320502199001011234\"}".getBytes(StandardCharsets.UTF_8))));
        // A readable card makes this screen finish itself, so isFinishing marks the end of the
        // read.
        idleUntil("card read", nfc::isFinishing);
        assertEquals(401, shadowOf(nfc).getResultCode());
        assertEquals("320502199001011234", shadowOf(nfc).getResultIntent().getStringExtra("cardNo"));

        // A tag without card data is reported on the screen; the OCR button reads the card instead.
        controller = Robolectric.buildActivity(NFCActicity.class).setup();
        // A fresh screen is built because the first one has already finished.
        nfc = controller.get();
        tap(nfc.findViewById(R.id.btn));
        controller.newIntent(tag(NdefRecord.createTextRecord("zh", "not a card")));
        final TextView result = nfc.findViewById(R.id.tv_nfcreslut);
        // Unlike the main screen, no dialog appears here: the failure is written into the result
        // text, which must also be visible.
        idleUntil("read failure shown", () -> result.getText().toString().startsWith("读卡失败"));
        onScreen(result);
        tap(nfc.findViewById(R.id.orcbtn));
        Intent ocr = shadowOf(nfc).getNextStartedActivityForResult().intent;
        assertEquals(OCRModuleUtil.ACTION_SCAN, ocr.getAction());
        // The screen finishes straight after receiving the OCR result, with no idle in between.
        shadowOf(nfc).receiveResult(ocr, 1033, new Intent().putExtra("sfzh", "32050619850312002X").putExtra("xm", "周立"));
        assertTrue(nfc.isFinishing());
    }
}
