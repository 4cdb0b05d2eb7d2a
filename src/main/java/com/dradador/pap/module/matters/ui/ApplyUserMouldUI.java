/*
 * Lets the user pick a stored applicant and returns it to the calling screen. onCreate gets the
 * ApplyUserDao, builds the list view and adapter around an empty list, and then starts loadData.
 * loadData queries the DAO in the background and appends the rows to that same list. Long-pressing
 * a row reveals its delete button, and isEdit and delBtn track that one row so the back key can
 * hide the button before it closes the screen. The done button sends the selected row under
 * "apply_user" with RESULT_OK, or RESULT_CANCELED when the adapter reports no selection.
 */
package com.dradador.pap.module.matters.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dradador.pap.R;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.module.matters.adapter.ApplyUserAdapter;
import com.dradador.pap.module.matters.bean.ApplyUserInfo;
import com.dradador.pap.module.matters.dao.ApplyUserDao;

import java.util.ArrayList;

public class ApplyUserMouldUI extends Activity {

	private ApplyUserAdapter adapter;
	private ListView mListView;
	private ArrayList<ApplyUserInfo> list;
	private ApplyUserDao dao;
	/**
	 * The delete button currently revealed, or null; cleared together with isEdit whenever it is
	 * hidden.
	 */
	private View delBtn;
	private boolean isEdit;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_user_mould);
		dao = ApplyUserDao.getInstance(this);
		setUpView();
		// setUpView must run first, because the task's onPostExecute appends to list and refreshes
		// adapter, and both are created there.
		loadData();
	}

	private void loadData() {

		new AsyncTask<ArrayList<ApplyUserInfo>, Void, ArrayList<ApplyUserInfo>>() {

			protected void onPreExecute() {
				super.onPreExecute();
				DialogUtil.showLoadDialog(ApplyUserMouldUI.this);
			};

			protected void onPostExecute(ArrayList<ApplyUserInfo> result) {
				super.onPostExecute(result);
				DialogUtil.closeLoadDialog();
				list.addAll(result);
				if (list.size() > 0) {
					adapter.notifyDataSetChanged();
				}
			};

			@Override
			protected ArrayList<ApplyUserInfo> doInBackground(ArrayList<ApplyUserInfo>... params) {
				// The result is appended to the list the adapter holds in onPostExecute. An empty
				// result leaves the list empty and skips the refresh.
				return new ArrayList<ApplyUserInfo>(dao.queryAllItems());
			}
		}.execute();
	}

	private void setUpView() {
		mListView = (ListView) findViewById(R.id.mlist);
		list = new ArrayList<ApplyUserInfo>();
		// The adapter holds this exact list object, which is why loadData's results are added to
		// it in place.
		adapter = new ApplyUserAdapter(this, list);
		mListView.setAdapter(adapter);
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only one row may show its delete button, so the previous one is hidden before
				// the pressed row's button is shown.
				if (delBtn != null && isEdit) {
					delBtn.setVisibility(View.GONE);
					isEdit = false;
					delBtn = null;
				}

				delBtn = view.findViewById(R.id.btn_del);
				delBtn.setVisibility(View.VISIBLE);
				isEdit = true;
				return false;
			}
		});

		findViewById(R.id.bu_done).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A negative selected position means nothing is chosen; otherwise that index picks
				// the row from list, which the adapter also shows.
				if (adapter.getSelectPosition() >= 0) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("apply_user",
							(Parcelable) list.get(adapter.getSelectPosition()));
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
				} else {
					// No intent is attached here, so the caller gets no "apply_user" extra when
					// cancelled.
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {

		// While a delete button is visible, back only hides it; the activity closes on the next
		// back press.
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
