/*
 * Lets a user move their account to a new phone number. They fill in the ID card number, old and
 * new numbers and an SMS code. Requesting a code validates both numbers, sends the new one and, on
 * success, starts a once-per-second countdown on mHandler that keeps the button disabled. Binding
 * validates the numbers, the ID card and a non-empty code, then posts BindTelRequest. On success
 * it logs the account out and returns RESULT_OK to the caller.
 */
package com.dradador.pap.module.profile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradador.pap.R;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.IdcardUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.profile.ValidateForm;
import com.dradador.pap.module.profile.domain.AppUser;
import com.dradador.pap.module.profile.request.BindTelRequest;
import com.dradador.pap.module.profile.request.GetValidateCodeRequest;

public class BindTelUI extends Activity implements View.OnClickListener {

	/**
	 * Length of the resend lockout, in seconds.
	 */
	private static final int REGETVALIDATE_SECONDS = 180;

	private static final int what_countdownGetValidateCode = 16;

	/**
	 * Static, so a countdown in progress keeps its remaining value across instances of this screen
	 * until a reset message restores 180.
	 */
	private static int RegetValidate_Seconds = REGETVALIDATE_SECONDS;

	private EditText et_IDCard;
	private EditText et_validate;
	private EditText et_oldtel;
	private EditText et_newtel;
	private Button bu_getvalidate;

