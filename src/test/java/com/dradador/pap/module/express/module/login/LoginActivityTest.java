/*
 * Drives the login screen through an SMS sign-in against the test backend: a rejected phone
 * number, a sent code, a wrong code that keeps the courier signed out, and the right code that
 * opens the main screen and stores the account. Each step clicks a button, runs the main looper,
 * and then waits until the reply shows in a toast, a button state or the activity finishing.
 */
package com.dradador.pap.module.express.module.login;

import static com.dradador.pap.module.express.ExpressTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.express.ExpressTests;
import com.dradador.pap.module.express.config.PrefModule;
import com.dradador.pap.module.express.module.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * SMS login: the phone is checked, the backend sends a code, and the right code signs the courier
 * in and opens the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Resets shared test state and logs out first, so the signed-out checks do not see a
        // session left by an earlier test.
        ExpressTests.reset();
        PrefModule.getModule().logout();
    }

    /**
     * Clicks a view and then runs the tasks queued on the main looper, so toasts and handlers
     * posted by the click exist before the next assertion.
     */
    private static void click(LoginActivity login, int id) {
        login.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsCodeSignsTheCourierIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = login.findViewById(R.id.et_phone);
        EditText code = login.findViewById(R.id.et_vaild);
        final TextView send = login.findViewById(R.id.btn_sendCode);

        phone.setText("12812345678");
        click(login, R.id.btn_sendCode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText(ExpressTests.ZHANG[0]);
        click(login, R.id.btn_sendCode);
        // The disabled send button is the sign that the code request finished; only then are the
        // toast and the stored code checked.
        idleUntil("code sent", () -> !send.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // Reads the code that the test backend recorded for this phone.
        String sent = ExpressTests.find("sms", "phone", ExpressTests.ZHANG[0]).getString("code");

        // Picks a code other than the sent one: if the sent code is 000000 the wrong code is
        // 111111, otherwise it is 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        idleUntil("wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(PrefModule.getModule().getLoginStatus());

        code.setText(sent);
        click(login, R.id.btn_login);
        idleUntil("signed in", () -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        PrefModule account = PrefModule.getModule();
        assertTrue(account.getLoginStatus());
        assertEquals("张明", account.getUsername());
        assertEquals("E1001", account.getDbId());
        assertEquals("1", account.getUploadDataMode());
    }
}
