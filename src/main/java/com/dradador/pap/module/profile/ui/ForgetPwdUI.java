/*
 * Lets a user reset a forgotten password. The user first requests an SMS code for a phone number,
 * then submits account, phone, ID card number and code. Tapping the code button validates the
 * phone and starts GetValidateCodeRequest. Its result reaches getValidateHandler, which either
 * restores the button or starts a once-per-second countdown driven by mHandler. Tapping submit
 * runs modify(), which checks the fields in order and sends ModifyPwdRequest; on success
 * modifyHandler opens the login screen and closes this one.
 */
package com.dradador.pap.module.profile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dradador.pap.R;
import com.dradador.pap.base.BaseResultHandler;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.IdcardUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.module.profile.ValidateForm;
import com.dradador.pap.module.profile.newui.LoginACT;
import com.dradador.pap.module.profile.request.GetValidateCodeRequest;
import com.dradador.pap.module.profile.request.ModifyPwdRequest;

/**
 * 忘记密码
 * 
 */
public class ForgetPwdUI extends Activity implements View.OnClickListener {
	/**
	 * Message code for one countdown tick on mHandler; the other handler treats the same code as a
	 * network failure.
	 */
	private static final int what_countdownGetValidateCode = 16;

	private EditText et_idCard, et_passwd, et_confirm_passwd, et_captcha,
			et_phone, et_zhanghao;
	private Button bu_yzm;
	private String validateCode = "";
	
	/**
	 * Countdown length in seconds. The remaining count is reset to this whenever the button is
	 * restored or a new code is requested.
	 */
	private static final int REGETVALIDATE_SECONDS = 180;
	/**
	 * Remaining seconds shown on the button; being static, the value outlives a single activity
	 * instance.
	 */
	private static int RegetValidate_Seconds = REGETVALIDATE_SECONDS;

	/**
	 * Result callback for ModifyPwdRequest. onStart shows a loading dialog; success opens
	 * LoginACT, shows a toast and finishes this screen so it leaves the back stack.
	 */
	private ResultHandler modifyHandler = new BaseResultHandler(this, true) {
		@Override
		protected void onStart() {
			DialogUtil.showLoadDialog(ForgetPwdUI.this, "正在修改信息");
		}

		@Override
		protected void onSuccess(String response) {
			Log.d("xsm1", new Gson().toJson(response));
			Intent intent = new Intent(ForgetPwdUI.this, LoginACT.class);
			ForgetPwdUI.this.startActivity(intent);
			Toast.makeText(ForgetPwdUI.this, "您的密码已重置为Aa123456",Toast.LENGTH_LONG).show();
			ForgetPwdUI.this.finish();
		}

		@Override
		protected void onFailure(String message) {
			Log.d("xsm2", message);
			super.onFailure(message);
		}
	};
	
