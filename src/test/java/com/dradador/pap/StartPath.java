package com.dradador.pap;

import static com.dradador.pap.Looping.nextStarted;
import static com.dradador.pap.Looping.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.base.ui.StartUI;
import com.dradador.pap.module.sys.ui.MainUI;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Test support for the start path: the splash with its permissions granted up to MainUI.
 */
public final class StartPath {

    public static final String[] START_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_WIFI_STATE};

    private StartPath() {
    }

    /** The splash with the start permissions granted, up to the intent that opens MainUI. */
    public static Intent runSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(START_PERMISSIONS);
        Robolectric.buildActivity(StartUI.class).setup();
        return nextStarted(MainUI.class);
    }

    /** Splash, then the main screen it opens, with the home tab's portal laid out. */
    public static MainUI openMain() throws Exception {
        Intent intent = runSplash();
        MainUI main = Robolectric.buildActivity(MainUI.class, intent).setup().get();
        waitUntil("home portal", () -> main.findViewById(R.id.grid) != null);
        return main;
    }

    /**
     * Forgets the state an earlier test in this JVM left in singletons (SharePrefManager keeps the
     * preferences of the first test's Application; Butter Knife's click debouncing stays off when a
     * test ended before the main looper ran the task that turns it on again).
     */
    public static void reset() throws Exception {
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        AccountModule.getModule().destroy();
        StartUI.instance = null;
        SharePrefManager.logout();
        SharePrefManager.setFirstLogin(true);
        SharePrefManager.setToken("");
    }
}
