/*
 * Hosts a bundled HTML booking page in a WebView and connects it to the app through a JavaScript
 * interface named webdemo. Through it the page can read the case and unit guids from the launching
 * intent and the stored login guid, show toasts, and show or hide the submit dialog. Bundled
 * assets and http or https URLs on Config.HOST stay in the WebView; any other link is handed to an
 * outside app. When the page calls finish, a use-log record is posted and the activity closes.
 * Back steps through WebView history before closing.
 */
package com.dradador.pap.module.matters.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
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
 * 特警预约
 *
 */
public class SwatUI extends Activity  implements TitleBar.OnClickBackButtonListener {

	private WebView webView;
	/**
	 * Both guids come from intent extras in onCreate and are null when the extra is absent; they
	 * are returned to the page unchanged.
	 */
	private String caseGuid = "";//案件Guid
	private String unitGuid = "";//单位Guid

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extras are read before setupView, so they are already set when the page can first
		// ask for them.
		caseGuid = getIntent().getStringExtra("guid");
		unitGuid = getIntent().getStringExtra("unitGuid");
		setContentView(R.layout.layout_webview);

		setupView();
	}

	private void setupView() {
		TitleBar title = (TitleBar) findViewById(R.id.tb_title);
		title.setOnBackButtonClickListener(this);
		webView = (WebView) findViewById(R.id.webview);

		title.setTitle("特警预约");

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both branches return true, so the WebView never follows a link by itself;
				// allowed URLs are reloaded explicitly with loadUrl.
				if (isAppUrl(url)) {
					view.loadUrl(url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// 无可打开该链接的应用
					}
				}
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The loading dialog is opened on each page start and closed in onPageFinished.
				DialogUtil.showLoadDialog(SwatUI.this);
			};

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				DialogUtil.closeLoadDialog();
				// the page sends the booking to the app's server
				view.evaluateJavascript("SERVER='" + UrlUtil.http(Config.HOST, Config.PORT, "") + "'", null);
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// 与js交互
		webView.addJavascriptInterface(new JavaScriptClass(), "webdemo");

		// Loading starts only after the client and the bridge are attached, so the first page
		// already gets both.
		webView.loadUrl("file:///android_asset/view/query_tj_reserve.html");
	}

	/**
	 * Asset URLs pass by their prefix alone. Any other URL passes only with an http or https
	 * scheme and a host equal, ignoring case, to Config.HOST. A tel: link or a page on another
	 * host returns false and is opened outside.
	 */
	private boolean isAppUrl(String url) {
		if (url == null) {
			return false;
		}
		if (url.startsWith("file:///android_asset/")) {
			return true;
		}
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				&& uri.getHost() != null && uri.getHost().equalsIgnoreCase(String.valueOf(Config.HOST));
	}

	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			SwatUI.this.finish();
		}
	}

	@Override
	public void onClick() {
		goBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back key event is handled; it steps back in history or
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
		}
		return false;
	}

	// js调用这个类的方法
	class JavaScriptClass {

		@JavascriptInterface
		public void showToast(String args) {
			Toast.makeText(SwatUI.this, args, Toast.LENGTH_SHORT).show();

		}

		@JavascriptInterface
		public String getLoginUid() {
			return SharePrefManager.getGuid();
		}

		@JavascriptInterface
		public String getCaseGuid() {
			return caseGuid;
		}

		@JavascriptInterface
		public String getUnitGuid() {
			return unitGuid;
		}

		/**
		 * Called by the page when the booking is done: it logs one use of the appointment app id,
		 * then closes the activity.
		 */
		@JavascriptInterface
		public void finish() {
			uploadApply(AppInfoId.MAtter_APPOINTMENT);
			SwatUI.this.finish();
		}

		/**
		 * The page calls this and hideLoadingDialog around its own submit request.
		 */
		@JavascriptInterface
		public void showLoadingDialog() {
			DialogUtil.showLoadDialog(SwatUI.this, "正在提交");
		}

		@JavascriptInterface
		public void hideLoadingDialog() {
			DialogUtil.closeLoadDialog();
		}

	}

	/**
	 * Builds the same fields as the access log but posts them to the use-log endpoint. userId
	 * stays 0 when the user is logged out or the stored id is -1, and the result does not affect
	 * the screen.
	 */
	private void uploadApply(int appid) {
		int me = 0;
		if (SharePrefManager.isLogin()) {
			if (SharePrefManager.getUserId() != -1) {
				me = SharePrefManager.getUserId();
			}
		}
		RequestParams mParams = new RequestParams();
		mParams.add("userId", me + "");
		mParams.add("appId", appid + "");
		mParams.add("acsIp", " ");
		mParams.add("acsEqm", android.os.Build.MODEL);
		mParams.add("acsNet", NetUtil.getNetworkType());
		mParams.add("osType", "2");
		HttpReset.post(this, UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/log/use"), mParams, new ResultHandler() {

			@Override
			protected void onSuccess(String response) {
				super.onSuccess(response);

			}

			@Override
			protected void onFailure(String message) {
				super.onFailure(message);
			}
		});
	}

}
