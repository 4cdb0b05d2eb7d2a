/*
 * Opens the profile tab of the main screen for a logged-in user and checks the labels, the screens
 * its rows start, the web pages they load and logout. openProfile logs the user in either with a
 * password through the profile backend or with an smxx value through Looping. Per the assertions,
 * "1" shows the real-name state and "2" the real-person state. Web rows start HtmlActivity with a
 * URL whose content is fetched through Looping.page. The last test shows that a destroyed profile
 * tab keeps its old login label after another account signs in.
 */
package com.dradador.pap.module.sys.ui;

import static com.dradador.pap.Looping.nextStarted;
import static com.dradador.pap.Looping.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dradador.pap.Looping;
import com.dradador.pap.R;
import com.dradador.pap.StartPath;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.HtmlActivity;
import com.dradador.pap.module.base.ui.SysSettingUI;
import com.dradador.pap.module.profile.ProfileBackend;
import com.dradador.pap.module.profile.newui.GRSrrzACT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal center (profile tab): the user, the rows and the screens they open, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {

    @Before
    public void setUp() throws Exception {
        StartPath.reset();
    }

    /**
     * A null smxx signs in with a password; any other value goes through Looping.logIn. The wait
     * needs the login id view both present and shown before its root view is returned.
     */
    private static View openProfile(String smxx) throws Exception {
        MainUI main = StartPath.openMain();
        if (smxx == null) {
            ProfileBackend.signIn("zhangsan", "Abc12345"); // a login on this device
        } else {
            Looping.logIn(smxx);
        }
        main.findViewById(R.id.profile).performClick();
        waitUntil("profile tab", () -> main.findViewById(R.id.txt_login_id) != null
                && main.findViewById(R.id.txt_login_id).isShown());
        // The window's root view is returned so that every row of the profile tab can be found by
        // id.
        return main.findViewById(R.id.txt_login_id).getRootView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheUserAndItsRowsOpenTheirScreens() throws Exception {
        View root = openProfile("1");
        assertEquals("zhangsan", text(root, R.id.txt_login_id));
        assertEquals("张三", text(root, R.id.tv_realname));
        assertEquals("已实名认证", text(root, R.id.tv_auth));
        assertEquals("当前版本：1.0", text(root, R.id.txt_curr_version));

        root.findViewById(R.id.rl_wdyy).performClick();
        Intent page = nextStarted(HtmlActivity.class);
        String url = page.getStringExtra("url");
        // The URL is passed as the failure message; it must carry the stored token and a fixed
        // source parameter.
        assertTrue(url, url.startsWith("https://portal.example/szgawx/api/personal/gotopageWithUser/wdyy?token="
                + SharePrefManager.getToken() + "&source=szgaapp"));
        // HtmlActivity takes both its title and the URL it loads from this intent.
        HtmlActivity html = Robolectric.buildActivity(HtmlActivity.class, page).setup().get();
        assertEquals("我的预约", ((TextView) html.findViewById(R.id.titlebar_title)).getText().toString());
        assertEquals(url, shadowOf((WebView) html.findViewById(R.id.web_content)).getLastLoadedUrl());
        root.findViewById(R.id.view_sys_setting).performClick();
        nextStarted(SysSettingUI.class);
        root.findViewById(R.id.rl_ssrz).performClick();
        nextStarted(GRSrrzACT.class);

        root.findViewById(R.id.btn_exit_app).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出当前账号吗？", ((TextView) dialog.findViewById(R.id.exit_comfirm)).getText().toString());
        // Confirming logout starts MainUI again and clears the login flag.
        dialog.findViewById(R.id.btn_logout).performClick();
        nextStarted(MainUI.class);
        assertFalse(SharePrefManager.isLogin());
    }

    @Test
    public void webRowsGetTheirPagesForTheSignedInUser() throws Exception {
        View root = openProfile(null);
        // Each of the five rows must open a page rendered for the signed-in user, checked through
        // the user line in its HTML.
        for (int row : new int[]{R.id.mybusiness, R.id.rl_wdyy, R.id.rl_wdyg, R.id.rl_bjpj, R.id.rl_dzkb}) {
            root.findViewById(row).performClick();
            String page = Looping.page(nextStarted(HtmlActivity.class).getStringExtra("url"));
            assertTrue(page, page.contains("用户：张三（zhangsan）"));
        }
        root.findViewById(R.id.ll_illegal_report).performClick();
        assertTrue(Looping.page(nextStarted(HtmlActivity.class).getStringExtra("url")).contains("<h3>wffz/clue/wffzjb</h3>"));
    }

    @Test
    public void aRealPersonCheckedUserIsNotOfferedTheCheckAgain() throws Exception {
        View root = openProfile("2");
        assertEquals("已实人认证", text(root, R.id.tv_auth));
        root.findViewById(R.id.rl_ssrz).performClick();
        waitUntil("toast", () -> "您已通过实人认证。".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aClosedProfileTabNoLongerFollowsTheLogin() throws Exception {
        // The activity is built from the splash intent by hand so that the test keeps the
        // controller and can destroy the activity later.
        ActivityController<MainUI> main = Robolectric.buildActivity(MainUI.class, StartPath.runSplash()).setup();
        waitUntil("home portal", () -> main.get().findViewById(R.id.grid) != null);
        Looping.logIn("1");
        main.get().findViewById(R.id.profile).performClick();
        waitUntil("profile tab", () -> main.get().findViewById(R.id.txt_login_id).isShown());
        TextView label = main.get().findViewById(R.id.txt_login_id);
        // The label view is kept so it can be read after its screen has been destroyed.
        main.pause().stop().destroy();

        final List<Integer> states = new ArrayList<>();
        // The listener records every account state; LOGINSUCCESS marks that the second login has
        // been handled.
        AccountModule.AccountListener follower = (state, info) -> states.add(state);
        AccountModule.getModule().addListener(follower);
        AccountModule.getModule().setLoginFromUser(false);
        try {
            // another account signs in on the login screen
            String key = ProfileBackend.newCaptcha();
            AccountModule.getModule().login(Robolectric.buildActivity(Activity.class).setup().get(), "suzhou_qy",
                    "Abc12345", key, ProfileBackend.captcha(key), 1, "qy");
            waitUntil("signed in", () -> states.contains(AccountModule.LOGINSUCCESS));
        } finally {
            AccountModule.getModule().removeListener(follower);
            // Restored in finally, together with removing the listener, so that a failed login
            // does not leave these settings changed for later tests.
            AccountModule.getModule().setLoginFromUser(true);
        }
        // The kept label still shows the first account's login id.
        assertEquals("zhangsan", label.getText().toString());
    }
}
