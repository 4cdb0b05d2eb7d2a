/*
 * Checks QYSrrzACT for a signed-in enterprise account. The company name, the credit code from
 * registration and a legal person from PEOPLE row 1 are typed once. The check is then sent twice,
 * first with certificate type index 1 and then with index 0. Each round settles the backend and
 * clears toasts, so the toast it awaits is that round's own answer.
 */
package com.dradador.pap.module.profile.newui;

import static com.dradador.pap.module.profile.ProfileBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dradador.pap.R;
import com.dradador.pap.module.profile.ProfileBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Real-person check of a signed-in enterprise account (QYSrrzACT): its legal person's name and
 * certificate of the chosen type, checked by the backend with the company's name and credit code.
 */
@RunWith(RobolectricTestRunner.class)
public class QYSrrzACTTest {

    @After
    public void tearDown() {
        ProfileBackend.settle();
    }

    @Test
    public void theLegalPersonIsCheckedWithTheChosenCertificateType() throws Exception {
        String name = ProfileBackend.newName("qy");
        String phone = ProfileBackend.newPhone();
        // register returns the credit code that the company check is sent with.
        String creditCode = ProfileBackend.register(name, phone, "Qy123456", null);
        ProfileBackend.signIn(name, "Qy123456");
        String[] legalPerson = ProfileBackend.PEOPLE[1];

        QYSrrzACT check = Robolectric.buildActivity(QYSrrzACT.class).setup().get();
        ((EditText) check.findViewById(R.id.et_company)).setText(name + "有限公司");
        ((EditText) check.findViewById(R.id.et_credit_code)).setText(creditCode);
        ((EditText) check.findViewById(R.id.et_real_name)).setText(legalPerson[0]);
        ((EditText) check.findViewById(R.id.et_id_num)).setText(legalPerson[1]);
        // Index 1 goes first, so the screen is still open for the second round after that refusal.
        for (int type : new int[]{1, 0}) {
            check.findViewById(R.id.tv_card_type).performClick();
            MaterialDialog types = (MaterialDialog) ShadowDialog.getLatestDialog();
            // setSelectedIndex picks the row in the types dialog, and the positive button then
            // puts that type into tv_card_type.
            types.setSelectedIndex(type);
            types.getActionButton(DialogAction.POSITIVE).performClick();
            ProfileBackend.settle();
            // Without the reset, the previous round's toast would satisfy the await at once.
            ShadowToast.reset();
            check.findViewById(R.id.btn_next).performClick();
            await("the check's answer", () -> ShadowToast.getTextOfLatestToast() != null);
            if (type == 1) {
                // an ID card number is no passport
                assertEquals("护照", ((TextView) check.findViewById(R.id.tv_card_type)).getText().toString());
                assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
                assertFalse(check.isFinishing());
            } else {
                assertEquals("认证通过", ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
