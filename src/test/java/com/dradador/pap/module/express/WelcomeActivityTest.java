package com.dradador.pap.module.express;

import static com.dradador.pap.Looping.waitUntil;
import static com.dradador.pap.module.express.ExpressTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.dradador.pap.R;
import com.dradador.pap.StartPath;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.express.config.PrefModule;
import com.dradador.pap.module.express.module.MainActivity;
import com.dradador.pap.module.express.module.NoiceGuideUI;
import com.dradador.pap.module.express.module.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The courier part's first screen: the guide on a first start, then login or the main screen, and
 * the upload mode refreshed from the backend; a start of the main app leaves the courier signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() throws Exception {
        ExpressTests.reset();
    }

    private static String started(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheGuideWhoseLastPageOpensLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(NoiceGuideUI.class.getName(), started(welcome));
        assertTrue(welcome.isFinishing());

        NoiceGuideUI guide = Robolectric.buildActivity(NoiceGuideUI.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp);
        assertEquals(3, pager.getAdapter().getCount());
        // Opened at start, the guide cannot be left with Back.
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(guide.isFinishing());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.btn_guide).performClick();
        assertEquals(LoginActivity.class.getName(), started(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartsOpenLoginOrTheMainScreenAndRefreshTheUploadMode() throws Exception {
        BaseApplication.getInstance().getSharedPreferences("phone", Context.MODE_PRIVATE).edit()
                .putBoolean("firststart", false).commit();
        PrefModule.getModule().logout();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), started(welcome));

        // Zhang's upload mode on the backend is "1"; the phone still holds "0".
        ExpressTests.signIn(ExpressTests.ZHANG, "0");
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        assertEquals(MainActivity.class.getName(), started(controller.get()));
        // The finished screen is destroyed before the backend answers.
        controller.pause().stop().destroy();
        idleUntil("upload mode refreshed", () -> "1".equals(PrefModule.getModule().getUploadDataMode()));
    }

    @Test
    public void aMainAppStartLeavesTheCourierSignedIn() throws Exception {
        ExpressTests.signIn(ExpressTests.ZHANG, "1");
        StartPath.reset();
        SharePrefManager.setGuid("main-app-user");
        // Without 自动登录 the main app's start logs its own user out once the backend answered.
        StartPath.openMain();
        waitUntil("main app logged out", () -> SharePrefManager.getGuid().isEmpty());

        assertTrue(PrefModule.getModule().getLoginStatus());
        assertEquals("E1001", PrefModule.getModule().getDbId());
        // The next courier start opens the main screen, not the login.
        ExpressTests.start();
    }
}
