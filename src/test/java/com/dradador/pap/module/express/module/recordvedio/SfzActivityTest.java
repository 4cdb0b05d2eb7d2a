/*
 * Checks the ID form before the video: an ID number the certification service refuses starts no
 * screen, and an accepted one opens the recording screen with the name and number as extras.
 */
package com.dradador.pap.module.express.module.recordvedio;

import static com.dradador.pap.module.express.ExpressTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dradador.pap.R;
import com.dradador.pap.module.express.ExpressTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The identity check before the video: the ID number is checked by the certification service, and
 * only a valid one leads to the recording screen with the name and number.
 */
@RunWith(RobolectricTestRunner.class)
public class SfzActivityTest {

    @Before
    public void setUp() throws Exception {
        ExpressTests.reset();
    }

    @Test
    public void aValidIdNumberOpensTheVideoScreen() throws Exception {
        final SfzActivity check = Robolectric.buildActivity(SfzActivity.class).setup().get();
        ((EditText) check.findViewById(R.id.et_xm)).setText("周立");
        EditText number = check.findViewById(R.id.et_sfz);

        number.setText("110105194912310021");
        check.findViewById(R.id.btn_commit).performClick();
        // Waits until the test backend has received the check for this number, then sleeps briefly
        // and idles the main looper so the reply is handled before asserting that nothing was
        // started.
        idleUntil("number refused", () -> ExpressTests.find("express/certified/sfzh", "sfzh", "110105194912310021") != null);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(check).getNextStartedActivity());

        number.setText("11010519491231002X");
        check.findViewById(R.id.btn_commit).performClick();
        final Intent[] next = new Intent[1];
        // A one-element array lets the lambda store the intent it waits for, since captured locals
        // must be effectively final.
        idleUntil("video screen", () -> (next[0] = shadowOf(check).getNextStartedActivity()) != null);
        assertEquals(RecordVedioActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("周立", next[0].getStringExtra("xm"));
        assertEquals("11010519491231002X", next[0].getStringExtra("sfz"));
    }
}
