/*
 * Uses the exit-dialog layout to tell the user that their phone number is already registered.
 * "立即登录" opens LoginACT, passing the mobile extra only when it is non-empty, and closes the
 * dialog; "取消" just closes it.
 */
package com.dradador.pap.module.profile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dradador.pap.R;
import com.dradador.pap.module.BaseActivity;
import com.dradador.pap.module.profile.newui.LoginACT;

/**
 * 已注册提示框
 */
public class RegisteredDialog extends BaseActivity {
	private String mobile = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getStringExtra returns null when the extra is absent, which replaces the empty default.
		// The TextUtils.isEmpty check below treats null and "" the same way.
		mobile = getIntent().getStringExtra("mobile");
		setContentView(R.layout.app_exit_dialog);
		((TextView) findViewById(R.id.exit_title)).setText("苏州公安");
		((TextView) findViewById(R.id.exit_comfirm)).setText("您的手机号已经注册过");

		Button buLogin = (Button) findViewById(R.id.btn_logout);
		buLogin.setText("立即登录");
		buLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisteredDialog.this, LoginACT.class);
				if (!TextUtils.isEmpty(mobile)) {
					intent.putExtra("mobile", mobile);
				}
				startActivity(intent);
				finish();
			}
		});
		Button buCance = (Button) findViewById(R.id.btn_logout_cancel);
		buCance.setText("取消");
		buCance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
