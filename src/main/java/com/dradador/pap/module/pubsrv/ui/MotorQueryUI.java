/*
 * Screen for entering a vehicle plate and a frame number (VIN), in a query mode or a save mode
 * chosen by the boolean "save" intent extra. In query mode each resume reads the stored cars for
 * the current guid in the background and lists them; a row tap or the title-bar button opens
 * QueryResultUI with the plate and VIN. In save mode the button first checks the local database
 * for the same plate and VIN pair, then posts a bind request, and on success stores the car with
 * the server-returned id before the screen closes. A barcode scan fills the frame number field.
 */
package com.dradador.pap.module.pubsrv.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.CarManager;
import com.dradador.pap.common.utils.InputLowerToUpper;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.data.database.DBHelper;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.pubsrv.adapter.CarAdapter;
import com.dradador.pap.module.pubsrv.bean.CarInfo;
import com.dradador.pap.widget.imageloader.core.DisplayImageOptions;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MotorQueryUI extends BarcodeScanUI implements View.OnClickListener, TitleBar.OnClickOperButtonListener {

	private EditText mChepaiEt, mChejiaEt;
	private ListView mListView;
	private TitleBar tb_title;
	private ArrayList<CarInfo> dataList;
	private CarAdapter carAdapter;
	private Boolean save;
	private DisplayImageOptions displayImageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.motorquery_layout);
		save = getIntent().getBooleanExtra("save", false);
		setupView();
	}

	private void setupView() {
		// 加载图片请求配置项
		displayImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_car)
				.cacheInMemory(true).cacheOnDisc(true).build();

		tb_title = (TitleBar) findViewById(R.id.tb_title);
		tb_title.setTitle(getString(R.string.motorquery_tb_title));
		if (save){
			tb_title.setOperButtonTitle("保存");
		} else {
			tb_title.setOperButtonTitle(getString(R.string.query_tb_oper_title));
		}
		tb_title.setOnOperButtonClickListener(this);

		mChepaiEt = getEditText(R.id.et_car_num);
		// Puts the cursor after any text already in the plate field, so typing appends to it.
		mChepaiEt.setSelection(mChepaiEt.getText().length());
		mChepaiEt.setTransformationMethod(new InputLowerToUpper());
		mChejiaEt = getEditText(R.id.et_chepai);

		findViewById(R.id.img_zxing).setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.listView);
		dataList = new ArrayList<>();
		carAdapter = new CarAdapter(this, dataList);
		mListView.setAdapter(carAdapter);
		mListView.setSelector(R.drawable.item_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row tap sends only the license and vin extras; the button path below also
				// sends flag, name, img and time.
				Intent intent = new Intent(MotorQueryUI.this, QueryResultUI.class);
				intent.putExtra("license", dataList.get(position).getCarPlate());
				intent.putExtra("vin", dataList.get(position)
						.getCar_Frame_Num());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Save mode never shows the list, so the database read is skipped. The notify right after
		// only redraws the current rows; onPostExecute notifies again once the load returns.
		if (!save) {
			loadCarlist();
			carAdapter.notifyDataSetChanged();
		}
	}

	private void loadCarlist() {
		new AsyncTask<Void, Void, ArrayList<CarInfo>>() {
			ProgressDialog dialog = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new ProgressDialog(MotorQueryUI.this);
				dialog.setMessage(getString(R.string.loading_title));
				dialog.setCancelable(false);
				dialog.show();
			}

			@Override
			protected ArrayList<CarInfo> doInBackground(Void... params) {
				SQLiteDatabase dataBase = DBHelper.getDBHelper(BaseApplication.instance).getReadableDatabase();
				// The guid held by SharePrefManager is passed to CarManager.getTotalList along
				// with a readable database, all on the background thread.
				ArrayList<CarInfo> mlist = CarManager.getTotalList(dataBase, SharePrefManager.getGuid());
				return mlist;
			}

			@Override
			protected void onPostExecute(ArrayList<CarInfo> mlist) {
				super.onPostExecute(mlist);
				// A null or empty result leaves the old rows in place; the dialog is closed either
				// way.
				if (mlist != null && mlist.size() > 0) {
					dataList.clear();
					dataList.addAll(mlist);
					carAdapter.notifyDataSetChanged();
				}
				dialog.hide();
				dialog.dismiss();
			}
		}.execute();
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
	public void onOperClick() {
		if (checkData()){
			if (save){
				// Plate and frame number are trimmed and upper-cased with Locale.ROOT, so the
				// duplicate check and the stored row use the same case whatever the device locale.
				// The query branch below only trims them. The current time and 0 fill the
				// remaining fields, and car_id is replaced after binding.
				final CarInfo carInfo = new CarInfo("", mChepaiEt.getText().toString().trim().toUpperCase(Locale.ROOT), mChejiaEt.getText().toString().trim().toUpperCase(Locale.ROOT), "",System.currentTimeMillis(),0);
				// The duplicate check runs on the main thread before any network call. A match
				// only shows a toast, and the screen stays open.
				if (!CarManager.queryCarPlateIsExists(DBHelper.getDBHelper(BaseApplication.instance).getReadableDatabase(), carInfo.getCarPlate(),carInfo.getCar_Frame_Num())){
					bindCarInfo(carInfo);
				}else{
					Toast.makeText(this, "该车辆信息已绑定", Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent intent = new Intent(this, QueryResultUI.class);
				// flag 0 here sets this vehicle query apart from the flag 1 that LicenseQueryUI
				// sends. name and img go empty because this screen does not collect them.
				intent.putExtra("flag", 0);
				intent.putExtra("license", mChepaiEt.getText().toString().trim());
				intent.putExtra("vin", mChejiaEt.getText().toString().trim());
				intent.putExtra("name", "");
				intent.putExtra("img", "");
				intent.putExtra("time", System.currentTimeMillis());
				startActivity(intent);
			}
		}
	}

	/**
	 * The body is a map with keys userId, lpn and vin, serialized to JSON and posted to the same
	 * bind endpoint the driver screen uses.
	 */
	private void bindCarInfo(final CarInfo info){
		HashMap<String, Object> map = new HashMap<>();
		map.put("userId", SharePrefManager.getUserId());
		map.put("lpn", info.getCarPlate());
		map.put("vin", info.getCar_Frame_Num());
		HttpReset.post(MotorQueryUI.this, UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/bind"), JSON.toJSONString(map), new ResultHandler(true) {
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
				// The response body is parsed as an integer car id. A non-numeric body makes
				// Integer.parseInt throw NumberFormatException, and the insert is skipped.
				info.setCar_id(Integer.parseInt(response));
				// The row is stored under the current guid, the same value loadCarlist passes when
				// it reads cars.
				CarManager.insertData(DBHelper.getDBHelper(BaseApplication.instance).getWritableDatabase(), info, SharePrefManager.getGuid());
			}

			@Override
			protected void onFinish() {
				super.onFinish();
				// The screen closes when the request ends, not only on success.
				MotorQueryUI.this.finish();
			}
		});
	}

	/**
	 * The first failing check wins. First, a plate that is blank or at most 2 characters after
	 * trimming fails. Then, in save mode only, a plate whose trimmed length is not exactly 7
	 * fails. Last, a blank frame number fails. For example, "AB" fails the first check, and an
	 * 8-character plate passes in query mode but fails in save mode.
	 */
	private boolean checkData() {
		boolean result = false;
		if (mChepaiEt.getEditableText().toString().trim().equals("") || mChepaiEt.getEditableText().toString().trim().length() <= 2) {
			UiUtil.toast(this, getString(R.string.please_input_chepai_num));
		} else if (save && mChepaiEt.getEditableText().toString().trim().length() != 7){
			UiUtil.toast(this, "请输入正确车牌号码");
		} else if (mChejiaEt.getEditableText().toString().trim().equals("")) {
			UiUtil.toast(this, getString(R.string.please_input_chejia_num));
		} else {
			result = true;
		}
		return result;
	}

	@Override
	protected void onScanResult(String result, Bitmap bitmap) {
		super.onScanResult(result, bitmap);
		// The scan result goes into the frame number field, not the plate field.
		mChejiaEt.setText(result);
	}
}
