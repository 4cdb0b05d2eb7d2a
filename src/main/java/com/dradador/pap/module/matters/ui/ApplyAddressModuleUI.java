/*
 * Lists the stored receiving addresses and returns the one the user picks to the calling screen.
 * setupView builds the adapter around an empty list and then calls loadData, which queries
 * ApplyAddressDao on a background task and appends the rows on the UI thread. Long-pressing a row
 * reveals that row's delete button. While that button is showing, isEdit is true and the back key
 * hides the button instead of leaving the screen. The done button returns the adapter's selected
 * address under "address" with RESULT_OK, or RESULT_CANCELED when nothing is selected.
 */
package com.dradador.pap.module.matters.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dradador.pap.R;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.module.matters.adapter.ApplyAddressAdapter;
import com.dradador.pap.module.matters.bean.ApplyAddress;
import com.dradador.pap.module.matters.dao.ApplyAddressDao;

import java.util.ArrayList;

/**
 * 接收地址模块
 */
public class ApplyAddressModuleUI extends Activity {

	private Button bu_done;
	private ListView mlistView;

	private ApplyAddressAdapter applyAddressAdapter; // 接收地址adapter
	private ArrayList<ApplyAddress> applyAddressList;// 接收地址list
	private ApplyAddressDao applyAddressDao;

	/**
	 * The delete button of the row last long-pressed, or null once it has been hidden; at most one
	 * row shows its button at a time.
	 */
	private View delBtn;
	/**
	 * True only while delBtn is visible; onBackPressed reads it to decide whether back hides the
	 * button or leaves the screen.
	 */
	private boolean isEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_info_moulde);
		setupView();
	}

	private void setupView() {

		bu_done = (Button) findViewById(R.id.bu_done);
		applyAddressDao = ApplyAddressDao.getInstance(this);
		applyAddressList = new ArrayList<ApplyAddress>();
		// The adapter keeps this list object, so loadData must add to it rather than replace it
		// for new rows to show.
		applyAddressAdapter = new ApplyAddressAdapter(this, applyAddressList);

		mlistView = (ListView) findViewById(R.id.listView);
		mlistView.setAdapter(applyAddressAdapter);
		mlistView.setSelector(R.drawable.item_selector);

		loadData();

		mlistView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hide the button revealed by an earlier long press first, so long-pressing a
				// second row moves the button rather than showing two.
				if (delBtn != null && isEdit) {
					delBtn.setVisibility(View.GONE);
					isEdit = false;
					delBtn = null;
				}

				delBtn = view.findViewById(R.id.btn_del);
				delBtn.setVisibility(View.VISIBLE);
				isEdit = true;

				// Returns false, so the long press is reported as not consumed.
				return false;
			}
		});

		bu_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ApplyAddress aInfo = applyAddressAdapter
						.getSelecApplyAddressInfo();
				Intent intent = new Intent();
				// A null selection means the user picked no row, and the caller gets
				// RESULT_CANCELED with an empty intent.
				if (aInfo != null) {
					Bundle bundle = new Bundle();
					bundle.putParcelable("address", aInfo);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				} else {
					setResult(RESULT_CANCELED, intent);
				}
				finish();
			}
		});

	}

	private void loadData() {

		new AsyncTask<ArrayList<ApplyAddress>, Void, Void>() {

			private ArrayList<ApplyAddress> loaded;

			protected void onPreExecute() {
				super.onPreExecute();
				DialogUtil.showLoadDialog(ApplyAddressModuleUI.this);
			};

			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				DialogUtil.closeLoadDialog();
				// Runs on the UI thread, so changing the adapter's list here does not race with
				// drawing the list.
				applyAddressList.addAll(loaded);
				// With zero rows the refresh is skipped and the list simply stays empty.
				if (applyAddressList.size() > 0) {
					applyAddressAdapter.notifyDataSetChanged();
				}
			};

			@Override
			protected Void doInBackground(ArrayList<ApplyAddress>... params) {
				// The rows are later appended on the UI thread to the same list object the adapter
				// was built with, so the adapter sees them without being replaced.
				loaded = new ArrayList<ApplyAddress>(applyAddressDao.queryAllItems());
				return null;
			}
		}.execute();
	}

	@Override
	public void onBackPressed() {
		// The first back press only hides a visible delete button; a second one, with isEdit now
		// false, closes the screen.
		if (!isEdit) {
			super.onBackPressed();
		} else {
			if (delBtn != null) {
				delBtn.setVisibility(View.GONE);
				isEdit = false;
				delBtn = null;
			}
		}
	}
}
