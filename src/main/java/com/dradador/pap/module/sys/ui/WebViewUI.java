/*
 * Adds a load timeout to HtmlActivity. onCreate schedules a check on the main-thread handler,
 * onPageLoaded marks the page as done and cancels the check, and onDestroy cancels it as well so
 * the runnable never touches a destroyed activity's views.
 */
package com.dradador.pap.module.sys.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dradador.pap.R;
import com.dradador.pap.module.HtmlActivity;

/**
 * 应用和公众号的网页界面：同 HtmlActivity，另有 extra "timeout"（毫秒），到时网页仍未加载完
 * 则停止加载并提示超时
 */
public class WebViewUI extends HtmlActivity {

    private final Handler handler = new Handler();
    /**
     * Set only by onPageLoaded; the timeout check acts only while this is still false.
     */
    private boolean loaded;

    private final Runnable timeoutCheck = new Runnable() {
        @Override
        public void run() {
            if (!loaded) {
                webView.stopLoading();
                progressBar.setVisibility(View.GONE);
                hintView.setText(R.string.web_timeout);
                hintView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or non-positive extra (default 0) disables the timeout; e.g. 8000 gives the
        // page eight seconds to load.
        int timeout = getIntent().getIntExtra("timeout", 0);
        if (timeout > 0) {
            handler.postDelayed(timeoutCheck, timeout);
        }
    }

    @Override
    protected void onPageLoaded() {
        loaded = true;
        handler.removeCallbacks(timeoutCheck);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timeoutCheck);
        super.onDestroy();
    }
}
