/*
 * Screen for entering a driver's license number and a case number (stored as the DriverInfo
 * profile), used in a query mode or a save mode chosen by the boolean "save" intent extra. In
 * query mode each resume reads stored DriverInfo records in the background into the list, and both
 * a row tap and the title-bar button open QueryResultUI with flag 1. In save mode the list is not
 * loaded; the button posts a bind request and, on success, stores the record with the id the
 * server returns. A barcode scan from BarcodeScanUI fills the license field.
 */
package com.dradador.pap.module.pubsrv.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.IdcardUtil;
import com.dradador.pap.common.utils.InputLowerToUpper;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.pubsrv.adapter.JszAdapter;
import com.dradador.pap.module.pubsrv.bean.DriverBindInfo;
import com.dradador.pap.module.pubsrv.bean.DriverInfo;
import com.dradador.pap.module.pubsrv.dao.DriverInfoDAO;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.ArrayList;

public class LicenseQueryUI extends BarcodeScanUI implements TitleBar.OnClickOperButtonListener, View.OnClickListener {

	private EditText mLicense;
	private EditText mCase;

	private ListView mListView;
	private ArrayList<DriverInfo> dataList;
	private JszAdapter jszAdapter;
	/**
	 * Mode flag read once in onCreate from the "save" extra, defaulting to false. It decides the
	 * button title, the extra ID check, whether onResume loads the list, and which branch
	 * onOperClick takes.
	 */
	private Boolean save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licensequery_layout);
		save = getIntent().getBooleanExtra("save", false);
		setupView();
	}

	private void setupView() {
		TitleBar tb_title = (TitleBar) findViewById(R.id.tb_title);
		tb_title.setTitle(getString(R.string.licensequery_tb_title));
		if (save){
			tb_title.setOperButtonTitle("保存");
		} else {
			tb_title.setOperButtonTitle(getString(R.string.query_tb_oper_title));
		}
		tb_title.setOnOperButtonClickListener(this);

		mLicense = getEditText(R.id.et_license_num);
		mLicense.setTransformationMethod(new InputLowerToUpper());
		mCase = getEditText(R.id.et_case_num);

		findViewById(R.id.img_zxing).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listView);
		dataList = new ArrayList<>();
		jszAdapter = new JszAdapter(this, dataList);
		mListView.setAdapter(jszAdapter);
		mListView.setSelector(R.drawable.item_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// A row tap sends the record's license as drivingLicense and its profile as fn,
				// the same extras onOperClick builds from the two fields in query mode, so
				// QueryResultUI receives one format either way.
				Intent intent = new Intent(LicenseQueryUI.this, QueryResultUI.class);
				intent.putExtra("flag", 1);
				intent.putExtra("drivingLicense", dataList.get(position).getLicense());
				intent.putExtra("fn", dataList.get(position).getProfile());
				startActivity(intent);
			}
		});
	}

	/**
	 * Checks run in order and stop at the first failure, showing one toast: empty license, then
	 * (save mode only) a license rejected by IdcardUtil.isIdcard, then empty case number. For
	 * example, in query mode any non-blank license with a non-blank case number passes, because
	 * the ID check is skipped.
	 */
	private boolean checkData() {
		boolean result = false;
		if (mLicense.getText().toString().trim().equals("")) {
			UiUtil.toast(this, getString(R.string.licensequery_please_input_license_num));
		} else if (save && !IdcardUtil.isIdcard(mLicense.getText().toString().trim())){
			// Only the ID-format failure moves focus back to the license field; the empty-field
			// failures only show a toast.
			mLicense.requestFocus();
			UiUtil.toast(this, "请输入正确的驾驶证号");
		} else if (mCase.getEditableText().toString().trim().equals("")) {
			UiUtil.toast(this, getString(R.string.licensequery_please_input_case_num));
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_zxing:
			startBarcodeScan();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onScanResult(String result, Bitmap bitmap) {
		super.onScanResult(result, bitmap);
		// The scanned text replaces the license field; the case number field is left as it was.
		mLicense.setText(result);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Save mode never shows the list, so the database read is skipped.
		if (!save) {
			loadDriverlist();
			// This runs before the background load finishes, so it only redraws the current rows;
			// onPostExecute notifies the adapter again once new rows arrive.
			jszAdapter.notifyDataSetChanged();
		}
	}

	private void loadDriverlist() {
		new AsyncTask<Void, Void, ArrayList<DriverInfo>>() {
			ProgressDialog dialog = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new ProgressDialog(LicenseQueryUI.this);
				dialog.setMessage(getString(R.string.loading_title));
				dialog.setCancelable(false);
				dialog.show();
			}

			@Override
			protected ArrayList<DriverInfo> doInBackground(Void... params) {
				ArrayList<DriverInfo> mlist = DriverInfoDAO.getInstance(LicenseQueryUI.this).getAllDriverInfo();
				return mlist;
			}

			@Override
			protected void onPostExecute(ArrayList<DriverInfo> mlist) {
				super.onPostExecute(mlist);
				// A null or empty result leaves dataList unchanged; only a non-empty result
				// replaces its contents. The dialog is closed in both cases.
				if (mlist != null && mlist.size() > 0) {
					dataList.clear();
					dataList.addAll(mlist);
					jszAdapter.notifyDataSetChanged();
				}
				dialog.hide();
				dialog.dismiss();
			}
		}.execute();
	}

	@Override
	public void onOperClick() {
		if (checkData()) {
			if (save){
				// The four empty strings and 0 fill DriverInfo fields this screen does not
				// collect; the id is set later from the server response.
				final DriverInfo driverInfo = new DriverInfo(mLicense.getText().toString().trim(), mCase.getEditableText().toString().trim(),
								"", "", "", "", 0);
				bindjszInfo(driverInfo);
			} else {
				Intent intent = new Intent(this, QueryResultUI.class);
				intent.putExtra("flag", 1);
				intent.putExtra("drivingLicense", mLicense.getText().toString().trim());
				intent.putExtra("fn", mCase.getEditableText().toString().trim());
				startActivity(intent);
			}
		}
	}

	/**
	 * Sends license, case number and the stored user id as JSON to the bind endpoint. The local
	 * insert happens only inside onSuccess, so a request that ends in onFailure stores nothing.
	 */
	private void bindjszInfo(final DriverInfo driverInfo) {
		DriverBindInfo driverBindInfo = new DriverBindInfo();
		driverBindInfo.setDrivingLicense(driverInfo.getLicense());
		driverBindInfo.setFn(driverInfo.getProfile());
		driverBindInfo.setUserId(SharePrefManager.getUserId());
		HttpReset.post(LicenseQueryUI.this, UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/bind"), JSON.toJSONString(driverBindInfo),
						new ResultHandler(true) {
							@Override
							protected void onStart() {
								super.onStart();
							}

							@Override
							protected void onFailure(String message) {
								super.onFailure(message);
							}

							@Override
							protected void onSuccess(String response) {
								super.onSuccess(response);
								// The response body is parsed as an integer and becomes the
								// record's id before the insert. A non-numeric body makes
								// Integer.parseInt throw NumberFormatException, and the insert is
								// not reached.
								driverInfo.setId(Integer.parseInt(response));
								DriverInfoDAO.getInstance(LicenseQueryUI.this).insertData(driverInfo);
							}

							@Override
							protected void onFinish() {
								super.onFinish();
								// The screen closes here, at the end of the request, rather than
								// in onSuccess, so the exit does not depend on whether the bind
								// stored a record.
								LicenseQueryUI.this.finish();
							}
						});
	}
}
