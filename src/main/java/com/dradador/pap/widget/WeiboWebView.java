/*
 * A WebView set up at construction with JavaScript, DOM storage, database, cache, file access and
 * cookies enabled. Every constructor runs init(). Page-start, page-finish, error, URL-loading and
 * progress events are forwarded to one optional listener. Without a listener, links load inside
 * this same view.
 */
package com.dradador.pap.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

@SuppressLint({"SetJavaScriptEnabled", "NewApi", "AddJavascriptInterface"})
public class WeiboWebView extends WebView {
    // Holds a single listener; setting a new one replaces the old, and null restores the default
    // handling.
    private OnWebViewEventListener mListener = null;

    public WeiboWebView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init(context);
    }

    public WeiboWebView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public WeiboWebView(Context context) {
        super(context);
        init(context);
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings mWebSettings = this.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAppCacheEnabled(true);
        // The cached copy is used whenever one exists, even if it has expired, and the network is
        // only tried otherwise.
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        mWebSettings.setBuiltInZoomControls(false);

        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        /**
         * 用于设置webview放大，如果页面自适应手机屏幕，则不必使用
         */
        mWebSettings.setSupportZoom(false);
        requestFocus();
        // Both clients are inner classes, so they read mListener at the moment of each event; a
        // listener set after construction still takes effect.
        this.setWebViewClient(new CustomerWebClient());
        this.setWebChromeClient(new CustomerWebChromeClient());
    }

    public void setOnWebViewEventListener(OnWebViewEventListener listener) {
        this.mListener = listener;
    }

    public interface OnWebViewEventListener {

        public boolean shouldOverrideUrlLoading(WebView view, String url);

        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl);

        public void onPageStarted(WebView view, String url, Bitmap favicon);

        public void onPageFinished(WebView view, String url);

        public void onProgressChanged(WebView view, int newProgress);
    }

    private class CustomerWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When a listener is present, its return value alone decides whether the WebView
            // handles the URL. Otherwise the URL is loaded here and true is returned, keeping
            // navigation inside this view.
            if (mListener != null) {
                return mListener.shouldOverrideUrlLoading(view, url);
            } else {
                WeiboWebView.this.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Errors are only forwarded to the listener; the base implementation isn't called
            // here.
            if (mListener != null) {
                mListener.onReceivedError(view, errorCode, description,
                        failingUrl);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The listener runs before the base class for both page events.
            if (mListener != null) {
                mListener.onPageStarted(view, url, favicon);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mListener != null) {
                mListener.onPageFinished(view, url);
            }
            super.onPageFinished(view, url);
        }

    }

    private class CustomerWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Progress values arrive from the WebChromeClient, not the WebViewClient, which is why
            // this goes through a second client.
            if (mListener != null) {
                mListener.onProgressChanged(view, newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }
    }

}
