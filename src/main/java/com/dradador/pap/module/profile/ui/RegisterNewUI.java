/*
 * Runs the phone-number registration form. A button asks for an SMS validation code and then locks
 * itself behind a 60-second countdown. A second button checks every field and sends the register
 * request. Success goes to LoginACT. Any failure whose message contains "已注册" opens
 * RegisteredDialog. The countdown state is shared by getValidateHandler, mHandler and the static
 * counter, and onDestroy clears it.
 */
package com.dradador.pap.module.profile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradador.pap.R;
import com.dradador.pap.base.BaseResultHandler;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.IdcardUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.module.profile.ValidateForm;
import com.dradador.pap.module.profile.newui.LoginACT;
import com.dradador.pap.module.profile.request.GetValidateCodeRequest;
import com.dradador.pap.module.profile.request.RegisterRequest;

/**
 * 手机号码注册
 */
public class RegisterNewUI extends Activity implements View.OnClickListener {

	private static final int REGETVALIDATE_SECONDS = 60;
	/**
	 * This counter is static, so it outlives one instance of the screen. mHandler lowers it once
	 * per tick, and both the handler's default branch and onDestroy put it back to 60.
	 */
	private static int RegetValidate_Seconds = REGETVALIDATE_SECONDS;
	/**
	 * A message with this code is one countdown tick. mHandler treats any other code as the end of
	 * the countdown.
	 */
	private static final int what_countdownGetValidateCode = 16;
	private EditText et_real_name, et_idCard, et_passwd, et_confirm_passwd,
			et_captcha, et_phone, et_address_place;
	private Button bu_yzm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_new_layout);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Pending ticks are dropped so they cannot reach the views of a destroyed screen. The
		// static counter is reset so the next visit starts again from 60.
		mHandler.removeCallbacksAndMessages(null);
		RegetValidate_Seconds = REGETVALIDATE_SECONDS;
		super.onDestroy();
	}

	/**
	 * The field's drawing rect is in the field's own coordinates. It is mapped into the scroll
	 * view's coordinates so that scrollTo brings the field's top edge to the top of the view.
	 */
	private void scrollToIdCard() {
		ViewGroup scrollView = (ViewGroup) findViewById(R.id.scroolView);
		Rect rect = new Rect();
		et_idCard.getDrawingRect(rect);
		scrollView.offsetDescendantRectToMyCoords(et_idCard, rect);
		scrollView.scrollTo(0, rect.top);
	}

	/**
	 * The entered phone number travels along so the dialog can pass it on to the login screen.
	 */
	private void showDialog() {
		Intent intent = new Intent(this, RegisteredDialog.class);
		intent.putExtra("mobile", et_phone.getText().toString());
		startActivity(intent);
	}

	private void initView() {
		et_address_place = (EditText) findViewById(R.id.et_address_place);

		et_real_name = (EditText) findViewById(R.id.et_real_name);

		et_idCard = (EditText) findViewById(R.id.et_register_IDCard_num);

		et_passwd = (EditText) findViewById(R.id.et_password);

		et_confirm_passwd = (EditText) findViewById(R.id.et_confirm_password);

		et_captcha = (EditText) findViewById(R.id.et_captcha);

		et_phone = (EditText) findViewById(R.id.et_mobile);

		bu_yzm = (Button) findViewById(R.id.bu_captcha);
		bu_yzm.setOnClickListener(this);
		findViewById(R.id.bu_register).setOnClickListener(this);
	}

	private void sendGetValidateCodeRequest() {
		GetValidateCodeRequest request = new GetValidateCodeRequest(this,
				et_phone.getText().toString(), 2, "", getValidateHandler);
		request.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bu_captcha:
			ValidateForm validateForm1 = new ValidateForm();
			// This pattern allows an optional "86" or "+86" prefix, then 11 digits that start with
			// 1 and a second digit from 3 to 9. For example, "+8613912345678" and "13912345678"
			// both pass.
			validateForm1.add(this, et_phone,
					"^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)",
					R.string.input_mobile, R.string.phone_number_err);
			if (validateForm1.validateForm()) {
				sendGetValidateCodeRequest();
				// The button is disabled right away so repeated taps cannot send duplicate
				// requests. It is enabled again on failure by setView, or when the countdown ends.
				bu_yzm.setEnabled(false);
				bu_yzm.setText("正在获取...");
			}
			break;
		case R.id.bu_register:
			register();
			break;
		}
	}

	public void register() {
		ValidateForm validateForm = new ValidateForm();
		validateForm.add(this, et_phone,
				"^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)",
				R.string.input_mobile, R.string.phone_number_err);
		validateForm.add(this, et_passwd, "^.{3,20}",
				R.string.input_password, R.string.invalidatepwdToast);
		validateForm.add(this, et_confirm_passwd,
				"^.{3,20}", R.string.input_password,
				R.string.invalidatepwdToast);
		validateForm.add(this, et_passwd, et_confirm_passwd, "equals",
				R.string.dif_newpasswd_oldpasswd,
				R.string.dif_newpasswd_oldpasswd);
		validateForm.add(this, et_idCard, "", R.string.input_idcard_num,
				R.string.input_idcard_num);
		validateForm.add(this, et_real_name, "", R.string.input_true_name,
				R.string.input_true_name);
		validateForm.add(this, et_captcha, "", R.string.input_yzm,
				R.string.input_yzm);

		// An empty address is checked first and on its own, so the other rules do not run at all
		// while it is blank. Because of the short-circuit &&, the ID-card check runs only after
		// the whole form passes.
		if (et_address_place.getText().toString().trim().length() == 0) {
			Toast.makeText(RegisterNewUI.this, "请输入详细地址", Toast.LENGTH_SHORT).show();
		} else if (validateForm.validateForm() && checkIdCard()) {
			commit();
		}

	}

	/**
	 * Returns true only when the ID number is non-empty and IdcardUtil accepts it. In either
	 * failing case the field is scrolled into view and focused, and a toast is shown. The
	 * emptiness test uses trimmed text, but the format check is given the untrimmed text.
	 */
	private boolean checkIdCard() {
		boolean result = false;
		String idCard = et_idCard.getText().toString().trim();
		if (TextUtils.isEmpty(idCard)) {
			scrollToIdCard();
			et_idCard.requestFocus();
			UiUtil.toast(RegisterNewUI.this, getString(R.string.input_idcard_num));
		} else if (!IdcardUtil.isIdcard(et_idCard.getText().toString())) {
			Toast.makeText(RegisterNewUI.this, getString(R.string.id_num_error), Toast.LENGTH_SHORT).show();
			scrollToIdCard();
			et_idCard.requestFocus();
		} else {
			result = true;
		}
		return result;
	}

	private void commit() {
		sendRegisterRequest();

	}

	/**
	 * Its onStart shows a loading dialog for the register request. On success it shows a toast,
	 * opens LoginACT and finishes this screen. On failure the base handling runs first, then the
	 * "已注册" check.
	 */
	private ResultHandler registerHandler = new BaseResultHandler(this, true) {

		@Override
		protected void onStart() {
			DialogUtil.showLoadDialog(RegisterNewUI.this, getString(R.string.register_now));
		}

		@Override
		protected void onSuccess(String response) {
			UiUtil.toast(RegisterNewUI.this,
					getString(R.string.register_success));
			Intent intent = new Intent(RegisterNewUI.this, LoginACT.class);
			RegisterNewUI.this.startActivity(intent);
			RegisterNewUI.this.finish();
		}

		@Override
		protected void onFailure(String message) {
			super.onFailure(message);
			if (!TextUtils.isEmpty(message) && message.contains("已注册")) {
				showDialog();
			}
		}
	};
	/**
	 * The success flag records how the last code request ended, and setView uses it to choose
	 * between re-enabling the button and starting the countdown.
	 */
	private ResultHandler getValidateHandler = new ResultHandler(true) {
		boolean success = false;

		@Override
		protected void onFailure(String message) {
			super.onFailure(message);
			if (!TextUtils.isEmpty(message) && message.contains("已注册")) {
				showDialog();
			}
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
				bu_yzm.setText(getString(R.string.receive_confirm_number));
			} else {
				// Removing any queued tick before sending a new one keeps a single countdown
				// chain, even if a second success arrives while one is already running.
				mHandler.removeMessages(what_countdownGetValidateCode);
				mHandler.sendEmptyMessage(what_countdownGetValidateCode);
			}
		}
	};

	private void sendRegisterRequest() {
		RegisterRequest registerRequest = new RegisterRequest(this,
				registerHandler, et_real_name.getText().toString(),
				et_idCard.getText().toString(), et_passwd.getText().toString(),
				et_phone.getText().toString(), et_captcha.getText().toString(),
				et_address_place.getText().toString());
		registerRequest.start();
	}

	/**
	 * Each tick shows the current count and then lowers it. Starting at 60, the label reads
	 * "60秒后重新获取", and the counter becomes 59. After the tick that shows 1, the counter reaches 0
	 * and message 0 is sent at once; the default branch then re-enables the button and resets the
	 * counter to 60.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case what_countdownGetValidateCode:
				bu_yzm.setEnabled(false);
				bu_yzm.setText(String.format("%d秒后重新获取",
						RegetValidate_Seconds));
				RegetValidate_Seconds--;
				if (RegetValidate_Seconds <= 0) {
					sendEmptyMessage(0);
				} else {
					// The queued tick is cleared before the next one is scheduled one second
					// later, so at most one tick is waiting at any time.
					removeMessages(what_countdownGetValidateCode);
					sendEmptyMessageDelayed(what_countdownGetValidateCode, 1000);
				}
				break;

			default:
				bu_yzm.setEnabled(true);
				RegetValidate_Seconds = REGETVALIDATE_SECONDS;
				bu_yzm.setText(getString(R.string.receive_confirm_number));
				break;
			}
		}
	};
}
