/*
 * Login screen: it fills the account fields from stored preferences, refreshes the access token
 * when the stored one is old, and waits for AccountModule to report a login result. The activity
 * registers itself as an AccountModule listener only between onResume and onPause, so
 * notifyLoginState reaches it only while it is in the foreground. A successful result (state 0)
 * sets RESULT_OK and closes the screen; any other state only sets RESULT_CANCELED. The auto-login
 * checkbox writes its preference on each toggle.
 */
package com.dradador.pap.module.profile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.base.request.GetTokenRequest;
import com.dradador.pap.module.matters.dao.AsyncDao;
import com.dradador.pap.widget.titlebar.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginUI extends BaseActivity implements View.OnClickListener,
		AccountModule.AccountListener {
	private TitleBar tb_title;// 标题栏
	private EditText mUserName, mPassword;// 账号和密码输入框
	private Button btn_login;
	private CheckBox ch_auto;
	public static final int USER_MOBILE = 1;
	public static final int USER_WEB = 2;
	private int currentType;
	private TextView forgetpwd;
	private String className;
	private AsyncDao asyncDao;
	private String mobile = "";
	/**
	 * Set from the "loadJszInfo" extra of a later intent in onNewIntent; onCreate does not read
	 * it, so it stays false for the first intent.
	 */
	private Boolean loadJszInfo =false;//是否加载驾驶证数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mobile = getIntent().getStringExtra("mobile");
		asyncDao=AsyncDao.getInstance(this);
		setContentView(R.layout.login);
		setupViews();
		// 距上次获取token超过8小时则重新获取
		if(System.currentTimeMillis()-SharePrefManager.getTonekTime() > 28800000){
			getToken();
		}
	}

	private void getToken() {
		GetTokenRequest request = new GetTokenRequest(
				BaseApplication.getInstance(), tokenHandler);
		request.start();
	}

	/**
	 * Stores access_token, the current time and expires_in together; if the JSON lacks a key, the
	 * exception is only printed and the previously stored values remain.
	 */
	private ResultHandler tokenHandler = new ResultHandler() {

		@Override
		protected void onSuccess(String response) {
			super.onSuccess(response);
			JSONObject obj;
			try {
				obj = new JSONObject(response);
				String token = obj.getString("access_token");
				long expire = obj.getLong("expires_in");
				SharePrefManager.setToken(token);
				SharePrefManager.setTokenTime(System.currentTimeMillis());
				SharePrefManager.setTokenExpire(expire);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onFinish() {
			super.onFinish();
		}

		@Override
		protected void onFailure(String message) {
			super.onFailure(message);
			Toast.makeText(LoginUI.this, "Token获取失败", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onResume() {
		AccountModule.getModule().addListener(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		AccountModule.getModule().removeListener(this);
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this new intent instead of the one that
		// launched the activity.
		setIntent(intent);
		loadJszInfo=intent.getBooleanExtra("loadJszInfo",false);
	}

	private void setupViews() {
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		forgetpwd= (TextView) findViewById(R.id.forgetpwd);
		forgetpwd.setOnClickListener(this);
		currentType = USER_MOBILE;

		tb_title = (TitleBar) findViewById(R.id.tb_title);
		tb_title.setTitle(getString(R.string.user_login));

		mUserName = getEditText(R.id.txt_name);
		if(!TextUtils.isEmpty(mobile)){
			mUserName.setText(mobile);
		}
		mPassword = getEditText(R.id.txt_pwd);
		mUserName.requestFocus();
		// Runs after the "mobile" extra is put in mUserName, so the stored login id replaces that
		// text.
		processRemberAccountInfo();
		Intent intent = getIntent();
		if (intent.getStringExtra("className") != null) {
			className = intent.getStringExtra("className");
		}
		ch_auto = (CheckBox) findViewById(R.id.ch_auto);
		// The checkbox starts from the stored auto-login flag, and the listener below writes each
		// change straight back to preferences.
		if (SharePrefManager.isAutoLogin()) {
			ch_auto.setChecked(true);
		} else {
			ch_auto.setChecked(false);
		}
		ch_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					SharePrefManager.setAutoLogin(true);
				} else {
					SharePrefManager.setAutoLogin(false);
				}
			}
		});
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent register = new Intent(LoginUI.this, RegisterAgrementUI.class);
                startActivity(register);
			}
		});
		findViewById(R.id.txt_user_mobile).setVisibility(View.GONE);
		findViewById(R.id.txt_user_web).setVisibility(View.GONE);
		mUserName.setInputType(InputType.TYPE_CLASS_TEXT);
		((TextView)findViewById(R.id.txt_login_id)).setText(getResources().getString(R.string.register_name));
		((TextView)findViewById(R.id.txt_password)).setText("密    码：");
		forgetpwd.setVisibility(View.VISIBLE);
	}

	private void processRemberAccountInfo() {
		mUserName.setText(SharePrefManager.getLoginId());
		mPassword.setText(SharePrefManager.getAccountPwd());
	}

	 public void showAlertUI(View v){
	 Intent i = new Intent(this, AlertUI.class);
	 startActivity(i);
	 // overridePendingTransition is called right after startActivity so the bottom-to-top
	 // animation applies to this transition.
	 overridePendingTransition(R.anim.bottom_to_top_enter,
	 R.anim.bottom_to_top_exit);
	 }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Only raises the user-login flag on AccountModule; this screen closes only when
			// notifyLoginState is called with state 0.
			AccountModule.getModule().setLoginFromUser(true);
			break;
			case R.id.forgetpwd:
				Intent intent = new Intent(LoginUI.this,ForgetPwdUI.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void notifyLoginState(final int state, final String response) {
		// The result is set before finish so the caller receives RESULT_OK for state 0 and
		// RESULT_CANCELED otherwise; for example, state 1 leaves the screen open with
		// RESULT_CANCELED.
		setResult(state == 0 ? RESULT_OK : RESULT_CANCELED);
		if (state == 0) {
			if (loadJszInfo) {
				finish();
			} else {
                if(asyncDao.isSynced()){
					finish();
				}else{
					finish();
				}

			}
		}
	}
}
