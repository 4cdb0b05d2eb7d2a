/*
 * Drives personal registration end to end under Robolectric. openForm clicks agree on the
 * agreement screen and builds the form from the intent that click started. fill types the fields,
 * accepts the city picker and requests an SMS code. Each test then submits either the real code or
 * a different one. ProfileBackend supplies fresh names and phones, reads the code that was sent
 * and reports what the backend stored, and its settle runs after every test.
 */
package com.dradador.pap.module.profile.newui;

import static com.dradador.pap.module.profile.ProfileBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.profile.ProfileBackend;
import com.dradador.pap.module.profile.ui.RegisterAgrementUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Personal registration: the agreement, the form with the city picker and the SMS code, the
 * result screen; and the refusal of a wrong SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class GRRegisterACT01Test {

    /**
     * Every test ends with the same ProfileBackend.settle call, whatever requests it left running.
     */
    @After
    public void settle() {
        ProfileBackend.settle();
    }

    private GRRegisterACT01 openForm() {
        // The loginType extra "gr" asks for the personal path, and the assertion below checks that
        // agreeing starts GRRegisterACT01.
        RegisterAgrementUI agreement = Robolectric.buildActivity(RegisterAgrementUI.class,
                new Intent().putExtra("loginType", "gr")).setup().get();
        agreement.findViewById(R.id.btn_agree).performClick();
        Intent next = shadowOf(agreement).getNextStartedActivity();
        assertEquals(GRRegisterACT01.class.getName(), next.getComponent().getClassName());
        // The form is built from the very intent the agreement started, so any extras it carries
        // reach the form as in the app.
        return Robolectric.buildActivity(GRRegisterACT01.class, next).setup().get();
    }

    private void fill(GRRegisterACT01 form, String name, String phone) throws Exception {
        type(form, R.id.et_name, name);
        type(form, R.id.et_phone, phone);
        form.findViewById(R.id.tv_location).performClick();
        // The location click shows an AlertDialog, and the latest one is taken as the picker. Its
        // positive button accepts the entry already selected, whose text the first test checks.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(form, R.id.et_pwd, "Gr123456");
        type(form, R.id.et_pwd_confirm, "Gr123456");
        // Real name and ID number come from the same PEOPLE row, so the pair belongs to one
        // person.
        type(form, R.id.et_real_name, ProfileBackend.PEOPLE[1][0]);
        type(form, R.id.et_id_num, ProfileBackend.PEOPLE[1][1]);
        // The backend is settled before the send-code click. The send is then awaited by polling
        // ProfileBackend.sms until a code exists for this phone with the purpose register.
        ProfileBackend.settle();
        form.findViewById(R.id.tv_send_code).performClick();
        await("the SMS code", () -> ProfileBackend.sms(phone, "register") != null);
    }

    private static void type(GRRegisterACT01 form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void personRegistersFromTheAgreement() throws Exception {
        GRRegisterACT01 form = openForm();
        String name = ProfileBackend.newName("gr");
        String phone = ProfileBackend.newPhone();
        fill(form, name, phone);
        // The accepted picker entry must have filled the location field with the province and city
        // prefix checked here.
        assertTrue(((TextView) form.findViewById(R.id.tv_location)).getText().toString().startsWith("江苏省苏州市"));
        type(form, R.id.et_sms_code, ProfileBackend.sms(phone, "register"));
        form.findViewById(R.id.btn_next).performClick();

        // Finishing marks the end of the submit, so the started activity is read only after it.
        await("the result screen", form::isFinishing);
        Intent end = shadowOf(form).getNextStartedActivity();
        assertEquals(RegisterEndACT.class.getName(), end.getComponent().getClassName());
        // The backend must hold an account/register request whose loginId is the new name.
        assertTrue(ProfileBackend.stored("account/register", "loginId", name));
        RegisterEndACT result = Robolectric.buildActivity(RegisterEndACT.class, end).setup().get();
        assertEquals("注册成功", ((TextView) result.findViewById(R.id.tv_status)).getText().toString());
        // The result screen's login button must lead on to LoginACT.
        result.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginACT.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        GRRegisterACT01 form = openForm();
        String name = ProfileBackend.newName("gr");
        String phone = ProfileBackend.newPhone();
        fill(form, name, phone);
        String code = ProfileBackend.sms(phone, "register");
        // Picks a code sure to differ from the real one: if the sent code is 000000 it types
        // 111111, otherwise 000000.
        type(form, R.id.et_sms_code, code.equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.btn_next).performClick();

        await("the answer", () -> "短信验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
        // No next activity and no stored register request show that the refusal stopped the
        // registration at the toast.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(!ProfileBackend.stored("account/register", "loginId", name));
    }
}
