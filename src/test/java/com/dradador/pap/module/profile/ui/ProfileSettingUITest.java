/*
 * Robolectric tests that drive the profile settings screen of a signed-in account against
 * ProfileBackend, and follow it into the password change and phone re-binding screens. Each test
 * first signs in through ProfileBackend, then builds ProfileSettingUI with setup(). It types into
 * fields and clicks, and polls with await until the screen under test finishes. The result is then
 * checked in up to three places: the toast, AccountModule's account or the SharePrefManager login
 * flag, and what ProfileBackend reports as stored. Screens opened for a result are popped from the
 * Robolectric shadow and built with that same intent, and their result is handed back to
 * ProfileSettingUI to check how it reacts.
 */
package com.dradador.pap.module.profile.ui;

import static com.dradador.pap.module.profile.ProfileBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.profile.ProfileBackend;
import com.dradador.pap.module.profile.newui.LoginACT;
import com.dradador.pap.widget.titlebar.TitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile of a signed-in account: show and save it with a new mobile number (SMS code),
 * change the password from the title bar, re-bind the phone of an app-registered account.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingUITest {

    /**
     * JUnit runs this after each test even when an assertion stopped it early, so
     * ProfileBackend.settle is reached on every path.
     */
    @After
    public void settle() {
        ProfileBackend.settle();
    }

    /**
     * The cast makes a test fail with ClassCastException if the id names a view that is not an
     * EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Works for EditText fields too, since EditText extends TextView; it is used that way on
     * et_real_name.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileIsShownAndSavedWithNewMobile() throws Exception {
        // Sign-in must come before setup(), because setup() runs the activity's create and resume
        // steps, which show the signed-in account.
        ProfileBackend.signIn("zhangsan", "Abc12345");
        ProfileSettingUI profile = Robolectric.buildActivity(ProfileSettingUI.class).setup().get();
        // For this account the label reads as a personal name; the company account in the next
        // test shows a different label at the same id.
        assertEquals("真实姓名：", text(profile, R.id.tv_real_name));
        assertEquals("张三", text(profile, R.id.realname));
        assertEquals("zhangsan", text(profile, R.id.et_real_name));
        // The captcha button stays hidden while the mobile field is unchanged; typing a new number
        // is what reveals the SMS row.
        assertEquals(View.GONE, profile.findViewById(R.id.bu_captcha).getVisibility());

        // A fresh number from ProfileBackend, so the save really changes the mobile.
        String mobile = ProfileBackend.newPhone();
        type(profile, R.id.et_mobile_, mobile);
        // Checked straight after setText, so the screen must react to the text change
        // synchronously.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_sms_code).getVisibility());
        profile.findViewById(R.id.bu_captcha).performClick();
        // The SMS is sent in the background; await polls until ProfileBackend has a code for this
        // number under the "sendMess:2" key, and the next line reads the same code again.
        await("the SMS code", () -> ProfileBackend.sms(mobile, "sendMess:2") != null);
        type(profile, R.id.et_sms_code, ProfileBackend.sms(mobile, "sendMess:2"));
        type(profile, R.id.et_contactpeople, "张三的家人");
        profile.findViewById(R.id.btn_save).performClick();

        // The save is asynchronous and the screen finishes only after it, so isFinishing serves as
        // the completion signal.
        await("the save", profile::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The new mobile must reach the local account as well as the backend store checked below.
        assertEquals(mobile, AccountModule.getModule().getAccount().getMobile());
        assertEquals("张三的家人", AccountModule.getModule().getAccount().getContacts());
        assertTrue(ProfileBackend.stored("account/profile", "mobile", mobile));
    }

    @Test
    public void passwordIsChangedFromTheTitleBar() throws Exception {
        String name = ProfileBackend.newName("qy");
        // Registered with a null fourth argument, unlike the person array used for the
        // app-registered account in the last test.
        ProfileBackend.register(name, ProfileBackend.newPhone(), "Qy123456", null);
        ProfileBackend.signIn(name, "Qy123456");
        ProfileSettingUI profile = Robolectric.buildActivity(ProfileSettingUI.class).setup().get();
        assertEquals("企业名称：", text(profile, R.id.tv_real_name));

        ((TitleBar) profile.findViewById(R.id.tb_title)).getMtvOper().performClick();
        // The title bar operation button starts ModifyPasswordUI for a result; this call pops that
        // request from the shadow.
        ShadowActivity.IntentForResult opened = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(ModifyPasswordUI.class.getName(), opened.intent.getComponent().getClassName());
        // Built with the popped intent so ModifyPasswordUI gets whatever extras ProfileSettingUI
        // put in.
        ModifyPasswordUI modify = Robolectric.buildActivity(ModifyPasswordUI.class, opened.intent).setup().get();
        type(modify, R.id.et_old_password, "Qy123456");
        type(modify, R.id.et_new_password, "Qy654321");
        type(modify, R.id.et_confirm_password, "Qy654321");
        modify.findViewById(R.id.btn_edit).performClick();

        await("the change", modify::isFinishing);
        // ProfileSettingUI is expected to react to result code 101, which is fed back to it below.
        assertEquals(101, shadowOf(modify).getResultCode());
        assertTrue(ProfileBackend.stored("account/password", "loginId", name));
        // Replays ModifyPasswordUI's own code and data into ProfileSettingUI; in response it must
        // finish, clear the login flag and start LoginACT.
        shadowOf(profile).receiveResult(opened.intent, shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
        assertTrue(profile.isFinishing());
        assertFalse(SharePrefManager.isLogin());
        assertEquals(LoginACT.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        // Signing in with the new password shows the change took effect on the backend.
        ProfileBackend.signIn(name, "Qy654321");
    }

    @Test
    public void appRegisteredPersonRebindsPhone() throws Exception {
        String name = ProfileBackend.newName("gr");
        String phone = ProfileBackend.newPhone();
        // The fifth entry of ProfileBackend.PEOPLE; its element 1 is typed as the ID card number
        // on the bind screen.
        String[] person = ProfileBackend.PEOPLE[4];
        ProfileBackend.register(name, phone, "Gr123456", person);
        ProfileBackend.realName(name, person);
        // Signed in by phone alone, which is the number the bind screen must show as the old one.
        ProfileBackend.signIn(phone);
        ProfileSettingUI profile = Robolectric.buildActivity(ProfileSettingUI.class).setup().get();
        // The bind-phone row is visible for this app-registered person account.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.linear_bindtel).getVisibility());

        profile.findViewById(R.id.linear_bindtel).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(profile).getNextStartedActivityForResult();
        BindTelUI bind = Robolectric.buildActivity(BindTelUI.class, opened.intent).setup().get();
        assertEquals(phone, text(bind, R.id.et_oldtel));
        String newPhone = ProfileBackend.newPhone();
        type(bind, R.id.et_newtel, newPhone);
        type(bind, R.id.et_IDCard, person[1]);
        bind.findViewById(R.id.bu_getvalidate).performClick();
        // Same polling as the profile test, under the "sendMess:1" key this time.
        await("the SMS code", () -> ProfileBackend.sms(newPhone, "sendMess:1") != null);
        type(bind, R.id.et_validate, ProfileBackend.sms(newPhone, "sendMess:1"));
        bind.findViewById(R.id.bu_bind).performClick();

        await("the re-binding", bind::isFinishing);
        // Re-binding ends the session: the screen returns RESULT_OK and the login flag is already
        // cleared before ProfileSettingUI sees the result.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertFalse(SharePrefManager.isLogin());
        assertTrue(ProfileBackend.stored("account/rebind", "mobile", newPhone));
        // Passing RESULT_OK with no data back to ProfileSettingUI must send the user to LoginACT.
        shadowOf(profile).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals(LoginACT.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
