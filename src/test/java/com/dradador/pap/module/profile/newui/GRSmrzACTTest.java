/*
 * Tests the real-name step in two ways. One test registers a person who is not real-named, logs in
 * through LoginACT with password and picture captcha, follows the login to GRSmrzACT and submits
 * the matching name and ID number. The other builds GRSmrzACT directly and checks that two ID
 * numbers each raise the id_num_error toast without the screen finishing. The captcha key is read
 * from LoginACT's private random field by reflection, and ProfileBackend gives the captcha text
 * held under that key.
 */
package com.dradador.pap.module.profile.newui;

import static com.dradador.pap.module.profile.ProfileBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dradador.pap.R;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.profile.ProfileBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Real-name check: a personal account that is not real-named is sent from its login to GRSmrzACT,
 * whose name and ID number the backend checks against the population register; and the ID number
 * rule (GB 11643 check character) that stops a request.
 */
@RunWith(RobolectricTestRunner.class)
public class GRSmrzACTTest {

    @After
    public void settle() {
        ProfileBackend.settle();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void unverifiedPersonIsSentToTheRealNameCheck() throws Exception {
        String name = ProfileBackend.newName("gr");
        String[] person = ProfileBackend.PEOPLE[3];
        // The account is registered with PEOPLE row 3 but not real-named, which is the state this
        // test expects the login to route to GRSmrzACT.
        ProfileBackend.register(name, ProfileBackend.newPhone(), "Gr123456", person);

        SharePrefManager.setAutoLogin(false);
        ActivityController<LoginACT> controller = Robolectric.buildActivity(LoginACT.class, new Intent()).setup();
        LoginACT login = controller.get();
        // Switches the login screen to account and password. The captcha is awaited after the
        // switch, under the key the screen holds at that moment.
        login.findViewById(R.id.tv_account).performClick();
        Field random = LoginACT.class.getDeclaredField("random");
        random.setAccessible(true);
        // random is read again on each poll rather than once, so a key that changes with the
        // switch is still followed.
        await("the picture captcha", () -> ProfileBackend.captcha((String) random.get(login)) != null);
        type(login, R.id.et_account, name);
        type(login, R.id.et_pwd, "Gr123456");
        type(login, R.id.et_captcha_pwd, ProfileBackend.captcha((String) random.get(login)));
        login.findViewById(R.id.btn_login).performClick();

        // peek leaves the intent queued so that the next line can take it.
        await("the real-name screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(GRSmrzACT.class.getName(), opened.getComponent().getClassName());
        // The login screen is torn down before the next screen is built from its intent.
        controller.pause().stop().destroy();

        GRSmrzACT check = Robolectric.buildActivity(GRSmrzACT.class, opened).setup().get();
        // The username carried by the login's intent must appear in et_name.
        assertEquals(name, ((EditText) check.findViewById(R.id.et_name)).getText().toString());
        type(check, R.id.et_real_name, person[0]);
        type(check, R.id.et_id_num, person[1]);
        check.findViewById(R.id.btn_next).performClick();

        await("the check", check::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        // Success needs all three: the screen finished, the latest toast is the success text, and
        // the backend stored an account/realName request for this loginId.
        assertTrue(ProfileBackend.stored("account/realName", "loginId", name));
    }

    @Test
    public void idNumberWithWrongCheckCharacterIsNotSent() throws Exception {
        // A username extra is passed because the screen is built without a login before it. The
        // test only checks toasts and finishing, not the backend.
        GRSmrzACT check = Robolectric.buildActivity(GRSmrzACT.class,
                new Intent().putExtra("username", "nobody")).setup().get();
        type(check, R.id.et_real_name, "孙七");
        type(check, R.id.et_id_num, "320508198801010058");
        check.findViewById(R.id.btn_next).performClick();
        assertEquals(check.getString(R.string.id_num_error), ShadowToast.getTextOfLatestToast());

        // An await whose condition holds at once stands between the two clicks, so that the button
        // can take the second click.
        await("the click to be taken again", () -> true);
        type(check, R.id.et_id_num, "320508198813010057");
        check.findViewById(R.id.btn_next).performClick();
        assertEquals(check.getString(R.string.id_num_error), ShadowToast.getTextOfLatestToast());
        // Neither number may let the screen finish.
        assertFalse(check.isFinishing());
    }
}
