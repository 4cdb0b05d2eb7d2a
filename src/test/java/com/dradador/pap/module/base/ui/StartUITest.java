/*
 * Runs the splash through StartPath and StartUI against the backend replacement, then checks what
 * it leaves behind. That covers the stored token, the bureau and catalog answers held in
 * MatterCenterFragment's static fields, the cached plugin list and the home grid. Other tests
 * refuse the permissions, turn on auto-login, or delete a home app and start again. Every test
 * begins from StartPath.reset(), since several of these results live in static fields that outlast
 * a single test.
 */
package com.dradador.pap.module.base.ui;

import static com.dradador.pap.StartPath.START_PERMISSIONS;
import static com.dradador.pap.Looping.nextStarted;
import static com.dradador.pap.Looping.records;
import static com.dradador.pap.Looping.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.Looping;
import com.dradador.pap.StartPath;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.download.DownloadItem;
import com.dradador.pap.module.home.thirdapp.ThirdAppHelper;
import com.dradador.pap.module.sys.ui.MainUI;
import com.dradador.pap.module.sys.ui.MatterCenterFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The splash: token, bureaus and catalogs, the plugin list, permissions, auto-login, then MainUI.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUITest {

    @Before
    public void setUp() throws Exception {
        StartPath.reset();
    }

    @Test
    public void startLoadsTheBackendDataAndOpensMainUI() throws Exception {
        // Cleared first, so the wait below can only pass on answers from this run.
        MatterCenterFragment.bureausResponse = null;
        MatterCenterFragment.catalogsResponse = null;
        StartPath.runSplash();
        // MainUI opens on the plugin list: the other answers may still be on their way
        waitUntil("token, bureaus and catalogs", () -> !SharePrefManager.getToken().isEmpty()
                && MatterCenterFragment.bureausResponse != null && MatterCenterFragment.catalogsResponse != null);

        String token = SharePrefManager.getToken();
        // The stored token must equal the access_token of the last token the backend issued.
        JSONArray issued = records("token");
        assertEquals(issued.getJSONObject(issued.size() - 1).getString("access_token"), token);
        assertTrue(MatterCenterFragment.bureausResponse.contains("姑苏分局"));
        assertTrue(MatterCenterFragment.catalogsResponse.contains("出入境"));
        // The plugin list sits in the application cache under "allApps". All 11 entries are
        // expected there, and all 11 also land on the home grid.
        @SuppressWarnings("unchecked")
        List<DownloadItem> all = (List<DownloadItem>) BaseApplication.getInstance().getCache().get("allApps");
        assertEquals(11, all.size());
        assertEquals("交通违法处理", all.get(0).title);
        assertEquals(11, ThirdAppHelper.getInstance().getSortAddedThirdApp().size());
        assertFalse(SharePrefManager.isFirstLogin());
        assertTrue(StartUI.instance.isFinishing());
    }

    @Test
    public void refusedPermissionsKeepTheSplashAndOfferSettings() throws Exception {
        // Built directly instead of through runSplash, so the test can answer the permission
        // request itself.
        StartUI start = Robolectric.buildActivity(StartUI.class).setup().get();
        ShadowActivity shadow = shadowOf(start);
        waitUntil("permission request", () -> shadow.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(START_PERMISSIONS)));
        // One PERMISSION_DENIED per requested permission, in the same order, refuses them all.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);

        // After a refusal, a dialog is expected to show while the plugin list still loads, and no
        // further screen should start.
        waitUntil("permission dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        waitUntil("plugin list", () -> BaseApplication.getInstance().getCache().get("allApps") != null);
        assertNull(Looping.next());

        // The dialog's negative button leads to AppExitDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        nextStarted(AppExitDialog.class);
    }

    @Test
    public void autoLoginQueriesTheSavedAccount() throws Exception {
        // Counted first, so the record at index before is the first query this run made.
        int before = records("account/queryUserInfo").size();
        Looping.logIn("1");
        SharePrefManager.setAutoLogin(true);
        SharePrefManager.setLoginMode("phone");

        StartPath.runSplash();

        waitUntil("user query", () -> records("account/queryUserInfo").size() > before);
        JSONObject query = records("account/queryUserInfo").getJSONObject(before);
        // The query is expected to carry the saved phone login's username and the password flag.
        assertEquals("13800000001", query.getString("username"));
        assertTrue(query.getBooleanValue("withPassword"));
        assertTrue(SharePrefManager.isLogin());
    }

    @Test
    public void aLaterStartKeepsAppsTheUserDeletedOffTheHomeGrid() throws Exception {
        // The first splash fills the home grid, and its first app is then deleted.
        Looping.answered("plugin list", StartPath::runSplash);
        String deleted = ThirdAppHelper.getInstance().getSortAddedThirdApp().get(0).url;
        ThirdAppHelper.getInstance().delete(deleted);

        // A second splash reloads the plugin list. The deleted app must stay off the grid, leaving
        // 10 of the 11.
        Looping.answered("plugin list", StartPath::runSplash);

        List<DownloadItem> home = ThirdAppHelper.getInstance().getSortAddedThirdApp();
        assertEquals(10, home.size());
        for (DownloadItem item : home) {
            assertFalse(deleted.equals(item.url));
        }
    }
}
