/*
 * Drives the main screen through Robolectric and checks which fragment fills the tab container,
 * which tab is shown and which screen is started next. Each test resets the start path, opens
 * MainUI, clicks tab views and then polls or asserts. The home and matters tabs are told apart
 * only by the fragment's "cate" argument, 1 for home and 2 for matters. Without a login, the
 * profile tab starts the login screen and leaves the home portal in place; after a login it shows
 * the personal center.
 */
package com.dradador.pap.module.sys.ui;

import static com.dradador.pap.Looping.nextStarted;
import static com.dradador.pap.Looping.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.Looping;
import com.dradador.pap.StartPath;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.base.ui.AppExitDialog;
import com.dradador.pap.module.base.ui.StartUI;
import com.dradador.pap.module.home.fragment.PersonalPortalFragment;
import com.dradador.pap.module.map.dao.MonitorPointDao;
import com.dradador.pap.module.profile.newui.LoginACT;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen: tabs, the login gate of the profile tab, the monitor list, back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainUITest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test so that a login or splash state left by an earlier test does not
        // change which screen opens.
        StartPath.reset();
    }

    private static Fragment current(MainUI main) {
        // This is null until a tab fragment has been committed, which is why the matters-tab wait
        // checks for null before reading the arguments.
        return main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    @Test
    public void mainOpensOnTheHomePortalAndStoresTheMonitors() throws Exception {
        MainUI main = StartPath.openMain();

        assertTrue(current(main) instanceof PersonalPortalFragment);
        assertEquals(1, current(main).getArguments().getInt("cate"));
        // The monitor points are stored in the background, so the count of six is polled rather
        // than asserted at once, and the update time is read only after they have landed.
        waitUntil("monitors stored", () -> MonitorPointDao.getInstance(BaseApplication.getInstance()).getAllMonitor().size() == 6);
        assertTrue(SharePrefManager.getMonitorUpdateTime() > 0);

        main.findViewById(R.id.matters).performClick();
        waitUntil("matters tab", () -> current(main) != null && current(main).getArguments().getInt("cate") == 2);

        // A back press on the main screen is expected to start the exit confirmation dialog.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        nextStarted(AppExitDialog.class);
    }

    @Test
    public void profileTabAsksForALoginUntilTheUserIsLoggedIn() throws Exception {
        MainUI main = StartPath.openMain();
        main.findViewById(R.id.profile).performClick();
        nextStarted(LoginACT.class);
        // With no login, the profile click leaves the home portal in the container, so the tab
        // does not switch.
        assertTrue(current(main) instanceof PersonalPortalFragment);

        Looping.logIn("1");
        main.findViewById(R.id.home).performClick();
        main.findViewById(R.id.profile).performClick();
        waitUntil("profile tab", () -> current(main) instanceof PersonalCenterFragment);
        TextView loginId = (TextView) current(main).getView().findViewById(R.id.txt_login_id);
        assertEquals("zhangsan", loginId.getText().toString());
    }

    @Test
    public void mainWithoutTheSplashStartsTheSplashInANewTask() throws Exception {
        // Clearing the splash's static instance makes MainUI behave as if the splash never ran.
        StartUI.instance = null;
        // finish() in onCreate: Android goes on to onDestroy without onStart or onResume.
        Robolectric.buildActivity(MainUI.class).create();
        Intent splash = nextStarted(StartUI.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                splash.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
