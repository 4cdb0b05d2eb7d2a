/*
 * Tests LoginACT against ProfileBackend. start builds a fresh, logged-out LoginACT and waits for
 * its first picture captcha. Each test registers its own accounts, types credentials together with
 * the captcha text held under the private random key, and then awaits either the screen finishing
 * or a server toast. Merges pass through an account list and a confirmation dialog, both handled
 * by chooseAndMerge, and are checked against the account/merge records. stop settles the backend
 * and destroys the controller after each test.
 */
package com.dradador.pap.module.profile.newui;

import static com.dradador.pap.module.profile.ProfileBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.profile.ProfileBackend;
import com.dradador.pap.module.profile.adapter.SelectAdapter;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.module.profile.ui.RegisteredDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * LoginACT against the backend replacement: account + password (enterprise tab), phone + SMS code,
 * the merge of accounts that share a real-named ID number (by password, or by phone and the ID
 * number), the server's refusal of a wrong password, and the number the registered dialog hands on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginACTTest {
    /**
     * Shared by every test: it is built in start and destroyed in stop.
     */
    private ActivityController<LoginACT> controller;
    private LoginACT login;

    @Before
    public void start() throws Exception {
        // Both stored flags are cleared first, so the later isLogin checks reflect only this
        // test's login.
        SharePrefManager.setIsLogin(false);
        SharePrefManager.setAutoLogin(false);
        controller = Robolectric.buildActivity(LoginACT.class, new Intent()).setup();
        login = controller.get();
        // The captcha key exists only once LoginACT has fetched a captcha, so no test begins
        // before one has arrived.
        await("the picture captcha", () -> ProfileBackend.captcha(captchaKey()) != null);
    }

    @After
    public void stop() {
        ProfileBackend.settle();
        controller.pause().stop().destroy();
    }

    /**
     * random is private in LoginACT. It is read on every call because a newly fetched captcha
     * comes with a new key.
     */
    private String captchaKey() throws Exception {
        Field f = LoginACT.class.getDeclaredField("random");
        f.setAccessible(true);
        return (String) f.get(login);
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void enterpriseTab() throws Exception {
        ((TabLayout) login.findViewById(R.id.tab)).getTabAt(1).select();
        await("the new captcha", () -> ProfileBackend.captcha(captchaKey()) != null);
    }

    @Test
    public void enterpriseAccountLogsInWithPassword() throws Exception {
        String name = ProfileBackend.newName("qy");
        // A null person row is passed for enterprise accounts in every test here.
        ProfileBackend.register(name, ProfileBackend.newPhone(), "Qy123456", null);
        enterpriseTab();
        type(R.id.et_account, name);
        type(R.id.et_pwd, "Qy123456");
        type(R.id.et_captcha_pwd, ProfileBackend.captcha(captchaKey()));
        login.findViewById(R.id.btn_login).performClick();

        await("the login", login::isFinishing);
        assertTrue(SharePrefManager.isLogin());
        // Logging in on the enterprise tab must leave qy as the stored login type.
        assertEquals("qy", SharePrefManager.getLoginType());
        assertEquals(name, AccountModule.getModule().getAccount().getLoginId());
        // The account is also saved under files/account/account.json, and fastjson parses it back
        // here to check the saved fields.
        File saved = new File(BaseApplication.getInstance().getFilesDir(), "account/account.json");
        AppUser stored = JSON.parseObject(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8), AppUser.class);
        assertEquals(name, stored.getLoginId());
        assertEquals(0, stored.getUnit());
        assertNull("no password in the file", stored.getPassword());
    }

    @Test
    public void realNamedPersonLogsInWithSmsCode() throws Exception {
        String name = ProfileBackend.newName("gr");
        String phone = ProfileBackend.newPhone();
        // Registered and real-named with PEOPLE row 0, because this test is for a real-named
        // person.
        ProfileBackend.register(name, phone, "Gr123456", ProfileBackend.PEOPLE[0]);
        ProfileBackend.realName(name, ProfileBackend.PEOPLE[0]);

        type(R.id.et_phone, phone);
        // The SMS mode uses et_captcha, while the password mode uses et_captcha_pwd; both take the
        // text stored under the same key.
        type(R.id.et_captcha, ProfileBackend.captcha(captchaKey()));
        login.findViewById(R.id.btn_get_sms).performClick();
        // The SMS code is read from the backend under the purpose login, which is what the SMS
        // button requested.
        await("the SMS code", () -> ProfileBackend.sms(phone, "login") != null);
        type(R.id.et_sms, ProfileBackend.sms(phone, "login"));
        login.findViewById(R.id.btn_login).performClick();

        await("the login", login::isFinishing);
        assertTrue(SharePrefManager.isLogin());
        assertEquals("phone", SharePrefManager.getLoginMode());
        // The start's automatic login of this mode asks the backend with the stored account.
        assertEquals(phone, SharePrefManager.getAccount());
        AppUser user = AccountModule.getModule().getAccount();
        assertEquals(name, user.getLoginId());
        assertEquals(phone, user.getMobile());
        // The guid kept in preferences must be the signed-in account's guid.
        assertEquals(user.getGuid(), SharePrefManager.getGuid());
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        String name = ProfileBackend.newName("qy");
        ProfileBackend.register(name, ProfileBackend.newPhone(), "Qy123456", null);
        enterpriseTab();
        type(R.id.et_account, name);
        type(R.id.et_pwd, "Qy654321");
        type(R.id.et_captcha_pwd, ProfileBackend.captcha(captchaKey()));
        login.findViewById(R.id.btn_login).performClick();

        await("the answer", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the error toast the screen must stay open and no login may be recorded.
        assertFalse(login.isFinishing());
        assertFalse(SharePrefManager.isLogin());
    }

    @Test
    public void accountsWithTheSameIdNumberAreMergedAtLogin() throws Exception {
        // Both accounts get PEOPLE row 0 and are real-named, so they share one ID number.
        String[] person = ProfileBackend.PEOPLE[0];
        String keep = ProfileBackend.newName("gr");
        String other = ProfileBackend.newName("gr");
        for (String name : new String[]{keep, other}) {
            ProfileBackend.register(name, ProfileBackend.newPhone(), "Gr123456", person);
            ProfileBackend.realName(name, person);
        }
        // tv_account switches to account and password mode, and the captcha is awaited again under
        // the new key.
        login.findViewById(R.id.tv_account).performClick();
        await("the new captcha", () -> ProfileBackend.captcha(captchaKey()) != null);
        type(R.id.et_account, keep);
        type(R.id.et_pwd, "Gr123456");
        type(R.id.et_captcha_pwd, ProfileBackend.captcha(captchaKey()));
        login.findViewById(R.id.btn_login).performClick();

        // Logging in with keep brings up the merge dialogs, and keep is the account chosen to
        // remain.
        chooseAndMerge(keep);

        await("the merged login", login::isFinishing);
        AppUser user = AccountModule.getModule().getAccount();
        assertEquals(keep, user.getLoginId());
        // Any merge record counts if its guid is the kept account's and its merged list names
        // other. The flag is ORed across all records, so their order does not matter.
        boolean merged = false;
        for (Object o : ProfileBackend.records("account/merge")) {
            JSONObject r = (JSONObject) o;
            merged |= user.getGuid().equals(r.getString("guid")) && r.getJSONArray("merged").contains(other);
        }
        assertTrue(merged);
    }

    @Test
    public void phoneOfTwoRealNamedAccountsAsksForTheIdNumberAndMerges() throws Exception {
        // the replacement's data: lisi and lisi2019, one person's accounts on 13800000002, as
        // seeded (merges undone before and after, so the next run or a try by hand finds them)
        unmergeSeededAccounts();
        // try/finally undoes the merges even when an assertion inside mergeLisi fails.
        try {
            mergeLisi();
        } finally {
            unmergeSeededAccounts();
        }
    }

    private static void unmergeSeededAccounts() throws Exception {
        // A form with no fields posted to _stub/unmerge puts the seeded accounts back as they were
        // before any merge.
        ProfileBackend.postForm(ProfileBackend.HTTP + "_stub/unmerge", new HashMap<String, Object>());
    }

    private void mergeLisi() throws Exception {
        type(R.id.et_phone, "13800000002");
        type(R.id.et_captcha, ProfileBackend.captcha(captchaKey()));
        login.findViewById(R.id.btn_get_sms).performClick();
        await("the SMS code", () -> ProfileBackend.sms("13800000002", "login") != null);
        type(R.id.et_sms, ProfileBackend.sms("13800000002", "login"));
        login.findViewById(R.id.btn_login).performClick();

        // The dialogs are told apart by a view each one holds: first the one with et_id_card,
        // later the account list. getLatestDialog can still return an earlier dialog while the
        // next one is on its way.
        await("the ID number dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_id_card) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.et_id_card)).setText("320508199004150027");
        ask.findViewById(R.id.btn_confirm).performClick();
        chooseAndMerge("lisi");

        await("the merged login", login::isFinishing);
        assertEquals("lisi", AccountModule.getModule().getAccount().getLoginId());
        JSONArray merges = ProfileBackend.records("account/merge");
        // The newest merge record, the last in the array, must list lisi2019 as merged.
        assertTrue(merges.getJSONObject(merges.size() - 1).getJSONArray("merged").contains("lisi2019"));
    }

    @Test
    public void registeredDialogHandsItsNumberToThePhoneField() throws Exception {
        Intent intent = new Intent().putExtra("mobile", "13800000001");
        // RegisteredDialog is built as an activity, with the number passed in its mobile extra.
        RegisteredDialog dialog = Robolectric.buildActivity(RegisteredDialog.class, intent).setup().get();
        // btn_logout must start LoginACT with an intent that fills et_phone with the number.
        dialog.findViewById(R.id.btn_logout).performClick();
        Intent next = shadowOf(dialog).getNextStartedActivity();
        LoginACT opened = Robolectric.buildActivity(LoginACT.class, next).setup().get();
        assertEquals("13800000001", ((EditText) opened.findViewById(R.id.et_phone)).getText().toString());
    }

    /** Picks the account to keep in the dialog of accounts, then confirms the merge. */
    private void chooseAndMerge(String keep) throws Exception {
        await("the accounts to choose from", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview) != null);
        Dialog choose = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) choose.findViewById(R.id.recyclerview);
        // The list is measured and laid out by hand, 1000 wide and at most 4000 high, so that
        // RecyclerView binds its view holders. Without a layout, findViewHolderForAdapterPosition
        // finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        SelectAdapter accounts = (SelectAdapter) list.getAdapter();
        int row = 0;
        // Scans the adapter's data by login name for the row holding keep. The loop has no bound
        // of its own and expects keep to be in the list.
        while (!keep.equals(accounts.getData().get(row).getLoginName())) {
            row++;
        }
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // Confirming the list opens a MaterialDialog, and its positive button confirms the merge.
        choose.findViewById(R.id.btn_confirm).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }
}
