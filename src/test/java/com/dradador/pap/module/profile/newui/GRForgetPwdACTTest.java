/*
 * Registers a fresh personal account through ProfileBackend, then walks the forgotten-password
 * flow screen by screen: LoginACT, GRForgetPwdACT and ForgetPwdEndACT. Each activity is built by
 * hand from the intent the previous one started, because Robolectric only records started
 * activities. The backend's records and its login endpoint then show that the reset took effect:
 * the old password is refused and the new one accepted. A second test starts ForgetPwdEndACT
 * directly with made-up extras and checks that the local password rules reject bad input before
 * anything is started.
 */
package com.dradador.pap.module.profile.newui;

import static com.dradador.pap.module.profile.ProfileBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.R;
import com.dradador.pap.module.profile.ProfileBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgotten password of a personal account, from LoginACT's link: identity, SMS code, the new
 * password that the next login checks; and the new password's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class GRForgetPwdACTTest {

    @After
    public void settle() {
        ProfileBackend.settle();
    }

    /**
     * Sets the text directly, so no key events or focus changes take place.
     */
    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Whether the backend takes the password for the account (its answer is not the wrong-password one). */
    private static boolean passwordTaken(String name, String password) throws Exception {
        // Each check needs its own captcha key, whose code is read back from the backend's
        // records.
        String key = ProfileBackend.newCaptcha();
        JSONObject answer = ProfileBackend.get(ProfileBackend.HTTP + "szgawx/api/account/wxAuth?acountId=" + name
                + "&PASSWORD=" + password + "&vercodeGuid=" + key + "&verificationCode=" + ProfileBackend.captcha(key));
        // Only the wrong-password message counts as a refusal. Any other answer, an error
        // included, reads as the password being accepted.
        return !"用户名或密码错误".equals(answer.getString("message"));
    }

    @Test
    public void personResetsPasswordWithSmsCode() throws Exception {
        String name = ProfileBackend.newName("gr");
        String phone = ProfileBackend.newPhone();
        // A real person from the register, since the reset asks for a real name and ID number that
        // match the account.
        String[] person = ProfileBackend.PEOPLE[2];
        // The old password is set here so that a later check can show the backend refuses it.
        ProfileBackend.register(name, phone, "Old12345", person);

        LoginACT login = Robolectric.buildActivity(LoginACT.class, new Intent()).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(GRForgetPwdACT.class.getName(), opened.getComponent().getClassName());

        GRForgetPwdACT forget = Robolectric.buildActivity(GRForgetPwdACT.class, opened).setup().get();
        type(forget, R.id.et_name, name);
        type(forget, R.id.et_real_name, person[0]);
        type(forget, R.id.et_id_num, person[1]);
        type(forget, R.id.et_phone, phone);
        forget.findViewById(R.id.tv_send_code).performClick();
        // Polls the backend's SMS records for a code sent to this phone for the password-reset
        // purpose.
        await("the SMS code", () -> ProfileBackend.sms(phone, "FORGET_PASSWORD_") != null);
        type(forget, R.id.et_sms_code, ProfileBackend.sms(phone, "FORGET_PASSWORD_"));
        forget.findViewById(R.id.btn_next).performClick();
        // GRForgetPwdACT finishes only once the backend accepts the code. Before that, it starts
        // the next screen.
        await("the code check", forget::isFinishing);

        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(ForgetPwdEndACT.class.getName(), next.getComponent().getClassName());
        // The next screen gets the login name, not the phone number, as accountId.
        assertEquals(name, next.getStringExtra("accountId"));
        ForgetPwdEndACT end = Robolectric.buildActivity(ForgetPwdEndACT.class, next).setup().get();
        type(end, R.id.et_pwd, "New12345");
        type(end, R.id.et_pwd_confirm, "New12345");
        end.findViewById(R.id.btn_next).performClick();

        await("the reset", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful reset the app returns to the login screen.
        assertEquals(LoginACT.class.getName(), shadowOf(end).getNextStartedActivity().getComponent().getClassName());
        // The backend records the reset under the account's loginId.
        assertTrue(ProfileBackend.stored("account/reset", "loginId", name));
        assertFalse(passwordTaken(name, "Old12345"));
        assertTrue(passwordTaken(name, "New12345"));
    }

    @Test
    public void newPasswordMustFollowTheRules() throws Exception {
        // With these extras, either a rule check fails locally or no account matches.
        Intent intent = new Intent().putExtra("accountId", "nobody").putExtra("guid", "none");
        ForgetPwdEndACT end = Robolectric.buildActivity(ForgetPwdEndACT.class, intent).setup().get();

        type(end, R.id.et_pwd, "12345678");
        type(end, R.id.et_pwd_confirm, "12345678");
        end.findViewById(R.id.btn_next).performClick();
        // The toast is read right after the click with no waiting, so this rule is checked on the
        // main thread before any request.
        assertEquals(end.getString(R.string.invalidatepwdToast), ShadowToast.getTextOfLatestToast());

        // A condition that is always true makes await idle the main looper once and return. That
        // lets the posted click re-enabling run before the second click.
        await("the click to be taken again", () -> true);
        type(end, R.id.et_pwd, "New12345");
        type(end, R.id.et_pwd_confirm, "New54321");
        end.findViewById(R.id.btn_next).performClick();
        // Passwords that follow the rules but differ from each other get their own toast.
        assertEquals(end.getString(R.string.dif_newpasswd_oldpasswd), ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt started another screen.
        assertNull(shadowOf(end).getNextStartedActivity());
    }
}
