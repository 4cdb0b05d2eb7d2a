/*
 * Screen that hosts one WebView configured from the launching intent: it sets the title, enables
 * JavaScript and DOM storage, loads the given url and optionally shows a progress bar. The
 * WebViewClient keeps link navigation inside this view. When a page finishes, it hides the bar and
 * then calls onPageLoaded, the hook subclasses override. The chrome client feeds load progress to
 * the bar and, with autotitle on, replaces the title with each non-empty page title. Back steps
 * through web history before closing the screen.
 */
package com.dradador.pap.module;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.widget.titlebar.TitleBar;

/**
 * 网页界面。Extras: "title" 标题；"url" 打开的地址；"load" 为 true 时加载中显示进度条；
 * "autotitle" 为 true 时标题跟随网页标题。返回键先在网页中后退
 */
public class HtmlActivity extends Activity {

    protected TitleBar titleBar;
    protected WebView webView;
    protected ProgressBar progressBar;
    protected TextView hintView;
    private boolean showLoading;
    private boolean autoTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_html);
        titleBar = (TitleBar) findViewById(R.id.tb_title);
        webView = (WebView) findViewById(R.id.web_content);
        progressBar = (ProgressBar) findViewById(R.id.pb_web_load);
        hintView = (TextView) findViewById(R.id.txt_web_hint);

        String title = getIntent().getStringExtra("title");
        // A missing title extra becomes an empty title.
        titleBar.setTitle(title == null ? "" : title);
        showLoading = getIntent().getBooleanExtra("load", false);
        autoTitle = getIntent().getBooleanExtra("autotitle", false);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hidden on every page finish, whether or not the load extra turned it on. It is
                // shown at most once, for the first url.
                progressBar.setVisibility(View.GONE);
                onPageLoaded();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is updated even while the bar is hidden.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (autoTitle && !TextUtils.isEmpty(pageTitle)) {
                    titleBar.setTitle(pageTitle);
                }
            }
        });

        String url = getIntent().getStringExtra("url");
        // With no url extra the page stays blank and the bar is never shown.
        if (!TextUtils.isEmpty(url)) {
            if (showLoading) {
                progressBar.setVisibility(View.VISIBLE);
            }
            webView.loadUrl(url);
        }
    }

    /**
     * 网页加载完成
     */
    protected void onPageLoaded() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy; no call on webView may follow this.
        webView.destroy();
        super.onDestroy();
    }
}
