/*
 * Password-change screen: the button validates three password fields and their match, then sends
 * the old and new passwords with an account id in a ModifyPasswordRequest. Its handler shows a
 * loading dialog, reports the server text, and on success finishes with result code 101.
 */
package com.dradador.pap.module.profile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dradador.pap.R;
import com.dradador.pap.common.account.AccountModule;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.profile.ValidateForm;
import com.dradador.pap.module.profile.request.ModifyPasswordRequest;
import com.dradador.pap.widget.titlebar.TitleBar;

public class ModifyPasswordUI extends Activity {
	
	private TitleBar titleBar;
	private EditText et_oldPwd;
	private EditText et_newPwd;
	private EditText et_confirmPwd;
	private Button btn_Edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password_layout);
		titleBar = (TitleBar) findViewById(R.id.tb_title);
		titleBar.setTitle("修改密码");
		et_oldPwd = (EditText) findViewById(R.id.et_old_password);
		et_newPwd = (EditText) findViewById(R.id.et_new_password);
		et_confirmPwd =(EditText) findViewById(R.id.et_confirm_password);
		btn_Edit = (Button) findViewById(R.id.btn_edit);
		btn_Edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edit();
			}
		});
	}
	
	public void edit(){
		ValidateForm validateForm = new ValidateForm();
		// Each password must be 8 to 16 digits or letters and may be neither all digits nor all
		// letters: "abc12345" passes, while "12345678", "abcdefgh" and "abc_1234" fail.
		validateForm.add(this, et_oldPwd,  "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$",
				R.string.input_old_password, R.string.invalidatepwdToast);
		validateForm.add(this, et_newPwd,  "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$",
				R.string.input_new_password, R.string.invalidatepwdToast);
		validateForm.add(this, et_confirmPwd,  "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$",
				R.string.input_confirm_password, R.string.invalidatepwdToast);
		
		// Pairs the confirm field with the new-password field under the "equals" rule, so the
		// request is sent only when validateForm accepts all four checks.
		validateForm.add(this, et_confirmPwd, et_newPwd, "equals", 
				R.string.dif_new_newpasswd_oldpasswd, R.string.dif_new_newpasswd_oldpasswd);
		if (!validateForm.validateForm()) {
			return;
		}
		AccountModule module = AccountModule.getModule();
		ModifyPasswordRequest request = new ModifyPasswordRequest(this, 
				handler,
				et_oldPwd.getText().toString(), 
				et_newPwd.getText().toString(),
				TextUtils.isEmpty(getIntent().getStringExtra("accountId"))?module.getAccount().getLoginId():getIntent().getStringExtra("accountId")); 
		request.start();
	}
	
	private ResultHandler handler = new ResultHandler() {
		protected void onStart() {
			super.onStart();
			DialogUtil.showLoadDialog(ModifyPasswordUI.this, "正在修改");
		};
		
		protected void onSuccess(String response) {
			super.onSuccess(response);
			Toast.makeText(ModifyPasswordUI.this, response, Toast.LENGTH_SHORT).show();
			// 清空本地记录的密码
			SharePrefManager.setAccountPwd("");
			Intent intent = new Intent();
			intent.putExtra("result", "success");
			// Returns result code 101 with extra "result" = "success" to the caller; the password
			// cleared just before means LoginUI, which fills its password field from
			// getAccountPwd, starts with it empty.
			setResult(101,intent);
			finish();
		};
		
		protected void onFinish() {
			super.onFinish();
			DialogUtil.closeLoadDialog();
		};
		
		protected void onFailure(String message) {
			super.onFailure(message);
			Toast.makeText(ModifyPasswordUI.this, message, Toast.LENGTH_SHORT).show();
		};
	};
}
