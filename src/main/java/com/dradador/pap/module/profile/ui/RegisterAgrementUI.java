/*
 * Shows the registration agreement from a bundled HTML asset in a WebView. Agreeing opens one of
 * two registration screens, picked by the "loginType" extra, and then closes this screen.
 * Declining only closes it.
 */
package com.dradador.pap.module.profile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dradador.pap.R;
import com.dradador.pap.module.profile.newui.GRRegisterACT01;
import com.dradador.pap.module.profile.newui.QYRegisterACT01;

public class RegisterAgrementUI extends Activity {

	private WebView webView;
	private Button bu_agree, bu_dis_agree;
	private String loginType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_agreement_layout);
		setupView();
	}

	private void setupView() {
		webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl("file:///android_asset/view/register_agreement.html");
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		bu_agree = (Button) findViewById(R.id.btn_agree);
		bu_dis_agree = (Button) findViewById(R.id.btn_dis_agree);
		// The extra is read once here, and the agree listener below reuses it.
		loginType = getIntent().getStringExtra("loginType");
		bu_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The test is a substring match, so any value that contains "gr" opens
				// GRRegisterACT01, and every other value opens QYRegisterACT01.
				if (loginType.contains("gr")) {
					startActivity(new Intent(RegisterAgrementUI.this, GRRegisterACT01.class));
				} else {
					startActivity(new Intent(RegisterAgrementUI.this, QYRegisterACT01.class));
				}
				// Finishing after starting the next screen takes the agreement out of the back
				// stack, so Back from registration does not return here.
				finish();
			}
		});
		bu_dis_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
