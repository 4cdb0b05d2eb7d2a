/*
 * A three-step picker for province, then city, then area, which shares one ListView and one
 * CityAdapter. The field current holds the step (0, 1 or 2), and each step swaps the adapter's
 * data and type. Each step's selection is stored in the adapter as an index, where -1 means none.
 * The last step returns "province-city-area" with RESULT_OK; closing, or going back from the first
 * step, returns 0.
 */
package com.dradador.pap.module.profile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.common.utils.SAXHandler;
import com.dradador.pap.module.profile.adapter.CityAdapter;

import java.util.ArrayList;

public class SelectAddressUI extends Activity implements View.OnClickListener {
	private ListView mListView;
	private ArrayList<String> provinceList, cityList, areaList;
	private CityAdapter cityAdapter;
	private SAXHandler saxHandler;
	/**
	 * Step index: 0 is province, 1 is city and 2 is area. It drives both the list-click handling
	 * and the Next and Back buttons.
	 */
	private int current = 0;
	private Button bu_next, bu_last;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_select_layout);
		setupView();
	}

	private void setupView() {
		// Provinces come from the application-wide SAXHandler. cityList and areaList are local
		// lists that are refilled each time the user moves forward.
		saxHandler = BaseApplication.getInstance().saxHandler;
		provinceList = saxHandler.getProvinceList();
		cityList = new ArrayList<String>();
		areaList = new ArrayList<String>();

		mListView = (ListView) findViewById(R.id.listView);
		cityAdapter = new CityAdapter(provinceList, this, current);
		mListView.setAdapter(cityAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (current) {
				case 0:
					// Tapping the row that is already selected clears the selection to -1, and
					// Next refuses to advance while it is -1.
					if (position == cityAdapter.getProvinceIndex()) {
						cityAdapter.setProvinceIndex(-1);
					} else {
						cityAdapter.setProvinceIndex(position);
					}
					break;
				case 1:
					if (position == cityAdapter.getCityIndex()) {
						cityAdapter.setCityIndex(-1);
					} else {
						cityAdapter.setCityIndex(position);
					}
					break;
				case 2:
					if (position == cityAdapter.getAreaIndex()) {
						cityAdapter.setAreaIndex(-1);
					} else {
						cityAdapter.setAreaIndex(position);
					}
					break;
				}
				cityAdapter.notifyDataSetChanged();
			}
		});
		bu_next = (Button) findViewById(R.id.bu_next);
		bu_last = (Button) findViewById(R.id.bu_last);
		bu_next.setOnClickListener(this);
		bu_last.setOnClickListener(this);
		findViewById(R.id.closeDialog).setOnClickListener(this);
	}

	/**
	 * getItem runs before setDatas, so it still reads from the province list and returns the
	 * chosen province's name, which is then the key into the city map. loadArea uses the same
	 * order to get the city name from the city list.
	 */
	private void loadCity() {
		cityList.clear();
		cityList.addAll(saxHandler.getCityMap().get(
				cityAdapter.getItem(cityAdapter.getProvinceIndex())));
		cityAdapter.setDatas(cityList);
		cityAdapter.notifyDataSetChanged();
	}

	private void loadArea() {
		areaList.clear();
		areaList.addAll(saxHandler.getAreaMap().get(
				cityAdapter.getItem(cityAdapter.getCityIndex())));
		cityAdapter.setDatas(areaList);
		cityAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.closeDialog:
			// A result code of 0 is Activity.RESULT_CANCELED, so the caller receives no address.
			setResult(0);
			finish();
			break;
		case R.id.bu_last:
			switch (current) {
			case 0:
				setResult(0);
				finish();
				break;
			case 1:
				// The province index is kept, so the earlier province stays highlighted. The city
				// index is cleared because a new province may load different cities.
				current = 0;
				cityAdapter.setCurrentType(current);
				cityAdapter.setDatas(provinceList);
				cityAdapter.setCityIndex(-1);
				cityAdapter.notifyDataSetChanged();
				bu_last.setVisibility(View.GONE);
				break;
			case 2:
				current = 1;
				cityAdapter.setCurrentType(current);
				cityAdapter.setAreaIndex(-1);
				// cityList still holds the cities loaded for the chosen province, so no reload is
				// needed when going back to it.
				cityAdapter.setDatas(cityList);
				bu_next.setText("下一步");
				cityAdapter.notifyDataSetChanged();
				break;
			}
			break;
		case R.id.bu_next:
			switch (current) {
			case 0:
				if (cityAdapter.getProvinceIndex() > -1) {
					current = 1;
					cityAdapter.setCurrentType(current);
					bu_last.setVisibility(View.VISIBLE);
					loadCity();
				} else {
					Toast.makeText(SelectAddressUI.this, "请选着省份", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case 1:
				if (cityAdapter.getCityIndex() > -1) {
					current = 2;
					cityAdapter.setCurrentType(current);
					bu_next.setText("确定");
					loadArea();
				} else {
					Toast.makeText(SelectAddressUI.this, "请选择市区",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if (cityAdapter.getAreaIndex() > -1) {
					Intent intent = new Intent();
					// The lists and the three saved indices build the result. For example,
					// province index 0, city index 2 and area index 1 give
					// provinceList[0]-cityList[2]-areaList[1].
					intent.putExtra(
							"address",
							provinceList.get(cityAdapter.getProvinceIndex())
									.concat("-")
									.concat(cityList.get(cityAdapter
											.getCityIndex())).concat("-")
									.concat(areaList.get(cityAdapter.getAreaIndex())));
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(SelectAddressUI.this, "请选择区县",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			break;
		}
	}
}
