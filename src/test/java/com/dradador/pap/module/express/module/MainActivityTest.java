package com.dradador.pap.module.express.module;

import static com.dradador.pap.module.express.ExpressTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.dradador.pap.module.express.module.pcenter.PersonCenterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

/**
 * The courier's main screen: its three tabs, and the sender's ID card read by NFC or, when the
 * card cannot be read, by the OCR app.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        ExpressTests.reset();
        ExpressTests.signIn(ExpressTests.ZHANG, "1");
    }

    private static Intent tag(NdefRecord record) {
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{new NdefMessage(record)});
        return intent;
    }

    @Test
    public void tabsSwitchAndTheIdCardIsReadByNfcOrOcr() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        TextView title = main.findViewById(R.id.titlebar_title);
        assertEquals("寄件登记", title.getText().toString());

        main.findViewById(R.id.rb_gggl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("公告管理", title.getText().toString());
        Fragment notices = main.getSupportFragmentManager().findFragmentByTag("movie");
        assertTrue(notices instanceof CircularFragment && notices.isVisible());

        main.findViewById(R.id.rb_grzx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("个人中心", title.getText().toString());
        Fragment center = main.getSupportFragmentManager().findFragmentByTag("person");
        assertTrue(center instanceof PersonCenterFragment && center.isVisible());
        assertEquals("张明", ((TextView) center.getView().findViewById(R.id.name)).getText().toString());

        main.findViewById(R.id.rb_jjdj).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("寄件登记", title.getText().toString());
        final EditText idNumber = main.findViewById(R.id.et_idCardScan);
        final EditText name = main.findViewById(R.id.et_cardname);

        // A card laid on the phone fills the sender's ID number and name.
        controller.newIntent(tag(NdefRecord.createMime("application/json",
                "{\"name\":\"陈红\",\"cardNo\":\"320502199001011234\"}".getBytes(StandardCharsets.UTF_8))));
        idleUntil("card read", () -> "320502199001011234".equals(idNumber.getText().toString()));
        assertEquals("陈红", name.getText().toString());

        // A tag without card data offers the OCR app, whose answer fills the fields instead.
        controller.newIntent(tag(NdefRecord.createTextRecord("zh", "not a card")));
        idleUntil("read failure shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog failed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("", idNumber.getText().toString());
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ocr = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(OCRModuleUtil.ACTION_SCAN, ocr.getAction());
        shadowOf(main).receiveResult(ocr, 1033,
                new Intent().putExtra("sfzh", "32050619850312002X").putExtra("xm", "周立"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("32050619850312002X", idNumber.getText().toString());
        assertEquals("周立", name.getText().toString());
    }
}
