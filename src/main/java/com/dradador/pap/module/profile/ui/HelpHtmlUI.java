/*
 * Shows the help page in a WebView with a loading overlay and a 15-second load timeout. Each page
 * start restarts a Timer whose task posts TIME_OUT_FLAG to mHandler; if the page is still below
 * 100 percent progress then, a bundled 404 page is loaded instead. Page finish hides the overlay
 * and cancels the timer, load errors switch to bundled error pages, and link clicks stay inside
 * the WebView. Back steps through WebView history before closing, and finish tears down the timer
 * and the WebView.
 */
package com.dradador.pap.module.profile.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dradador.pap.R;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.Timer;
import java.util.TimerTask;

public class HelpHtmlUI extends BaseActivity {

	/**
	 * Load timeout in milliseconds.
	 */
	private static final long TIME_OUT = 15000;
	private static final int TIME_OUT_FLAG = 1;
	private RelativeLayout rl_loadview;
	private WebView webview;
	private Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help_html);
		setupView();
	}

	private void setupView() {
		TitleBar tb = (TitleBar) findViewById(R.id.tb_title);
		tb.setTitle(getResources().getString(R.string.setting_help));
		rl_loadview = (RelativeLayout)findViewById(R.id.view_loading);
		
		webview = (WebView) findViewById(R.id.webview);
		WebSettings websetting = webview.getSettings();
		websetting.setJavaScriptEnabled(true);//设置js可用  
		websetting.setBuiltInZoomControls(true);  
		websetting.setSupportZoom(true);//支持缩放
		websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		websetting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		String  url = "http://help.example/econsole/resource/help/index.html?_=1470707876215";
		webview.setWebViewClient(new MyWebViewClient());
		webview.loadUrl(url);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIME_OUT_FLAG:
				// Progress below 100 means the page is still loading when the timer fires.
				if (webview != null && webview.getProgress() < 100) {
					webview.loadUrl("file:///android_asset/view/404.html");
				}

				break;

			}
		}
	};
	
	
	/**
	 * Back with history goes back one page and consumes the key; back without history closes the
	 * screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && !webview.canGoBack()) {
			finish();
		}
		return false;
	}

	@Override
	public void finish() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		mHandler.removeMessages(TIME_OUT_FLAG);
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		webview.stopLoading();
		webview.destroy();
		super.finish();
	}
	
	class MyWebViewClient extends WebViewClient {
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {//页面加载开始调用
			if(rl_loadview.getVisibility() == View.GONE ){
				rl_loadview.setVisibility(View.VISIBLE);
			}
			// Any timer from an earlier page start is cancelled so only the newest page load can
			// time out.
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
			mHandler.removeMessages(TIME_OUT_FLAG);
			// The task cancels its own Timer through t, which stays correct even after a later
			// page start replaces the timer field.
			final Timer t = new Timer();
			timer = t;
			TimerTask tt = new TimerTask() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = TIME_OUT_FLAG;
					mHandler.sendMessage(msg);// 超时后仍在加载则在handler中显示错误页
					t.cancel();
					t.purge();

				}
			};
			timer.schedule(tt, TIME_OUT);// 设置加载时间
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(rl_loadview.getVisibility()==View.VISIBLE){
				rl_loadview.setVisibility(View.GONE);
			}
			timer.cancel();
			timer.purge();
		}
		

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// An unreachable address gets the network error page; any other error gets the 404
			// page.
			if (description != null && description.contains("ERR_ADDRESS_UNREACHABLE")) {
				webview.loadUrl("file:///android_asset/view/network_error.html");
			}else{
				webview.loadUrl("file:///android_asset/view/404.html");
			}
			
		}
		
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            view.loadUrl(url);//新定义的WebViewClient用于在网页内打开Url，不弹出默认浏览器， 且不会重定向出网页  
            return true;  
        }  
	}
}
