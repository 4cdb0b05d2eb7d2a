/*
 * Stand-in for Apache Cordova's CordovaActivity (the framework is not served by any registry): an
 * Activity that shows a page in a WebView, with the members the app calls.
 */
package org.apache.cordova;

import android.app.Activity;
import android.webkit.WebView;

public class CordovaActivity extends Activity {

    protected WebView appView;

    /**
     * Shows the page, making the WebView the content view on first use.
     */
    public void loadUrl(String url) {
        if (appView == null) {
            appView = new WebView(this);
            appView.getSettings().setJavaScriptEnabled(true);
            setContentView(appView);
        }
        appView.loadUrl(url);
    }
}
