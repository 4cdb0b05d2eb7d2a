/*
 * Tests several web-based screens whose shadow WebViews load nothing, so each test reads the last
 * loaded URL and fires WebViewClient callbacks itself. The Weibo screen swaps its web view for a
 * reload view on error and retries. The help screen maps error descriptions to bundled asset
 * pages, and the app detail screen fetches version history from the backend. The parking guide
 * steps a ViewFlipper by clicks and back presses, and the file chooser hands a camera or album
 * result back to its caller.
 */
package com.dradador.pap.module.apps.ui;

import static com.dradador.pap.Looping.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradador.pap.Looping;
import com.dradador.pap.R;
import com.dradador.pap.module.profile.ui.HelpHtmlUI;
import com.dradador.pap.module.sys.ui.WebViewFileChooserUI;
import com.dradador.pap.widget.WeiboWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Web screens: the police Weibo page, the app detail page with its version history, the
 * illegal-parking guide, the picture chooser pages use for uploads, and the help page with its
 * local error pages.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Test
    public void weiboPageLoadsAndAFailedPageIsRetried() {
        PoliceWeiBoUI screen = Robolectric.buildActivity(PoliceWeiBoUI.class).setup().get();
        WeiboWebView web = (WeiboWebView) screen.findViewById(R.id.webbrowser);
        View reload = screen.findViewById(R.id.view_reload);
        // The progress bar shows while the first page is loading.
        assertEquals("http://weibo.com/examplepolice", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressbar).getVisibility());

        String failed = "http://weibo.com/examplepolice/profile";
        // Error code -2 reports the failed URL, and the screen hides the web view behind the
        // reload view.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", failed);
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // The first reload loads the URL that failed and brings the web view back.
        reload.performClick();
        assertEquals(failed, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, reload.getVisibility());
        // A second failure retries once more, after that the home feed is loaded.
        reload.performClick();
        assertEquals("http://weibo.com/examplepolice", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void helpPageLoadsAndFailuresShowTheLocalErrorPages() throws Exception {
        HelpHtmlUI help = Robolectric.buildActivity(HelpHtmlUI.class).setup().get();
        WebView web = (WebView) help.findViewById(R.id.webview);
        // The help URL is whatever the activity loaded; fetched directly, that page must name the
        // help route in its heading.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(Looping.page(url).contains("<h3>econsole/resource/help/index.html</h3>"));

        // Each pair holds an error description and the asset it should bring up: an unreachable
        // address gives the network error page, an unresolved name gives the 404 page.
        String[][] failures = {{"net::ERR_ADDRESS_UNREACHABLE", "view/network_error.html"},
                {"net::ERR_NAME_NOT_RESOLVED", "view/404.html"}};
        for (String[] failure : failures) {
            shadowOf(web).getWebViewClient().onReceivedError(web, -2, failure[0], url);
            assertEquals("file:///android_asset/" + failure[1], shadowOf(web).getLastLoadedUrl());
            // Opening each asset checks that the page is really bundled, not only named.
            help.getAssets().open(failure[1]).close();
        }
    }

    /**
     * The id extra picks the app whose version history is fetched.
     */
    private static AppDetailUI detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailUI.class)
                .putExtra("title", "违停查询").putExtra("id", id);
        return Robolectric.buildActivity(AppDetailUI.class, intent).setup().get();
    }

    @Test
    public void appDetailShowsTheVersionHistoryOrTheServersReason() throws Exception {
        AppDetailUI screen = detail("42");
        TextView history = (TextView) screen.findViewById(R.id.apphistory);
        // The history arrives asynchronously, so the test waits for any text before comparing.
        waitUntil("history", () -> history.getText().length() > 0);
        // Entries come newest first, one per line, each giving the version, its date in full-width
        // brackets and the notes.
        assertEquals("1.1（2017-06-15）：增加违停查询\n1.0（2017-03-01）：首次发布", history.getText().toString());

        // Id 999 has no history on the backend, so its message is toasted and the text view stays
        // empty.
        AppDetailUI unknown = detail("999");
        waitUntil("answer", () -> ShadowToast.showedToast("没有该应用的版本记录"));
        assertEquals("", ((TextView) unknown.findViewById(R.id.apphistory)).getText().toString());
    }

    @Test
    public void parkingGuideStepsForwardAndBack() {
        IllegalParkingUI screen = Robolectric.buildActivity(IllegalParkingUI.class).setup().get();
        ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.fliper);
        // Five clicks from child 0 leave child 3 shown, so forward steps do not continue past it.
        for (int i = 0; i < 5; i++) flipper.performClick();
        assertEquals(3, flipper.getDisplayedChild());
        // The back key steps the flipper back one page instead of closing the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, flipper.getDisplayedChild());
        // From child 2, two title-bar back clicks reach child 0 without finishing, and the third
        // click finishes the screen.
        screen.findViewById(R.id.titlebar_back).performClick();
        screen.findViewById(R.id.titlebar_back).performClick();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.titlebar_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void chooserReturnsTheCameraShotOrNothing() {
        WebViewFileChooserUI chooser = Robolectric.buildActivity(WebViewFileChooserUI.class).setup().get();
        chooser.findViewById(R.id.camera).performClick();
        // The camera is started for a result with an output URI. The result passes null data, so
        // the URI returned to the caller must be that output URI.
        ShadowActivity.IntentForResult camera = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(shot, shadowOf(chooser).getResultIntent().getData());

        WebViewFileChooserUI cancelled = Robolectric.buildActivity(WebViewFileChooserUI.class).setup().get();
        cancelled.findViewById(R.id.album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(cancelled).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        // A cancelled album pick ends with RESULT_CANCELED and a result intent without data.
        shadowOf(cancelled).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertEquals(null, shadowOf(cancelled).getResultIntent().getData());
    }
}
