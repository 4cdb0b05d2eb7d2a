/*
 * Drives the older profile screens with MattersKit helpers and Looping. A user with id 1 opens my
 * business and then the accident list. The list is filtered first by start date and then by the
 * other party's ID number, a pull refresh must keep that filter, and a row opens its detail and
 * then a photo. A second test submits the old registration with a wrong SMS code and then with the
 * real one, which lastCode reads from the backend's sms records. closeAll runs after each test.
 */
package com.dradador.pap.module.profile.ui;

import static com.dradador.pap.module.matters.MattersKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.dradador.pap.Looping;
import com.dradador.pap.R;
import com.dradador.pap.base.listview.PullToRefreashLoadingListView;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.module.profile.domain.AccidentInfo;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.module.profile.newui.LoginACT;
import com.dradador.pap.widget.CalendarDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older profile screens: my business → accident claims (search kept on refresh) →
 * accident detail → photo; the old registration. Against
 * stubs/backend/routes_matters.py (accidents of account id 1) and routes_profile.py (SMS codes).
 */
@RunWith(RobolectricTestRunner.class)
public class MyBusinessUITest {

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void accidentClaimsAreSearchedAndOpenTheirDetailAndPhoto() throws Exception {
        // Only the id is set, and that is what the saved account carries into the accident list.
        AppUser user = new AppUser();
        user.setId(1);
        AccountModule.getModule().saveAccountMsg(user);
        MyBusinessUI business = start(MyBusinessUI.class, null);
        business.findViewById(R.id.my_lipei).performClick();
        MyAccidentListUI accidents = follow(MyAccidentListUI.class);
        // The pull-to-refresh view holds its ListView as child 0, and that list is where the rows
        // are counted.
        ListView list = (ListView) ((PullToRefreashLoadingListView<?>) accidents.findViewById(R.id.listview)).getChildAt(0);
        waitRows("accidents", list, 3);
        // The user's own plate (party A) is shown.
        assertEquals("苏E12345", text(data(list).getView(0, null, list), R.id.carnumber));

        // From 10 March on; then by the other party alone, the earlier dates no longer in force.
        oper(accidents);
        Dialog byDate = ShadowDialog.getLatestDialog();
        long now = SystemClock.uptimeMillis();
        // The start date field is opened by a touch, dispatched as a single ACTION_DOWN at (1, 1),
        // and the test then expects a CalendarDialog to be the latest dialog.
        byDate.findViewById(R.id.et_startdate).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        CalendarDialog calendar = (CalendarDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) calendar.findViewById(R.id.date_picker)).updateDate(2019, 2, 10);
        calendar.findViewById(R.id.bu_ok).performClick();
        byDate.findViewById(R.id.bu_search).performClick();
        waitRows("from 10 March on", list, 2);
        oper(accidents);
        Dialog search = ShadowDialog.getLatestDialog();
        type(root(search), R.id.et_othercardnum, "320508199004150027");
        search.findViewById(R.id.bu_search).performClick();
        waitRows("with that other party", list, 2);
        // A pull-down refresh keeps the search (a new request: a new loading dialog).
        Dialog loading = ShadowDialog.getLatestDialog();
        // A drag of 600 down the list starts the pull refresh.
        Looping.drag(list, 600);
        Looping.waitUntil("refreshed", () -> ShadowDialog.getLatestDialog() != loading
                && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, rows(list));
        AccidentInfo second = (AccidentInfo) data(list).getItem(1);
        assertEquals("SG201903010001", second.getAccidentId());

        // Position 2 is clicked, with its id taken from the list's own adapter.
        list.performItemClick(null, 2, list.getAdapter().getItemId(2));
        // the photo links open the photos once their request has answered
        AccidentDetailUI detail = Looping.answered("photos", () -> follow(AccidentDetailUI.class));
        View root = root(detail);
        assertEquals("无责", text(root, R.id.accresponse));
        assertEquals("全责", text(root, R.id.otheraccresponse));
        assertEquals("苏E54321", text(root, R.id.othercarnum));
        detail.findViewById(R.id.otherpic).performClick();
        Intent photo = Looping.nextStarted(ShowImageUI.class);
        // The other party's photo path ends in the accident id with the suffix -4.png.
        assertEquals(true, photo.getStringExtra("imgloadpath").endsWith("/SG201903010001-4.png"));

        ShowImageUI image = start(ShowImageUI.class, photo);
        // view_loading turning INVISIBLE marks the image as loaded, and only then is the drawable
        // checked.
        Looping.waitUntil("photo shown", () -> image.findViewById(R.id.view_loading).getVisibility() == View.INVISIBLE);
        assertNotNull(((ImageView) image.findViewById(R.id.iv_photo)).getDrawable());
    }

    /**
     * Walks the sms records from newest to oldest and returns the first code sent to this phone,
     * or null if none has been sent yet.
     */
    private static String lastCode(String phone) throws Exception {
        JSONArray sms = Looping.records("sms");
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (phone.equals(sms.getJSONObject(i).getString("phone"))) {
                return sms.getJSONObject(i).getString("code");
            }
        }
        return null;
    }

    @Test
    public void oldRegistrationChecksItsSmsCode() throws Exception {
        // Builds the phone from 137 and the last eight digits of nanoTime, zero-padded. For
        // example, nanoTime 1234567890123 gives 13767890123, so each run uses a new number.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100000000L);
        RegisterNewUI register = start(RegisterNewUI.class, null);
        View form = root(register);
        type(form, R.id.et_mobile, phone);
        register.findViewById(R.id.bu_captcha).performClick();
        Looping.waitUntil("code sent", () -> lastCode(phone) != null);
        type(form, R.id.et_password, "abc123");
        type(form, R.id.et_confirm_password, "abc123");
        type(form, R.id.et_real_name, "张三");
        type(form, R.id.et_register_IDCard_num, "320508198503120012");
        type(form, R.id.et_address_place, "人民路100号");
        // A code sure to be wrong: 111111 if the real code is 000000, otherwise 000000.
        type(form, R.id.et_captcha, "000000".equals(lastCode(phone)) ? "111111" : "000000");
        register.findViewById(R.id.bu_register).performClick();
        Looping.waitUntil("wrong code", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The second try reads the code again and submits the latest one sent to this phone.
        type(form, R.id.et_captcha, lastCode(phone));
        register.findViewById(R.id.bu_register).performClick();
        Looping.waitUntil("registered", register::isFinishing);
        // After finishing, the screen must have started LoginACT, and the latest toast must be the
        // success text.
        Looping.nextStarted(LoginACT.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }
}
