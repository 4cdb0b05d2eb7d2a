/*
 * Confirms a web login on ScanLoginActivity and checks that the backend replacement stored the
 * token together with the guid the main app holds for its user.
 */
package com.dradador.pap.module.express.module;

import static com.dradador.pap.module.express.ExpressTests.find;
import static com.dradador.pap.module.express.ExpressTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dradador.pap.R;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.express.ExpressTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Confirming a web login whose QR code the main app scanned: the token goes to the member service
 * with the signed-in user's guid.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanLoginActivityTest {

    @Before
    public void setUp() throws Exception {
        ExpressTests.reset();
    }

    @Test
    public void confirmSendsTheTokenWithTheUsersGuid() throws Exception {
        SharePrefManager.setGuid("user-guid-7");
        // A token made from the current time keeps this run's record apart from any earlier ones,
        // since find returns the last record whose token matches.
        final String token = "T" + System.currentTimeMillis();
        final ScanLoginActivity confirm = Robolectric.buildActivity(ScanLoginActivity.class,
                new Intent().putExtra("token", token)).setup().get();
        confirm.findViewById(R.id.btn_login_confirm).performClick();
        // The screen finishing is the sign that the confirmation round trip is over, after which
        // the stored record can be read.
        idleUntil("login confirmed", confirm::isFinishing);
        assertEquals("user-guid-7", find("express/scanlogin", "token", token).getString("guid"));
    }
}
