/*
 * Checks the page-facing bridge end to end. It hosts a WebView in a bare Robolectric activity,
 * registers JavaScriptClass under "pap" and calls it as a page would. The single test walks
 * through, in turn, the user info for a logged-out user, the login launch, the parameter round
 * trip and the day and night themes.
 */
package com.dradador.pap.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dradador.pap.R;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.profile.newui.LoginACT;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The JavaScript bridge pages get (JavaScriptClass, added as "pap"): a page asks for the user,
 * sends the reader to the login and switches the page theme.
 */
@RunWith(RobolectricTestRunner.class)
public class JavaScriptClassTest {

    @Test
    public void pageCallsReachTheApp() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(host);
        web.addJavascriptInterface(new JavaScriptClass(host, web), "pap");
        // Reading the interface back from the WebView's shadow checks the registration and gives
        // the object the page would call.
        JavaScriptClass pap = (JavaScriptClass) shadowOf(web).getJavascriptInterface("pap");

        // Logged out, the user info JSON reports isLogin false and an empty account.
        SharePrefManager.setIsLogin(false);
        JSONObject info = JSON.parseObject(pap.getUserInfo());
        assertFalse(info.getBooleanValue("isLogin"));
        assertEquals("", info.getString("account"));

        // gotoLogin starts LoginACT for a result on the host, with request code 10086.
        pap.gotoLogin(true);
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(LoginACT.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(10086, login.requestCode);

        // A value set under a key comes back from getparam under the same key.
        pap.setParams("caseNo", "A-17");
        assertEquals("A-17", pap.getparam("caseNo"));

        // The night theme is both stored in preferences and applied to the WebView's background;
        // after switching back to day, only the stored color is checked.
        pap.setWebviewTheme("night");
        int night = host.getResources().getColor(R.color.webview_theme_night);
        assertEquals(night, SharePrefManager.getWebviewThemeColor());
        assertEquals(night, shadowOf(web).getBackgroundColor());
        pap.setWebviewTheme("day");
        assertEquals(host.getResources().getColor(R.color.webview_theme_normal), SharePrefManager.getWebviewThemeColor());
    }
}
