/*
 * Hosts a booking page from the app's assets in a WebView and exposes a bridge object named
 * "webdemo" to its JavaScript. The page reads the case and unit guids from the launching intent
 * and the stored user guid through that bridge. Each getter answers only while currentPageUrl,
 * updated by the WebViewClient at every page start and finish, lies under the asset prefix. After
 * each page finishes, a SERVER variable with the app's host is injected into it. The page's finish
 * call posts a usage record and closes the activity, while the back key and the title bar step
 * back through web history first.
 */
package com.dradador.pap.module.matters.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.dradador.pap.R;
import com.dradador.pap.application.AppInfoId;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.widget.titlebar.TitleBar;

/**
 * 出入境预约　Ｗebview界面
 *
 */
public class EntryExitUI extends Activity implements TitleBar.OnClickBackButtonListener {

    private WebView webView;
    private TitleBar titleBar;

    /**
     * Filled from the "guid" intent extra in onCreate and handed to the page by getCaseGuid.
     */
    private String caseGuid = "";
    private String unitGuid = "";

    private static final String ASSET_PAGE_PREFIX = "file:///android_asset/";
    /**
     * Marked volatile because the bridge methods that read it run on a WebView background thread,
     * while the client callbacks write it on the main thread.
     */
    private volatile String currentPageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        caseGuid = getIntent().getStringExtra("guid");
        unitGuid = getIntent().getStringExtra("unitGuid");
        setContentView(R.layout.layout_webview);
        setupView();
    }

    private void setupView() {
        titleBar = (TitleBar) findViewById(R.id.tb_title);
        titleBar.setOnBackButtonClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
        titleBar.setTitle("出入境预约");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView instead of another app, and returning
                // true says the load was taken over here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The URL is recorded at the start of a load, so the bridge checks follow the page
                // being loaded rather than the previous one.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
                DialogUtil.showLoadDialog(EntryExitUI.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                currentPageUrl = url;
                super.onPageFinished(view, url);
                DialogUtil.closeLoadDialog();
                // the page sends the booking to the app's server
                view.evaluateJavascript("SERVER='" + UrlUtil.http(Config.HOST, Config.PORT, "") + "'", null);
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
        // The page's script must call these methods through the name "webdemo".
        webView.addJavascriptInterface(new JavaScriptClass(), "webdemo");
        webView.loadUrl("file:///android_asset/view/crj_reserve.html");
    }

    private boolean isAssetPage() {
        String url = currentPageUrl;
        return url != null && url.startsWith(ASSET_PAGE_PREFIX);
    }

    /**
     * 返回
     */
    private void goBack() {
        // Steps back through pages loaded in the WebView and closes the screen only when there is
        // no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onClick() {
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a press acts, so a held key that repeats does not walk back
        // several pages.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
        }
        return false;
    }

    /**
     * 提交使用记录
     *
     * @param appid
     */
    private void uploadApply(int appid) {
        // userId stays 0 when the user is not logged in or when the stored id is -1.
        int userId = 0;
        if (SharePrefManager.isLogin()) {
            if (SharePrefManager.getUserId() != -1) {
                userId = SharePrefManager.getUserId();
            }
        }
        RequestParams params = new RequestParams();
        params.add("userId", "" + userId);
        params.add("appId", "" + appid);
        params.add("acsIp", " ");
        // The device model and network type describe where the access came from.
        params.add("acsEqm", Build.MODEL);
        params.add("acsNet", NetUtil.getNetworkType());
        params.add("osType", "2");
        // The handlers only call their super methods, so the outcome of the post does not change
        // this screen.
        HttpReset.post(this,
                UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/log/use"),
                params, new ResultHandler() {
                    @Override
                    protected void onSuccess(String result) {
                        super.onSuccess(result);
                    }

                    @Override
                    protected void onFailure(String error) {
                        super.onFailure(error);
                    }
                });
    }


    /**
     * Only the methods annotated with JavascriptInterface can be called from the page.
     */
    class JavaScriptClass {

        @JavascriptInterface
        public void showToast(String showText) {
            Toast.makeText(EntryExitUI.this, showText, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public String getLoginUid() {
            // Any page not loaded from the assets receives null instead of the stored guid.
            if (!isAssetPage()) {
                return null;
            }
            return SharePrefManager.getGuid();

        }

        @JavascriptInterface
        public String getCaseGuid() {
            if (!isAssetPage()) {
                return null;
            }
            return caseGuid;
        }

        @JavascriptInterface
        public String getUnitGuid() {
            if (!isAssetPage()) {
                return null;
            }
            return unitGuid;
        }

        @JavascriptInterface
        public void finish() {
            // The usage record is posted with this activity as context before the activity closes.
            uploadApply(AppInfoId.MAtter_APPOINTMENT);
            EntryExitUI.this.finish();
        }
    }
}
