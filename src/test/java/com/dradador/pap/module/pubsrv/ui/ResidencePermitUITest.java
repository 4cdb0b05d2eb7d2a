/*
 * Tests the residence permit query screen, reusing PublicQueriesTest's static helpers to start
 * screens, pop intents, type, read text, wait and build QR pictures. One test fills the ID field
 * from a scanned QR picture, queries, and checks the fields shown on ResidencePermitInfoUI. The
 * other checks that an unknown number and a blank field each give a toast and open nothing.
 */
package com.dradador.pap.module.pubsrv.ui;

import static com.dradador.pap.module.pubsrv.ui.PublicQueriesTest.next;
import static com.dradador.pap.module.pubsrv.ui.PublicQueriesTest.qrPicture;
import static com.dradador.pap.module.pubsrv.ui.PublicQueriesTest.start;
import static com.dradador.pap.module.pubsrv.ui.PublicQueriesTest.text;
import static com.dradador.pap.module.pubsrv.ui.PublicQueriesTest.type;
import static com.dradador.pap.module.pubsrv.ui.PublicQueriesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dradador.pap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Residence permit query (PMSelect/GetJZZInfo on the backend replacement).
 */
@RunWith(RobolectricTestRunner.class)
public class ResidencePermitUITest {

    @Test
    public void scannedIdNumberShowsThePermit() throws Exception {
        final ResidencePermitUI query = start(ResidencePermitUI.class, null);
        query.findViewById(R.id.bt_chaxun_code).performClick();
        // The code button starts a capture request; the picture handed back holds the ID number as
        // a QR code.
        ShadowActivity.IntentForResult camera = shadowOf(query).getNextStartedActivityForResult();
        shadowOf(query).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", qrPicture("320502199502153011")));
        assertEquals("320502199502153011", text(query, R.id.IDNum));
        // The capture request is also on the shadow's plain started list; clearing it leaves only
        // what the query starts.
        shadowOf(query).clearNextStartedActivities();

        query.findViewById(R.id.bt_chaxun_normal).performClick();
        // peek leaves the intent in place, so next can still take it and check its class.
        waitFor(() -> shadowOf(query).peekNextStartedActivity() != null);
        ResidencePermitInfoUI info = start(ResidencePermitInfoUI.class, next(query, ResidencePermitInfoUI.class));
        assertEquals("陈明", text(info, R.id.name));
        assertEquals("男", text(info, R.id.sex));
        assertEquals("已制证", text(info, R.id.isPost));
        assertEquals("居住中", text(info, R.id.status));
    }

    @Test
    public void unknownOrMissingNumberIsToldAndOpensNothing() throws Exception {
        ResidencePermitUI query = start(ResidencePermitUI.class, null);
        type(query, R.id.IDNum, "32050819880512123X");
        query.findViewById(R.id.bt_chaxun_normal).performClick();
        // The backend answer arrives asynchronously, so the toast is polled for rather than read
        // at once.
        waitFor(() -> "未查询到居住证信息".equals(ShadowToast.getTextOfLatestToast()));

        // A blank number is rejected on the screen itself.
        type(query, R.id.IDNum, " ");
        query.findViewById(R.id.bt_chaxun_normal).performClick();
        waitFor(() -> "请输入身份证号码".equals(ShadowToast.getTextOfLatestToast()));
        // Neither attempt started the info screen.
        assertNull(shadowOf(query).getNextStartedActivity());
    }
}
