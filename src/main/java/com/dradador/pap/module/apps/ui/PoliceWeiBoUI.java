/*
 * Shows one fixed weibo page in a WeiboWebView and keeps every followed link inside it. Loads the
 * start page in onCreate. The progress bar follows page start, progress and finish events. A load
 * error hides the web view and shows a reload view. mFailUrl carries the failing address from
 * onReceivedError to the reload view's click handler, so a tap retries that page. The title bar's
 * operation button reloads the web view's current address.
 */
package com.dradador.pap.module.apps.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dradador.pap.R;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.widget.WeiboWebView;
import com.dradador.pap.widget.titlebar.TitleBar;

public class PoliceWeiBoUI extends BaseActivity implements WeiboWebView.OnWebViewEventListener{
	private static final String POLICE_WEIBO_URL = "http://weibo.com/examplepolice";

	private WeiboWebView mWebView;
    private ProgressBar mProgressBar;
    private View mReloadView;

    /**
     * Set only by onReceivedError and cleared on the next reload tap, so it holds at most one
     * pending address.
     */
    private String mFailUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.police_weibo);

		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		TitleBar title = (TitleBar) findViewById(R.id.weibotitle);
		title.setOnOperButtonClickListener(new TitleBar.OnClickOperButtonListener() {

			@Override
			public void onOperClick() {
				reload();
			}
		});

		mReloadView = findViewById(R.id.view_reload);
		mReloadView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url;
				// Retries the failed address once. Clearing it means a later tap without a new
				// error falls back to the start page.
				if(mFailUrl != null) {
					url = mFailUrl;
					mFailUrl = null;
				} else {
					url = POLICE_WEIBO_URL;
				}
				loadUrl(url);
			}
		});

		mWebView = (WeiboWebView) findViewById(R.id.webbrowser);
		mWebView.setOnWebViewEventListener(this);

		loadUrl(POLICE_WEIBO_URL);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loads every link in this same view and returns true, so no outside browser is opened.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		// Swaps the web view for the reload view and hides the progress bar, so the user sees only
		// the retry option.
		mFailUrl = failingUrl;
		mReloadView.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		Log.d(PoliceWeiBoUI.class.getSimpleName(), String.format("load url %s fail, errorcode: %d, errormessage: %s", failingUrl, errorCode, description));
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		showProgressBar();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mProgressBar.setVisibility(View.GONE);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Below 100 the bar is shown and updated, e.g. 40 sets the bar to 40. At 100 it is hidden,
		// as in onPageFinished.
		if(newProgress < 100) {
			showProgressBar();

			mProgressBar.setProgress(newProgress);
		} else {
			mProgressBar.setVisibility(View.GONE);
		}
	}

	private void showProgressBar() {
		if(mProgressBar.getVisibility() != View.VISIBLE) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets the screen to the loading state first: reload view hidden, web view shown, progress
	 * back to 0.
	 */
	private void loadUrl(String url) {
		mReloadView.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);

		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(0);
		mWebView.loadUrl(url);
	}

	private void reload() {
		// Uses the web view's current address, so this retries whatever page is shown, not always
		// the start page.
		loadUrl(mWebView.getUrl());
	}
}
