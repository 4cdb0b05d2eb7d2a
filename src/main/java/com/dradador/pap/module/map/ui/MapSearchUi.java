/*
 * Shows a map that locates the user and lets them pick a place category, then lists the matching
 * places in a paged list under the title bar. Category taps set currentSelect, which picks the
 * searcher. Indexes 1–3 go to mPoliceSearcher with police categories; 4 and above go to
 * mBaiduSearcher's in-bounds search. Each pan or zoom of the map re-runs the search from page 0.
 * Both searchers call back here to clear poiDataSource on start, append results on success and
 * enable or grey the page buttons. Location fixes pass the current city to both searchers and the
 * user's position to the list adapter.
 */
package com.dradador.pap.module.map.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mobstat.StatService;
import com.dradador.pap.R;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.module.apps.adapter.MKPoiInfoAdapter;
import com.dradador.pap.module.apps.ui.AbstractMapActivity;
import com.dradador.pap.module.map.BPoiPointSearch;
import com.dradador.pap.module.map.PoiPointSearch;
import com.dradador.pap.module.map.entity.CategoryEnum;
import com.dradador.pap.module.map.entity.PoiPointInfo;
import com.dradador.pap.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class MapSearchUi extends AbstractMapActivity implements
		View.OnClickListener, TitleBar.OnClickOperButtonListener, AdapterView.OnItemClickListener,
		BPoiPointSearch.OnBSearchCompleteListener, PoiPointSearch.OnPoiSearchListener {

	private MapView mMapView;
	private LocationClient mLocClient;
	private MyLocationListenner myListener;
	private ListView mListView;
	private TextView btnPrePage, btnNextPage;
	private ArrayList<Object> poiDataSource = new ArrayList<Object>();
	private MKPoiInfoAdapter mAdapter;

	private TitleBar titleBar;
	private View bottomRelative;

	private BPoiPointSearch mBaiduSearcher;
	private PoiPointSearch mPoliceSearcher;
	/**
	 * Only the first fix after start, or after a re-locate request, moves the map to the user.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Position in radioWrapMap and radioMap. The initial -1 matches no case in either searchPois,
	 * so nothing is searched until a category is tapped.
	 */
	private int currentSelect = -1;
	/**
	 * Changed by the page buttons and reset to 0 by every new search.
	 */
	private int pageIndex = 0;// 搜索结果页，0为起始页
	private String currentCity = "";
	
	private View policeDeptWrap;
	private RadioButton rbPoliceDeptSwitch;

	/**
	 * radioWrapMap and radioMap are parallel. The same index names a container and its radio
	 * button, picks the title from keyMap and chooses the branch in searchPois, so their order
	 * must stay matched.
	 */
	private int[] radioWrapMap = { R.id.relative_police_dept_switch,
			R.id.relative_police_office, R.id.relative_police_pcs,
			R.id.relative_police_station,

			R.id.relative_vehicle_administration,
			R.id.relative_fueling_station, R.id.relative_bus_station,
			R.id.relative_bank, R.id.relative_hotel, R.id.relative_toilet,
			R.id.relative_supermarket };

	private int[] radioMap = { R.id.rb_police_dept_switch,R.id.rb_police_office, R.id.rb_police_pcs,
			R.id.rb_police_station, R.id.rb_vehicle_administration,
			R.id.rb_fueling_station, R.id.rb_bus_station, R.id.rb_bank,
			R.id.rb_hotel, R.id.rb_toilet, R.id.rb_supermarket };

	private View.OnClickListener radioClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.relative_police_dept_switch){//选择警务
				// Tapping the police entry only shows or hides its submenu. The switch button's
				// selected state follows that visibility, and no search runs.
				policeDeptWrap.setVisibility(policeDeptWrap.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
				rbPoliceDeptSwitch.setSelected(policeDeptWrap.getVisibility() != View.GONE );
			}else{
				policeDeptWrap.setVisibility(View.GONE);
				rbPoliceDeptSwitch.setSelected(false);
				// Any other category closes the police submenu and starts a fresh search (isDrag
				// false) from page 0.
				currentSelect = notifUiChange(id);
				searchPois(false);
			}
			
		}

		// Finds the tapped container's position in radioWrapMap, retitles the bar, and marks only
		// that radio button as selected.
		int notifUiChange(int id) {
			int index = 0;
			for (int cId : radioWrapMap) {
				if (cId == id) {
					break;
				}
				index++;
			}

			titleBar.setTitle(mBaiduSearcher.keyMap[index]);

			int j = radioMap.length;

			// Starts at 1, so the police switch button at index 0 is left alone; onClick has
			// already cleared it.
			for (int i = 1; i < j; i++) {
				findViewById(radioMap[i]).setSelected(false);
			}

			((RadioButton) findViewById(radioMap[index])).setSelected(true);
			return index;
		}
	};

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;

			// Overwritten on every fix, even with an empty city, but the searchers only take
			// non-empty values.
			currentCity = location.getCity();

			if (!TextUtils.isEmpty(currentCity)) {
				mBaiduSearcher.setCurrentCity(currentCity);
				mPoliceSearcher.setCurrentCity(currentCity);
			}
			mAdapter.setLocation(new LatLng(location.getLatitude(), location
					.getLongitude()));

			// Because of the 1000 ms scan span, this runs about once a second while the client is
			// started, refreshing the location dot each time.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			if (isFirstLoc) {
				isFirstLoc = false;
				// 这里表示只设置第一次定位
				LatLng ll = new LatLng(location.getLatitude(), location
						.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_main);
		setUpView();
		initMapView();

		// 定位初始化
		mLocClient = new LocationClient(this);
		myListener = new MyLocationListenner();
		mLocClient.registerLocationListener(myListener);
		setLocationOption();
		// 初始化百度地图检索模块，注册检索事件监听
		mBaiduSearcher = BPoiPointSearch.getInstance(mMapView, this);
		mBaiduSearcher.setOnSearchCompleteListener(this);

		mPoliceSearcher = PoiPointSearch.getInstance(this, mMapView);
		mPoliceSearcher.setPoiSearchListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "地图服务");
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// The page number changes before the search. The buttons can't push it out of range,
		// because notifyListStatusChange makes them unclickable at the first and last page.
		case R.id.last_page:
			searchPois(--pageIndex);
			break;
		case R.id.next_page:
			searchPois(++pageIndex);
			break;
		case R.id.btn_loc_req:// 重新定位
			requestLocClick();
			break;

		case R.id.img_full_screen:// 全屏
			// Hides or shows the bottom panel, so the map fills the screen.
			bottomRelative.setVisibility(bottomRelative.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.img_enlarge:
			mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomIn());
			break;
		case R.id.img_narrow:
			mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.zoomOut());
			break;
		default:
			break;
		}

	}

	/**
	 * Setting isFirstLoc makes the next fix recentre the map. The client is started first if
	 * needed, then asked for a fresh fix.
	 */
	public void requestLocClick() {
		isFirstLoc = true;
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
		mLocClient.requestLocation();
		UiUtil.toast(this, getString(R.string.locating));
	}

	/**
	 * 设置定位相关选项
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		option.setScanSpan(1000);// 设置扫描间隔，单位是毫秒
		mLocClient.setLocOption(option);
	}

	@Override
	protected MapView getMapView() {
		return mMapView;
	}

	@Override
	public void onOperClick() {
		switchOperButton();
	}

	private void switchOperButton() {
		// With no results the list is always hidden. Otherwise its visibility toggles and the
		// button label follows it.
		if (poiDataSource.size() == 0) {
			mListView.setVisibility(View.GONE);
			titleBar.setOperButtonTitle(getResources().getString(
					R.string.more));
		} else {
			mListView.setVisibility(mListView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
			titleBar.setOperButtonTitle(mListView.getVisibility() == View.GONE ? getResources()
					.getString(R.string.more)
					: getResources().getString(R.string.closed));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
		// A route screen opens only when both a location fix and a data item exist. The footer row
		// gives a null item, so taps on it do nothing.
		MyLocationData data = mMapView.getMap().getLocationData();
		Object item = mListView.getItemAtPosition(pos);
		if (data != null && item != null) {
			Intent intent = new Intent(this, CalRouteActivity.class);
			// PoiInfo items come from the Baidu search and PoiPointInfo items from the police
			// search. For the latter the geometry's Y is sent as latitude and X as longitude.
			if (item instanceof PoiInfo) {
				PoiInfo info = ((PoiInfo) item);
				intent.putExtra("destination_city", info.city);
				intent.putExtra("destination_Latitude", info.location.latitude);
				intent.putExtra("destination_Longtitude",
						info.location.longitude);
				intent.putExtra("local_city", currentCity);
			} else if (item instanceof PoiPointInfo) {
				PoiPointInfo dp = ((PoiPointInfo) item);
				// Police results carry no city, so a fixed city is sent. The same city stands in
				// for the local city when no fix has supplied one.
				intent.putExtra("destination_city", "苏州市");
				intent.putExtra("destination_Latitude", dp.getGeometry().getY());
				intent.putExtra("destination_Longtitude", dp.getGeometry()
						.getX());
				if (!TextUtils.isEmpty(currentCity)) {
					intent.putExtra("local_city", currentCity);
				} else {
					intent.putExtra("local_city", "苏州市");
				}

			}
			intent.putExtra("local_Latitude", data.latitude);
			intent.putExtra("local_Longtitude", data.longitude);
			closeListView();
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "地图服务");
	}

	@Override
	protected void onDestroy() {
		// Location updates stop before the searchers are released, so no late fix reaches a
		// recycled searcher.
		if (mLocClient != null)
			mLocClient.stop();
		mBaiduSearcher.recycle();
		mPoliceSearcher.recycle();
		myListener = null;
		mBaiduMap.setMyLocationEnabled(false);
		mLocClient = null;
		super.onDestroy();
	}

	@SuppressLint("InflateParams")
	private void setUpView() {
		bottomRelative = findViewById(R.id.bottom_relative);
		policeDeptWrap = findViewById(R.id.police_dept_wrap);
		rbPoliceDeptSwitch = (RadioButton)findViewById(R.id.rb_police_dept_switch);
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setOnOperButtonClickListener(this);

		// 搜索结果列表
		mListView = (ListView) findViewById(R.id.data_list);
		View bottomView = getLayoutInflater().inflate(
				R.layout.listview_bottom, null);
		// The footer holds the page buttons. It is disabled as a list row, but its buttons still
		// get their own listeners.
		bottomView.setEnabled(false);
		bottomView.setClickable(false);

		mAdapter = new MKPoiInfoAdapter(this, poiDataSource);
		// The footer is added before setAdapter so the list shows it.
		mListView.addFooterView(bottomView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		btnPrePage = (TextView) bottomView.findViewById(R.id.last_page);
		btnNextPage = (TextView) bottomView.findViewById(R.id.next_page);
		findViewById(R.id.btn_loc_req).setOnClickListener(this);
		findViewById(R.id.img_full_screen).setOnClickListener(this);
		findViewById(R.id.img_enlarge).setOnClickListener(this);
		findViewById(R.id.img_narrow).setOnClickListener(this);

		btnPrePage.setOnClickListener(this);
		btnNextPage.setOnClickListener(this);

		for (int id : radioWrapMap) {
			findViewById(id).setOnClickListener(radioClickListener);
		}

	}

	private void initMapView() {
		mMapView = (MapView) findViewById(R.id.MapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();

		mBuilder = new MapStatus.Builder(mBaiduMap.getMapStatus());
		// Starting view used until the first fix. setMaxAndMinZoomLevel keeps zoom between 12 and
		// 16.
		mBuilder.target(new LatLng(31.299565,120.585244));
		mBuilder.zoom(currentZoomLevel);
		mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mBuilder.build());
		mBaiduMap.setMaxAndMinZoomLevel(16F, 12F);
		mBaiduMap.setMapStatus(mapStatusUpdate);
		mBaiduMap.setMyLocationEnabled(true);

		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// Location is first requested only once the map has loaded.
				requestLocClick();
			}
		});

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Every finished pan or zoom searches the new area again, starting over at page 0.
				searchPois(true);
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
			}
		});

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng latLng) {
				// A tap on the map hides the list and resets the button label, the same steps as
				// closeListView.
				mListView.setVisibility(View.GONE);
				titleBar.setOperButtonTitle(getResources().getString(R.string.more));
			}
		});
	}

	/**
	 * Fetches another page of the current category. Index 1 searches all three police categories,
	 * 2 and 3 one each, and 0 or -1 match nothing. Index 4 and above uses the Baidu in-bounds
	 * search keyed by currentSelect.
	 */
	private void searchPois(int currentPage) {
		if (currentSelect < 4) {
			switch (currentSelect) {
			case 1:
				mPoliceSearcher.poiSearchByBaiduType(currentPage, true, CategoryEnum.POLICE_FENJU,
						CategoryEnum.POLICE_PAICHUSUO, CategoryEnum.POLICE_OFFICE);
				break;
			case 2:
				mPoliceSearcher.poiSearchByBaiduType(currentPage, true, CategoryEnum.POLICE_PAICHUSUO);
				break;
			case 3:
				mPoliceSearcher.poiSearchByBaiduType(currentPage, true, CategoryEnum.POLICE_OFFICE);
				break;
			}
		} else
			mBaiduSearcher.searchInBounds(currentSelect, currentPage);
	}

	/**
	 * Starts a new search for the current category at page 0, with the same routing as
	 * searchPois(int).
	 */
	private void searchPois(boolean isDrag) {
		pageIndex = 0;
		if (currentSelect < 4) {
			switch (currentSelect) {
			case 1:
				mPoliceSearcher.poiSearchByBaiduType(isDrag, CategoryEnum.POLICE_FENJU,
						CategoryEnum.POLICE_PAICHUSUO, CategoryEnum.POLICE_OFFICE);
				break;
			case 2:
				mPoliceSearcher.poiSearchByBaiduType(isDrag, CategoryEnum.POLICE_PAICHUSUO);
				break;
			case 3:
				mPoliceSearcher.poiSearchByBaiduType(isDrag, CategoryEnum.POLICE_OFFICE);
				break;
			}
		} else
			mBaiduSearcher.searchInBounds(currentSelect, isDrag);
	}

	/**
	 * Pages count from 0. Next is enabled only when a later page exists and this page is full (10
	 * or more items). For example, with 3 pages, page 1 holding 10 items enables Next, while page
	 * 2 disables it.
	 */
	private void notifyListStatusChange(int curPageNum, int totalPageNum,
			List<? extends Object> datas) {
		Log.e("flo", curPageNum + "||||" + totalPageNum);
		if (curPageNum == 0) {
			btnPrePage.setClickable(false);
			btnPrePage.setTextColor(getResources().getColor(R.color.light_gray));
		} else {
			btnPrePage.setClickable(true);
			btnPrePage.setTextColor(getResources().getColor(R.color.white));
		}

		if (curPageNum < totalPageNum - 1 && datas != null && datas.size() >= 10) {
			btnNextPage.setClickable(true);
			btnNextPage.setTextColor(getResources().getColor(R.color.white));
		} else {
			btnNextPage.setClickable(false);
			btnNextPage.setTextColor(getResources().getColor(R.color.light_gray));
		}
	}

	private void closeListView() {
		mListView.setVisibility(View.GONE);
		titleBar.setOperButtonTitle(getResources().getString(R.string.more));
	}

	@Override
	public void onBSearchSuccess(PoiResult data) {
		// Results are added to the list cleared in onBSearchStart, so each page replaces the last
		// rather than piling onto it.
		List<PoiInfo> datas = data.getAllPoi();
		if (datas != null && !datas.isEmpty()) {
			poiDataSource.addAll(datas);
			mAdapter.notifyDataSetChanged();
		}
		notifyListStatusChange(data.getCurrentPageNum(),
				data.getTotalPageNum(), datas);
	}

	@Override
	public void onBSearchFailure() {
	}

	@Override
	public void onBSearchStart() {
		// Empties the list before results arrive. Unlike onPSearchStart, it leaves map overlays in
		// place and shows no dialog.
		poiDataSource.clear();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBSearchFinish() {
	}

	/**
	 * Returning false stays with the behaviour the Baidu searcher uses when this callback is
	 * false.
	 */
	@Override
	public boolean toast() {
		return false;
	}

	@Override
	public void bpoiCloseTitleBar() {
		closeListView();
	}

	@Override
	public void onPSearchStart() {
		poiDataSource.clear();
		mAdapter.notifyDataSetChanged();
		// Clears every overlay on the map before the police results are drawn.
		mMapView.getMap().clear();
		DialogUtil.showLoadDialog(this, "正在查询...");
	}

	@Override
	public void onPSearchSuccess(List<PoiPointInfo> datas, int curPageNum,
			int totalCount) {
		if (datas != null && !datas.isEmpty()) {
			poiDataSource.addAll(datas);
			mAdapter.notifyDataSetChanged();
		}
		
		// 每页10条
		notifyListStatusChange(curPageNum, (int)Math.ceil((double)totalCount/10.0), datas);
	}

	@Override
	public void onPSearchFail(String hint) {
	}

	@Override
	public void onPSearchFinish() {
		// The loading dialog opened in onPSearchStart is closed here, not in the success or
		// failure callbacks.
		DialogUtil.closeLoadDialog();
	}

	@Override
	public void poiCloseTitleBar() {
		closeListView();
	}
}