	/**
	 * Maps result codes to UI: 456 stores the received code in validateCode and starts the
	 * countdown; 0, 1, 16 and 17 show a toast and restore the button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean success = false;
			switch (msg.what) {
			case 456: {
				success = true;
				validateCode = (String) msg.obj;
				break;
			}
			case 0: {
				Toast.makeText(ForgetPwdUI.this, R.string.network_invailable,
						Toast.LENGTH_SHORT).show();
				break;
			}
			case 1:
			case what_countdownGetValidateCode: {
				Toast.makeText(ForgetPwdUI.this, "网络不太给力", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			case 17: {
				Toast.makeText(ForgetPwdUI.this, R.string.app_request_timeout,
						Toast.LENGTH_SHORT).show();

				break;
			}
			}

			if (!success) {
				bu_yzm.setEnabled(true);
				RegetValidate_Seconds = REGETVALIDATE_SECONDS;
				bu_yzm.setText(getString(R.string.receive_confirm_number));
			} else {
				mHandler.removeMessages(what_countdownGetValidateCode);
				mHandler.sendEmptyMessage(what_countdownGetValidateCode);
			}
		}
	};

	/**
	 * Drives the countdown by re-posting a tick every 1000 ms; each tick shows the count, then
	 * decrements it. Starting from 180 the button shows 180, 179 … 1, and when the count reaches 0
	 * the button is re-enabled and the count reset. Any other what, such as the 0 sent at the end,
	 * also restores the button.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case what_countdownGetValidateCode: {
				bu_yzm.setEnabled(false);
				bu_yzm.setText(String.format("%d秒后重新获取",
						RegetValidate_Seconds));
				RegetValidate_Seconds--;
				if (RegetValidate_Seconds <= 0) {
					sendEmptyMessage(0);
					bu_yzm.setEnabled(true);
					RegetValidate_Seconds = REGETVALIDATE_SECONDS;
					bu_yzm.setText(getString(R.string.receive_confirm_number));
				} else {
					// Dropping pending ticks before posting keeps only one tick queued, so the
					// count cannot fall twice in one second.
					removeMessages(what_countdownGetValidateCode);
					sendEmptyMessageDelayed(
							what_countdownGetValidateCode, 1000);
				}
				break;
			}
			default: {
				bu_yzm.setEnabled(true);
				RegetValidate_Seconds = REGETVALIDATE_SECONDS;
				bu_yzm.setText(getString(R.string.receive_confirm_number));
				break;
			}
			}
		}
	};
	
	/**
	 * Callback for GetValidateCodeRequest; setView restores the button on failure or starts the
	 * countdown on success.
	 */
	private ResultHandler getValidateHandler = new ResultHandler(true) {
		boolean success = false;

		@Override
		protected void onFailure(String message) {
			super.onFailure(message);
			success = false;
			setView();
		}

		@Override
		protected void onSuccess(String response) {
			super.onSuccess(response);
			success = true;
			setView();
		}

		private void setView() {
			if (!success) {
				bu_yzm.setEnabled(true);
				RegetValidate_Seconds = REGETVALIDATE_SECONDS;
				bu_yzm.setText(getString(R.string.receive_confirm_number));
			} else if (mHandler != null) {
				mHandler.removeMessages(what_countdownGetValidateCode);
				mHandler.sendEmptyMessage(what_countdownGetValidateCode);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd);
		initView();
	}

	private void initView() {
		et_idCard = (EditText) findViewById(R.id.et_register_IDCard_num);
		et_passwd = (EditText) findViewById(R.id.et_password);
		et_confirm_passwd = (EditText) findViewById(R.id.et_confirm_password);
		et_captcha = (EditText) findViewById(R.id.et_captcha);
		et_phone = (EditText) findViewById(R.id.et_mobile);
		bu_yzm = (Button) findViewById(R.id.bu_captcha);
		et_zhanghao = (EditText) findViewById(R.id.et_zhanghao);
		
		bu_yzm.setOnClickListener(this);
		findViewById(R.id.bu_modify).setOnClickListener(this);
	}
	
	private void sendGetValidateCodeRequest() {
		// Resetting here makes each fresh countdown start from the full 180 seconds.
		RegetValidate_Seconds = REGETVALIDATE_SECONDS;
		GetValidateCodeRequest request = new GetValidateCodeRequest(this,
				et_phone.getText().toString(), 3, "", getValidateHandler);
		request.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bu_captcha:
			ValidateForm validateForm = new ValidateForm();
			// The pattern accepts an optional 86 or +86 prefix followed by an 11-digit number
			// starting 13 to 19, e.g. +8613812345678 or 13812345678.
			validateForm.add(this, et_phone,
					"^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)",
					R.string.input_mobile, R.string.phone_number_err);

			if (validateForm.validateForm()) {
				sendGetValidateCodeRequest();
				// Disabled while the request is in flight so repeated taps do not send several
				// code requests; getValidateHandler later re-enables it or starts the countdown.
				bu_yzm.setEnabled(false);
				bu_yzm.setText("正在获取...");
			}
			break;

		case R.id.bu_modify:
			modify();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks in order: account non-empty, phone pattern, ID card, then captcha non-empty. The
	 * first failure shows its own message and stops; the request is sent only when all pass.
	 */
	public void modify() {

		ValidateForm validateForm = new ValidateForm();
		validateForm.add(this, et_phone,
				"^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)",
				R.string.input_mobile, R.string.phone_number_err);
		if(TextUtils.isEmpty(et_zhanghao.getText().toString())){
			Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
			return;
		}
		if (validateForm.validateForm()) {
			if (checkIdCard()) {
				if(TextUtils.isEmpty(et_captcha.getText().toString().trim())){
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else{
					commit();
				}
				
			}
		}
	}
	
	/**
	 * Returns false for an empty or invalid ID number, scrolling and focusing the field with a
	 * message. An all-space entry counts as empty because of trim, while the format check uses the
	 * untrimmed text.
	 */
	private boolean checkIdCard() {
		String idCard = et_idCard.getText().toString().trim();
		if (TextUtils.isEmpty(idCard)) {
			findViewById(R.id.scroolView).scrollTo(et_idCard.getScrollX(),
					et_idCard.getScrollY());
			et_idCard.requestFocus();
			UiUtil.toast(this, getString(R.string.input_idcard_num));
			return false;
		} else if (!IdcardUtil.isIdcard(et_idCard.getText().toString())) {
			Toast.makeText(this, getString(R.string.id_num_error),
					Toast.LENGTH_SHORT).show();
			findViewById(R.id.scroolView).scrollTo(et_idCard.getScrollX(),
					et_idCard.getScrollY());
			et_idCard.requestFocus();
			return false;
		}
		return true;
	}
	
	private void commit() {
			sendModidyRequest();	
	}

	private void sendModidyRequest() {

		// Sends phone, account, ID number and captcha as typed; the outcome goes to modifyHandler.
		ModifyPwdRequest modifyRequest = new ModifyPwdRequest(this,
				modifyHandler, et_phone.getText().toString(), et_zhanghao.getText().toString(),
				et_idCard.getText().toString(), et_captcha.getText().toString());
		modifyRequest.start();
	}

	@Override
	protected void onDestroy() {
		// Removing pending ticks and nulling mHandler stops the countdown from touching the button
		// after destruction. It also lets getValidateHandler skip starting a new countdown.
		if (mHandler != null) {
			mHandler.removeMessages(what_countdownGetValidateCode);
			mHandler = null;
		}

		super.onDestroy();
	}
}