	private String validateCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindtel);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so no delayed message touches this screen's views after it
		// is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		et_IDCard = (EditText) findViewById(R.id.et_IDCard);
		et_validate = (EditText) findViewById(R.id.et_validate);
		et_oldtel = (EditText) findViewById(R.id.et_oldtel);
		et_newtel = (EditText) findViewById(R.id.et_newtel);

		bu_getvalidate = (Button) findViewById(R.id.bu_getvalidate);
		bu_getvalidate.setOnClickListener(this);

		findViewById(R.id.bu_bind).setOnClickListener(this);
		
		AppUser user = AccountModule.getModule().getAccount();
		if(user != null && !TextUtils.isEmpty(user.getMobile())){
			et_oldtel.setText(user.getMobile());
		}
	}

	/**
	 * Overrides dispatchMessage, so messages are handled here directly. The countdown tick and
	 * every other what value, such as 0, reset the button.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			switch (msg.what) {
			// Trace: the first tick shows 180, decrements to 179 and re-posts after 1000 ms. The
			// tick that shows 1 decrements to 0 and sends message 0, which re-enables the button.
			case what_countdownGetValidateCode:
				bu_getvalidate.setEnabled(false);
				bu_getvalidate.setText(String.format("%d秒后重新获取", RegetValidate_Seconds));
				RegetValidate_Seconds--;
				if (RegetValidate_Seconds <= 0) {
					sendEmptyMessage(0);
				} else {
					// Removing queued ticks first keeps exactly one tick pending, so the countdown
					// never runs twice as fast.
					removeMessages(what_countdownGetValidateCode);
					sendEmptyMessageDelayed(what_countdownGetValidateCode, 1000);
				}
				break;
			default:
				bu_getvalidate.setEnabled(true);
				RegetValidate_Seconds = REGETVALIDATE_SECONDS;
				bu_getvalidate.setText(getString(R.string.receive_confirm_number));
				break;
			}
		}

	};

	/**
	 * 获取校验码
	 */
	private void sendGetValidateCodeRequest() {

		GetValidateCodeRequest request = new GetValidateCodeRequest(this, et_newtel.getText().toString(), 1, "",
				getValidateHandler);
		request.start();

	}

	private ResultHandler getValidateHandler = new ResultHandler(true) {
		// Shared between the two callbacks so setView knows which outcome to show.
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

		};

		private void setView() {

			if (!success) {
				bu_getvalidate.setEnabled(true);
				bu_getvalidate.setText(getString(R.string.receive_confirm_number));
			} else {
				// Clears any running countdown before starting a fresh one from the current static
				// value.
				mHandler.removeMessages(what_countdownGetValidateCode);
				mHandler.sendEmptyMessage(what_countdownGetValidateCode);
			}
		}

	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bu_getvalidate:
			ValidateForm validateForm = new ValidateForm();
			// Accepts an optional "86" or "+86" prefix, then 11 digits starting with 1 and a
			// second digit from 3 to 9. For example "+8613812345678" passes and "12812345678"
			// fails.
			validateForm.add(this, et_oldtel, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile,
					R.string.phone_number_err);
			validateForm.add(this, et_newtel, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile,
					R.string.phone_number_err);

			if (validateForm.validateForm()) {
				// Trimmed comparison, so "138… " and "138…" count as the same number.
				if(et_oldtel.getText().toString().trim().equals(et_newtel.getText().toString().trim())){
					Toast.makeText(this, "新旧手机号不能一样", Toast.LENGTH_SHORT).show();
					return;
				}
				sendGetValidateCodeRequest();
				// Disabled before the response arrives. getValidateHandler re-enables it on
				// failure or hands it to the countdown on success.
				bu_getvalidate.setEnabled(false);
				bu_getvalidate.setText("正在获取...");
			}
			break;
		case R.id.bu_bind:
			reBingTel();
			break;
		default:
			break;
		}
	}

	/**
	 * 重绑 rebindTel
	 */
	public void reBingTel() {
		ValidateForm validateForm = new ValidateForm();
		validateForm.add(this, et_oldtel, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile,
				R.string.phone_number_err);
		validateForm.add(this, et_newtel, "^(?:(?:\\+)?86)?(?:1[3456789]\\d{9}$)", R.string.input_mobile,
				R.string.phone_number_err);
		// Short-circuit order: the ID card is only checked when both numbers pass, so at most one
		// error message shows per tap.
		if (validateForm.validateForm() && checkIdCard()) {
			if (TextUtils.isEmpty(et_validate.getText().toString().trim())) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else
				commit();
		}
	}

	/**
	 * 检查身份证
	 * @return true 代表合法 false代表非法
	 */
	private boolean checkIdCard() {
		String idCard = et_IDCard.getText().toString().trim();
		if (TextUtils.isEmpty(idCard)) {
			// Brings the ID field into view before focusing it and showing the prompt.
			findViewById(R.id.scroolView).scrollTo(et_IDCard.getScrollX(), et_IDCard.getScrollY());
			et_IDCard.requestFocus();
			UiUtil.toast(this, getString(R.string.input_idcard_num));
		} else if (!IdcardUtil.isIdcard(et_IDCard.getText().toString())) {
			Toast.makeText(this, getString(R.string.id_num_error), Toast.LENGTH_SHORT).show();
			findViewById(R.id.scroolView).scrollTo(et_IDCard.getScrollX(), et_IDCard.getScrollY());
			// Clears the invalid ID so the user retypes it from scratch.
			et_IDCard.setText("");
			et_IDCard.requestFocus();
		} else {
			return true;
		}
		return false;
	}

	private void commit() {
		sendBindRequest();
	}

	private void sendBindRequest() {
		// Sends the raw field texts, not the trimmed values used in validation.
		BindTelRequest request = new BindTelRequest(this, et_IDCard.getText().toString(), et_oldtel.getText().toString(), et_newtel.getText()
				.toString(), et_validate.getText().toString(), bindHandler);
		request.start();
	}

	private ResultHandler bindHandler = new ResultHandler(true) {
		@Override
		protected void onStart() {
			super.onStart();
			DialogUtil.showLoadDialog(BindTelUI.this, "修改绑定中");
		}

		@Override
		protected void onSuccess(String response) {
			super.onSuccess(response);

			// After a successful rebind the stored login is cleared, and RESULT_OK tells the
			// caller to act on the new binding.
			SharePrefManager.logout();// 退出账户
			setResult(RESULT_OK);
			finish();
			Toast.makeText(BindTelUI.this, "重新绑定成功", Toast.LENGTH_SHORT).show();

		}

		@Override
		protected void onFailure(String message) {
			super.onFailure(message);
		}

		@Override
		protected void onFinish() {
			super.onFinish();
			DialogUtil.closeLoadDialog();
		}
	};

}
