/*
 * Tests that a page opened in PhoneGapActivity reaches OperationPlugin through the Cordova bridge.
 * webApp writes a one-page web app into the app's files folder, and open starts the activity on
 * it. Because the shadow WebView loads nothing, open finishes the page load by hand so that the
 * bridge script is evaluated, then fetches the JavaScript interface a page would call. The tests
 * call exec on that interface as a page would and check the returned status and the plugin's
 * effects: a toast, the activity finishing, or a refusal code.
 */
package com.dradador.pap.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.apache.cordova.CordovaActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The local web app (PhoneGapActivity) and the plugin its pages call through Cordova
 * (OperationPlugin, registered in res/xml/config.xml under "Operation").
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneGapActivityTest {

    /**
     * Rewrites index.html on each call, so calling it again within a test returns the same folder
     * with the same page.
     */
    static File webApp() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "webapps/demo");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "index.html"))) {
            out.write("<html><body><script>cordova.exec(null, null, 'Operation', 'toast', ['hi']);</script></body></html>"
                    .getBytes("UTF-8"));
        }
        return dir;
    }

    /**
     * Assumes the activity's content root holds the WebView as its first child.
     */
    static WebView pageOf(Activity activity) {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static CordovaActivity.Bridge open(PhoneGapActivity[] opened) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneGapActivity.class)
                .putExtra("webAppIndex", webApp().getAbsolutePath());
        // setup drives the activity through create, start and resume, so the page URL has been
        // loaded before it is read.
        opened[0] = Robolectric.buildActivity(PhoneGapActivity.class, intent).setup().get();
        WebView page = pageOf(opened[0]);
        // The shadow WebView never finishes a load by itself, so the finished-page callback is
        // fired here; the check on the last evaluated JavaScript relies on it.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // The opened activity reaches the caller through the one-element array, since the method
        // already returns the bridge.
        return (CordovaActivity.Bridge) shadowOf(page).getJavascriptInterface("_cordovaNative");
    }

    @Test
    public void pageCallsThePluginThroughCordova() throws Exception {
        PhoneGapActivity[] opened = new PhoneGapActivity[1];
        CordovaActivity.Bridge bridge = open(opened);
        WebView page = pageOf(opened[0]);
        assertEquals("file://" + webApp().getAbsolutePath() + "/index.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("_cordovaNative.exec(service, action"));

        // Arguments travel as a JSON array string, as a page would send them; "OK" is the status
        // the bridge returns for a handled action.
        assertEquals("OK", bridge.exec("Operation", "toast", "[\"已提交\"]"));
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        assertFalse(opened[0].isFinishing());
        // GoBack finishes the activity, so isFinishing flips from false to true.
        assertEquals("OK", bridge.exec("Operation", "GoBack", "[]"));
        assertTrue(opened[0].isFinishing());
    }

    @Test
    public void unknownActionsAndServicesAreRefused() throws Exception {
        CordovaActivity.Bridge bridge = open(new PhoneGapActivity[1]);
        // Three kinds of refusal, each with its own status: an action the plugin lacks, a service
        // not registered, and an argument string that is not valid JSON.
        assertEquals(CordovaActivity.STATUS_INVALID_ACTION, bridge.exec("Operation", "share", "[]"));
        assertEquals(CordovaActivity.STATUS_CLASS_NOT_FOUND, bridge.exec("Camera", "take", "[]"));
        assertEquals(CordovaActivity.STATUS_JSON_EXCEPTION, bridge.exec("Operation", "toast", "{"));
        // "toast" without a text shows nothing but is still handled.
        int toasts = ShadowToast.shownToastCount();
        assertEquals("OK", bridge.exec("Operation", "toast", "[]"));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
