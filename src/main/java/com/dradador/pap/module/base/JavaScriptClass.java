/*
 * Exposes native functions to scripts in the hosting WebView, where each @JavascriptInterface
 * method is called from page JavaScript on WebView's background bridge thread rather than the UI
 * thread. Scripts store and read back strings through a shared map, and read login state, location
 * and preferences from SharePrefManager. getUrl hops to the UI thread to reach the WebView, while
 * gotoLogin, goBack and goHome act on the hosting activity.
 */
package com.dradador.pap.module.base;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.dradador.pap.R;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.module.profile.newui.LoginACT;
import com.dradador.pap.module.sys.ui.MainUI;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptClass {

	private Activity activity;
	private WebView webView;

	//	用于存放Web页面需要传递的参数
	private Map<String, String> params = new HashMap<String, String>();

	public JavaScriptClass(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@JavascriptInterface
	public void showToast(String str) {
		Toast.makeText(activity, str, Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public String getparam(String key){
		// Returns null for any key that setParams has never stored.
		return params.get(key);
	}

	/**
	 * 供JS调用，传递数据  h5->Android
	 */
	@JavascriptInterface
	public void setParams(String key, String value){
		params.put(key, value);
	}

	@JavascriptInterface
	public String getLoginUid() {
		return SharePrefManager.getGuid();
	}

	@JavascriptInterface
	public void log(String str) {
		Log.e("weblog", str);
	}

	/**
	 * 返回登录状态及当前用户信息的JSON字符串
	 */
	@JavascriptInterface
	public String getUserInfo() {
		JSONObject object = new JSONObject();
		JSONObject childObject = new JSONObject();
		try {
			// When logged out this returns {"isLogin":false,"account":""}; when logged in, account
			// holds an object with uid, loginId, name, type, idCard and mobile, so scripts must
			// check isLogin before reading account's fields.
			if(SharePrefManager.isLogin()) {
				object.put("isLogin", true);
				AppUser appUser = AccountModule.getModule().getAccount();
				childObject.put("uid", appUser.getId());
				childObject.put("loginId", appUser.getLoginId());
				childObject.put("name", appUser.getRealName());
				childObject.put("type", appUser.getType());
				childObject.put("idCard", appUser.getIdCard());
				childObject.put("mobile", appUser.getMobile());
				object.put("account", childObject);
			}else{
				object.put("isLogin", false);
				object.put("account", "");
			}
		} catch (JSONException e) {
			// On a JSON error the partly filled object is still returned.
			e.printStackTrace();
		}
		return  object.toString();
	}

	@JavascriptInterface
	public void gotoLogin(boolean flag) {
		if(flag) {
			Intent intent = new Intent(activity, LoginACT.class);
			// Request code 10086 identifies this launch in the hosting activity's
			// onActivityResult; a false flag does nothing.
			activity.startActivityForResult(intent, 10086);
		}
	}

	@JavascriptInterface
	public String getLatitudeAndLongitude() {
		return SharePrefManager.getWeiZhi();
	}

	@JavascriptInterface
	public void goBack() {
		activity.finish();
	}

	@JavascriptInterface
	public void goHome() {
		activity.startActivity(new Intent(activity, MainUI.class));
	}

	@JavascriptInterface
	public String getUrl(){
		// The WebView must be touched on the UI thread, but bridge calls arrive on a background
		// thread, so the read is posted as a task and the caller blocks on get until it has run.
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() {
				return webView.getUrl();
			}
		});
		activity.runOnUiThread(task);
		try {
			return task.get();
		} catch (InterruptedException e) {
			// Restores the interrupt flag that get cleared, then reports no URL.
			Thread.currentThread().interrupt();
			return null;
		} catch (ExecutionException e) {
			e.printStackTrace();
			return null;
		}
	}

	@JavascriptInterface
	public void setTextSize(String textSize) {
		SharePrefManager.setTextSize(textSize);
	}

	@JavascriptInterface
	public void setWebviewTheme(String webview_theme_night) {
		// Any value other than "night" selects the normal color; a null argument throws
		// NullPointerException from equals.
		if(webview_theme_night.equals("night")) {
			SharePrefManager.setWebviewTheme(activity.getResources().getColor(R.color.webview_theme_night));
		}else {
			SharePrefManager.setWebviewTheme(activity.getResources().getColor(R.color.webview_theme_normal));
		}
		webView.setBackgroundColor(SharePrefManager.getWebviewThemeColor());
	}
}
