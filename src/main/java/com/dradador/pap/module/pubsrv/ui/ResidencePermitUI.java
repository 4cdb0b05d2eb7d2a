/*
 * Looks up a residence permit by ID number, either typed in or scanned. The normal query button
 * sends the trimmed text to the GetJZZInfo endpoint, and the scan button starts the barcode
 * scanner inherited from BarcodeScanUI. onScanResult only fills the input field, so a scanned
 * number still has to be queried with the button. A non-empty result opens ResidencePermitInfoUI
 * with the first permit, while empty results and request failures show a toast.
 */
package com.dradador.pap.module.pubsrv.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.module.pubsrv.bean.ResidencePermit;
import com.dradador.pap.module.sys.ui.MainUI;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.List;

public class ResidencePermitUI extends BarcodeScanUI implements
		View.OnClickListener, TitleBar.OnClickOperButtonListener {

	private EditText iDNUmber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pubsrv_residence_permit);
		setupViews();
	}

	private void setupViews() {
		iDNUmber = (EditText) findViewById(R.id.IDNum);
		Button login_normal = (Button) this
				.findViewById(R.id.bt_chaxun_normal);
		Button login_code = (Button) this.findViewById(R.id.bt_chaxun_code);

		login_normal.setOnClickListener(this);
		login_code.setOnClickListener(this);
		((TitleBar) findViewById(R.id.tb_title)).setTitle(getString(R.string.pubserv_juzhuzheng_chaxun));
		((TitleBar) findViewById(R.id.tb_title)).setOnOperButtonClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bt_chaxun_normal:
			// The input is trimmed and then appended, percent-encoded, to the request URL path.
			String num = iDNUmber.getText().toString().trim();
			getInformation(num);
			break;
		case R.id.bt_chaxun_code:
			// Scanning does not query by itself; onScanResult places the decoded text in the ID
			// field.
			startBarcodeScan();
			break;
		}
	}

	private void getInformation(String num) {
		// Uri.encode keeps the number a single path segment: for example, an input of A B becomes
		// A%20B, and a slash is escaped as %2F.
		HttpReset.get(this, UrlUtil.http(Config.HOST, Config.PORT,
				"PMSelect/GetJZZInfo/" + Uri.encode(num)), new ResultHandler() {

			@Override
			protected void onSuccess(String response) {
				// The response is parsed as a JSON array, and only its first element is passed on
				// to the detail screen. An empty array means no permit for this number.
				List<ResidencePermit> list = JSON.parseArray(response, ResidencePermit.class);
				// onFailure is called directly here, so a not-found result reaches the user
				// through the same toast as a request failure.
				if (list == null || list.isEmpty()) { onFailure("未查询到居住证信息"); return; }
				ResidencePermit info = list.get(0);

				Intent mIntent = new Intent(ResidencePermitUI.this,
						ResidencePermitInfoUI.class);

				Bundle bundle = new Bundle();
				// The key residencePermit must match the one ResidencePermitInfoUI passes to
				// getParcelableExtra.
				bundle.putParcelable("residencePermit", info);
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			}

			@Override
			protected void onFailure(String message) {
				// This override replaces the handler's failure handling instead of calling super,
				// so only the toast runs.
				UiUtil.toast(ResidencePermitUI.this, message);
			}
		});
	}

	@Override
	public void onOperClick() {
		// MainUI is started without finishing this screen, so the query screen stays in the back
		// stack.
		Intent i = new Intent(this, MainUI.class);
		startActivity(i);
	}

	@Override
	protected void onScanResult(String result, Bitmap bitmap) {
		iDNUmber.setText(result);
	}
}
