/*
 * Stand-in for Apache Cordova's CordovaActivity. The framework is served
 * (org.apache.cordova:framework 10.1.1), but its CordovaActivity extends AndroidX's
 * AppCompatActivity, and AndroidX cannot stand beside the support library 28 in this build: both
 * appcompats ship the same layouts (abc_screen_simple, ...) naming their own widget classes, one
 * file per name goes into the build, and one of the two AppCompatActivities then fails
 * (ClassCastException on ContentFrameLayout); see the README. This one is an Activity that shows
 * a page in a WebView, with the members the app calls. Pages reach the native plugins that
 * res/xml/config.xml registers (<feature name="..."><param name="android-package"
 * value="class"/></feature>) through window.cordova.exec(success, fail, service, action, args),
 * which the stand-in puts into each page it finishes loading; the call goes through the
 * JavaScript interface "_cordovaNative" (exec(service, action, argsJson), answering a status).
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class CordovaActivity extends Activity {

    /** Statuses exec answers, named as Cordova's PluginResult.Status names them. */
    public static final String STATUS_OK = "OK";
    public static final String STATUS_CLASS_NOT_FOUND = "CLASS_NOT_FOUND_EXCEPTION";
    public static final String STATUS_INVALID_ACTION = "INVALID_ACTION";
    public static final String STATUS_JSON_EXCEPTION = "JSON_EXCEPTION";

    private static final String BRIDGE_JS = "window.cordova = window.cordova || {exec:"
            + " function(success, fail, service, action, args) {"
            + " var status = _cordovaNative.exec(service, action, JSON.stringify(args || []));"
            + " if (status == 'OK') { if (success) success(); } else if (fail) fail(status); }};";

    protected WebView appView;

    /** Service name -> plugin class, from res/xml/config.xml; plugins made on first call. */
    private Map<String, String> pluginClasses;
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    private final CordovaInterface cordovaInterface = new CordovaInterface() {
        @Override
        public Activity getActivity() {
            return CordovaActivity.this;
        }
    };

    /**
     * Shows the page, making the WebView the content view on first use.
     */
    public void loadUrl(String url) {
        if (appView == null) {
            appView = new WebView(this);
            appView.getSettings().setJavaScriptEnabled(true);
            // local web apps are files (file://); apps targeting API 30+ must allow that
            appView.getSettings().setAllowFileAccess(true);
            appView.addJavascriptInterface(new Bridge(), "_cordovaNative");
            appView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    view.evaluateJavascript(BRIDGE_JS, null);
                }
            });
            setContentView(appView);
        }
        appView.loadUrl(url);
    }

    /** What a page calls. */
    public class Bridge {
        @JavascriptInterface
        public String exec(String service, String action, String argsJson) {
            CordovaPlugin plugin = plugin(service);
            if (plugin == null) {
                return STATUS_CLASS_NOT_FOUND;
            }
            try {
                JSONArray args = new JSONArray(argsJson == null ? "[]" : argsJson);
                return plugin.execute(action, args, new CallbackContext()) ? STATUS_OK : STATUS_INVALID_ACTION;
            } catch (JSONException e) {
                return STATUS_JSON_EXCEPTION;
            }
        }
    }

    private synchronized CordovaPlugin plugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            String className = pluginClasses().get(service);
            if (className == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(className).newInstance();
            } catch (Exception e) {
                return null;
            }
            plugin.cordova = cordovaInterface;
            plugins.put(service, plugin);
        }
        return plugin;
    }

    private Map<String, String> pluginClasses() {
        if (pluginClasses != null) {
            return pluginClasses;
        }
        pluginClasses = new HashMap<String, String>();
        int id = getResources().getIdentifier("config", "xml", getPackageName());
        if (id == 0) {
            return pluginClasses;
        }
        XmlResourceParser parser = getResources().getXml(id);
        try {
            String feature = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(parser.getName())) {
                    feature = parser.getAttributeValue(null, "name");
                } else if ("param".equals(parser.getName()) && feature != null
                        && "android-package".equals(parser.getAttributeValue(null, "name"))) {
                    pluginClasses.put(feature, parser.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("res/xml/config.xml cannot be read", e);
        } finally {
            parser.close();
        }
        return pluginClasses;
    }
}
