/*
 * Searches points of interest around the centre of a Baidu map through an HTTP service, marks each
 * result with a numbered marker and shows a popup when a marker is tapped. A search first sends
 * the map centre to a conversion endpoint and reads back x/y values. It then queries the category
 * endpoint with those values and a radius, parses the page of results, converts each point from
 * GPS to Baidu coordinates and adds the markers. Every stage reports through the
 * OnPoiSearchListener, which the callbacks call directly, so it must be set before any search or
 * map tap. One shared instance lives in a static field until recycle() clears it.
 */
package com.dradador.pap.module.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dradador.pap.R;
import com.dradador.pap.application.Config;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.module.map.entity.CategoryEnum;
import com.dradador.pap.module.map.entity.PoiPointInfo;
import com.dradador.pap.module.map.ui.CalRouteActivity;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class PoiPointSearch {
	
	private final String TAG = "PoiPointSearch";
	
	private Context context;
	private MapView mMapView;
	private static final String POI_SEARCH_URL = "http://testapi.geo-service.example/test/poi/category";
	/**
	 * The template takes longitude first, then latitude, through its positional arguments %1$s and
	 * %2$s, with coding and encoded fixed at 0 and false.
	 */
	private static final String CONVERT_URL = "http://testapi.geo-service.example/test/poi/convert?geometry=%1$s,%2$s&coding=0&encoded=false";
	private static final String JSON_NODE_SUCC_DATA = "success";
	private static final String JSON_NODE_RESULT_DATA = "poiInfo";
	/**
	 * Page size for the category query. The request offset is page * ROWOFPAGE, so page 2 asks for
	 * index=20&length=10.
	 */
	public final int ROWOFPAGE = 10;
	private static final String JSON_NODE_ERROR_DATA = "errorMsg";
	private static final String JSON_NODE_RESP_CODE = "errorCode";
	private OnPoiSearchListener mPoiSearchListener = null;
	private InfoWindow mInfoWindow;
	/**
	 * Sent as the origin city when starting route calculation. setCurrentCity replaces it.
	 */
	private String currentCity = "苏州市";
	

	/**
	 * Ten numbered marker icons, one per result position on a page. convertToBaidu picks entry i
	 * for the i-th result.
	 */
	public static int[] iconMap = { R.drawable.icon_mark_1, R.drawable.icon_mark_2,R.drawable.icon_mark_3,R.drawable.icon_mark_4,
			R.drawable.icon_mark_5,R.drawable.icon_mark_6,R.drawable.icon_mark_7,R.drawable.icon_mark_8,R.drawable.icon_mark_9,
			R.drawable.icon_mark_10};
	/**
	 * Maps a server errorCode to the message shown to the user. parseResult falls back to "查询失败"
	 * for any code not listed here.
	 */
	private static Map<Integer, String> ERRORMESSAGE = new HashMap<Integer, String>();
	/**
	 * Lazily filled cache of marker icons, indexed like iconMap. It is reused across searches and
	 * released in recycle().
	 */
	private List<BitmapDescriptor> bitMapList =	new ArrayList<BitmapDescriptor>();

	static {
		ERRORMESSAGE.put(1300, "找不到信息点") ;
	}
	
	private static PoiPointSearch instance = null ;
	/**
	 * Registers a map tap handler. Tapping empty map closes the listener's title bar and hides any
	 * open popup. Taps on the base map's own POIs return false and are not handled here.
	 */
	private PoiPointSearch(Context context, MapView mapView){
		Log.e("flo", "create new PoiPointSearch");
		this.context = context;
		this.mMapView = mapView;
		this.mMapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
			@Override
			public void onMapClick(LatLng point) {
				mPoiSearchListener.poiCloseTitleBar();
				mMapView.getMap().hideInfoWindow();
			}
		});
	}
	
	/**
	 * Builds the popup for a marker from the Bundle that convertToBaidu attached. type 1 is set
	 * only for a search on POLICE_OFFICE alone, and only that case takes the else branch, which
	 * fetches phone details. Every other search gives type 0 and the plain layout.
	 */
	public void showCallOut(Bundle mBundle, final LatLng llg) {
		String name = mBundle.getString("name");
		String address =  mBundle.getString("address");
		mBundle.getString("id");
		View pop;
		//（触发信息点检索进入）搜索为车管所则不请求服务器获取电话；否则进入电话通讯录查询
		if(mBundle.getInt("type") == 0){
			pop = LayoutInflater.from(context).inflate(R.layout.cheguansuo_callout, null);
			TextView tvName = (TextView) pop.findViewById(R.id.tv_cgs_name);
			TextView tvAddress = (TextView) pop.findViewById(R.id.tv_cgs_address);
			tvName.setText(name);
			tvAddress.setText(address);
		}else{
			//非车管所
			pop = LayoutInflater.from(context).inflate(R.layout.mapview_callout,
					null);
			final TextView tvName = (TextView) pop.findViewById(R.id.po_title);
			final TextView tvAddress = (TextView) pop.findViewById(R.id.po_adress);
			final TextView tvTel = (TextView) pop.findViewById(R.id.po_tel);
			final ProgressBar pb = (ProgressBar)pop.findViewById(R.id.callout_loading);
			tvName.setText(name);
			tvAddress.setText(address);
			
			// 获取局电话
			RequestParams param = new RequestParams();
			param.put("name", name);
			// Posts the name to the office-info endpoint. Phone and StreetAdd fill the views, and
			// "暂无信息" (no information) stands in for a missing field. A parse error or a failed
			// request only changes the phone text and leaves the address from the Bundle.
			HttpReset.post(context, UrlUtil.http(Config.HOST, Config.PORT,
					"econsole/api/query/office-info"), param, new ResultHandler() {

				@Override
				protected void onStart() {
					// The spinner is shown for the duration of the request and hidden again in
					// onFinish.
					pb.setVisibility(View.VISIBLE);
					super.onStart();
				}
				
				@Override
				protected void onSuccess(String response) {
					super.onSuccess(response);
					try {
						JSONObject json = new JSONObject(response);
						tvTel.setText(json.optString("Phone", "暂无信息"));
						tvAddress.setText(json.optString("StreetAdd", "暂无信息"));
						
					} catch (JSONException e) {
						tvTel.setText("暂无信息");
						e.printStackTrace();
					}
					
					
				}

				@Override
				protected void onFailure(String message) {
					super.onFailure(message);
					tvTel.setText("暂无信息");
				}

				@Override
				protected void onFinish() {
					super.onFinish();
					pb.setVisibility(View.GONE);
				}

			});
		}
		
		// Both layouts must contain btn_navi_to, because this lookup runs for either branch.
		pop.findViewById(R.id.btn_navi_to).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						mPoiSearchListener.poiCloseTitleBar();
						// Without a known device location the tap does nothing beyond closing the
						// title bar.
						MyLocationData data = mMapView.getMap().getLocationData();
						if (data == null) return;
						Intent intent = new Intent(context, CalRouteActivity.class);
						// The destination city is always this fixed value, while the origin city
						// comes from currentCity. The extra names are used exactly as spelled,
						// including "Longtitude".
						intent.putExtra("destination_city", 
								"苏州市");
						intent.putExtra("destination_Latitude",
								llg.latitude);
						intent.putExtra("destination_Longtitude",
								llg.longitude);
						
						intent.putExtra("local_city", currentCity);
						intent.putExtra("local_Latitude", data.latitude);
						intent.putExtra("local_Longtitude", data.longitude);
						context.startActivity(intent);
						
					}
				});
			// Only the most recent popup is kept in mInfoWindow. The map tap handler set in the
			// constructor hides it.
			mInfoWindow = new InfoWindow(pop, llg, -20);
			mMapView.getMap().showInfoWindow(mInfoWindow);
	}
	
	/**
	 * Creates the instance on the first call. Later calls ignore their arguments and return that
	 * same object until recycle() sets the field back to null.
	 */
	public static PoiPointSearch getInstance(Context context, MapView mMapView) {
        if (instance == null){
            instance = new PoiPointSearch(context, mMapView);
        }
        return instance;
    }
	
	/**
	 * 返回检索结果
	 * @param listener
	 */
	public void setPoiSearchListener(OnPoiSearchListener listener) {
		this.mPoiSearchListener = listener;
	}
	
	public interface OnPoiSearchListener {
		/**
		 * 检索开始
		 */
		public void onPSearchStart();

		/**
		 * 检索成功
		 * 
		 * @param results
		 *            检索结果
		 * @param currentPage
		 *            当前页
		 * @param count
		 *            总条数
		 */
		public void onPSearchSuccess(List<PoiPointInfo> results,
				int currentPage, int count);

		/**
		 * 检索失败
		 */
		public void onPSearchFail(String msg);

		/**
		 * 检索结束
		 */
		public void onPSearchFinish();

		/**
		 * 是否弹出提示
		 */
		public boolean toast() ;

		/**
		 * 详情回调关闭TitleBar
		 */
		public void poiCloseTitleBar();
	}
	
	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	/**
	 * 得到检索半径（当前地图遮盖范围）
	 * @return
	 */
	private int getSearchRadius() {
		// The radius is half the ground distance between the view's top-left and bottom-right
		// corners. For example, a 3000 m diagonal gives a radius of 1500. The double is truncated
		// to whole metres.
		Projection mProjection = mMapView.getMap().getProjection();
		double distance = 0.0;
		distance = DistanceUtil.getDistance(mProjection.fromScreenLocation(new Point(mMapView.getLeft(),mMapView.getTop())),
                mProjection.fromScreenLocation(new Point(mMapView.getRight(), mMapView.getBottom())))/2;
		return (int)distance;
	}
	
	/*对外开放的查询接口*/
	public void poiSearchByBaiduType(boolean isDrag,CategoryEnum... type){
		// Starts at the first page, so the offset is index 0.
		poiSearchByBaiduType(0,isDrag,type);
	}
	
	/**
	 * 以地图中心点搜索（分页）
	 * @param page
	 * @param type
	 */
	public void poiSearchByBaiduType(final int page ,final boolean isDrag,final CategoryEnum... type) {
		/**
		 * 百度坐标系转 WGS84 ,再调接口
		 */
		LatLng center = mMapView.getMap().getMapStatus().target;
		// The geometry pair is longitude,latitude. A centre at latitude 31.3, longitude 120.6
		// produces geometry=120.6,31.3.
		String _url = String.format(CONVERT_URL, center.longitude, center.latitude);
		
		// "geometry" in the reply is itself a JSON string holding x and y. Those strings are
		// passed unchanged to the category query.
		HttpReset.getClient().get(_url, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				mPoiSearchListener.onPSearchStart();
			}
			
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				if(statusCode==200){
					try {
						if(response.getBoolean("success")){
							String geo = response.getString("geometry");
							JSONObject geoJson = new JSONObject(geo);
							String x = geoJson.getString("x");
							String y = geoJson.getString("y");
							// The radius is measured when the reply arrives, so it reflects the
							// view at that moment rather than when the search started.
							poiSearchByBaiduType(x, y, false,false,isDrag,getSearchRadius(),page,type);
						} else {
							// A non-200 status, a false success flag or a parse error ends the
							// search through onPSearchFinish only, with no onPSearchFail and no
							// toast.
							mPoiSearchListener.onPSearchFinish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						mPoiSearchListener.onPSearchFinish();
					}
				} else {
					mPoiSearchListener.onPSearchFinish();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				Log.e(TAG, "百度坐标转WGS84失败=====>" + (error != null ? error.getMessage() : null));
				// A null error leaves msg empty, so the toast shows an empty string. Timeouts use
				// the localised timeout text, and other errors use their own message.
				String msg = "" ;
				if (error != null) {
					if (error instanceof SocketTimeoutException
							|| error instanceof ConnectTimeoutException) {
						msg = context.getString(R.string.connect_timeout);
					} else {
						msg = error.getMessage();
					}	
				}
				UiUtil.toast(context, msg) ;
				mPoiSearchListener.onPSearchFinish();
			}
			
		});
	}
	
	/**
	 * 搜索（坐标；boolean坐标系编码；boolean是否编码；int半径；分页）服务器需要
	 * @param page
	 * @param type
	 */
	public void poiSearchByBaiduType(final String x ,final String y, 
			final boolean coding,final boolean encoded,final boolean isDrag, 
			final int distance, final int page ,final CategoryEnum... type) {
		
		/* 点击事件监听 */
		mMapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			// Replaced on every search. The return value of true consumes the tap so the map does
			// not handle it further.
			public boolean onMarkerClick(Marker m) {
				mPoiSearchListener.poiCloseTitleBar();
				Bundle mBundle = m.getExtraInfo();
				showCallOut(mBundle, m.getPosition());
				return true;
			}

		});

		// Joins the category codes with ";". Two categories give "code1;code2", and one gives just
		// its code. At least one category is required, because later steps read type[0].
		boolean notFirst = false;
		StringBuilder sb = new StringBuilder();
		for (CategoryEnum item : type) {
			if (notFirst) {
				sb.append(";");
			}
			sb.append(item.getCode());
			notFirst = true;
		}
		
		// Booleans are written differently: coding as 1 or 0, encoded as the text true or false.
		// Page 1 yields index=10&length=10.
		String url = String.format(POI_SEARCH_URL.concat("?categoryId=%1$s&geometry=%2$s"
				+ "&coding=%3$d&distance=%4$d&encoded=%5$s&index=%6$d&length=%7$d"),sb.toString(),
				x.concat(",").concat(y),coding ? 1 : 0,distance,encoded ? "true" : "false",page * ROWOFPAGE, ROWOFPAGE);
		Log.e("flo",url);
		HttpReset.getClient().get(context, url, new BasicHeader[]{
				 new BasicHeader("accept", "application/json"),
				 new BasicHeader("Content-Type", "application/json;charset=UTF-8")
				}, null, new JsonHttpResponseHandler("UTF-8") {

			@Override
			public void onStart() {
				super.onStart();
				DialogUtil.showLoadDialog(context, "正在查询....") ;
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				if (response != null) {
					// A non-null reply always goes to parseResult, which performs the remaining
					// listener calls.
					parseResult(response, type[0].getDesc(),context,isDrag,page,type);
				} else {
					String msg = context.getString(R.string.content_is_null);
					mPoiSearchListener.onPSearchFail(context.getString(R.string.content_is_null));
					if (mPoiSearchListener.toast()){
						UiUtil.toast(context, msg) ;
					}
					mPoiSearchListener.onPSearchFinish();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				Log.e(TAG, "获取poi失败====>" + (error != null ? error.getMessage() : null));
				String msg = "" ;
				if (error != null) {
					if (error instanceof SocketTimeoutException
							|| error instanceof ConnectTimeoutException) {
						msg = context.getString(R.string.connect_timeout);
					} else {
						msg = error.getMessage();
					}	
				}
				// The listener always receives the content_is_null text, whatever the error. The
				// error-specific msg is used only for the optional toast.
				mPoiSearchListener.onPSearchFail(context.getString(R.string.content_is_null));
				if (mPoiSearchListener.toast()){
					UiUtil.toast(context, msg) ;
				}
				mPoiSearchListener.onPSearchFinish();
			}
			
			@Override
			public void onFinish() {
				// Runs after success or failure, so onPSearchFinish can arrive more than once for
				// a single search.
				mPoiSearchListener.onPSearchFinish();
				super.onFinish();
			}
			
		});
	}

	/**
	 * poiInfo is a JSON string holding a "pois" array and a "total" count. fastjson maps the array
	 * to PoiPointInfo objects. On a false success flag, errorCode 1300 gives its mapped message
	 * and any other code gives "查询失败". Malformed JSON reports the json_parse_ex text instead.
	 */
	private void parseResult(JSONObject response,String key,Context context,boolean isDrag,int page,CategoryEnum... type) {
		try {
			if (response.getBoolean(JSON_NODE_SUCC_DATA)) {
				//成功获取POI
				String originJson = response.getString(JSON_NODE_RESULT_DATA);
				String poisJson = new JSONObject(originJson).getString("pois");
				int total = new JSONObject(originJson).getInt("total");
				List<PoiPointInfo> originPois = JSON.parseArray(poisJson,PoiPointInfo.class);
				convertToBaidu(originPois,total, context,isDrag,page,type);
			} else {
				// 请求失败,返回错误数据
				String msg = response.getString(JSON_NODE_ERROR_DATA);
				int code = response.getInt(JSON_NODE_RESP_CODE);
				Log.e("flo", msg);
				mPoiSearchListener.onPSearchFail(ERRORMESSAGE.get(code) == null ? "查询失败" :  ERRORMESSAGE.get(code)) ;
				if (mPoiSearchListener.toast()){
					UiUtil.toast(context, ERRORMESSAGE.get(code) == null ? "查询失败" : ERRORMESSAGE.get(code)) ;
				}
				mPoiSearchListener.onPSearchFinish();
			}
		} catch (JSONException e) {
			String msg = context.getString(R.string.json_parse_ex) ;
			mPoiSearchListener.onPSearchFail(msg) ;
			if (mPoiSearchListener.toast()){
				UiUtil.toast(context, msg) ;
			}
			mPoiSearchListener.onPSearchFinish();
		}
	}
	
	/**
	 * Each point is converted from GPS to Baidu coordinates, reading latitude from Y and longitude
	 * from X. The result is written back into the info object, so the listener receives Baidu
	 * coordinates. Markers from earlier searches are not removed here.
	 */
	private void convertToBaidu(List<PoiPointInfo> pois,
			int total, Context context,boolean isDrag,int page,CategoryEnum... type) {
		CoordinateConverter converter = new CoordinateConverter();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		int i = 0;
		for (PoiPointInfo info : pois) {
			LatLng llg = converter.from(CoordinateConverter.CoordType.GPS)
					.coord(new LatLng(info.getGeometry().getY(),info.getGeometry().getX())).convert();
			info.getGeometry().setX(llg.longitude);
			info.getGeometry().setY(llg.latitude);
			// The icon cache grows only as far as the largest page seen, adding at most one
			// descriptor per position.
			if(bitMapList.size() <= i){
				bitMapList.add(BitmapDescriptorFactory.fromResource(iconMap[i]));
			}
			OverlayOptions oos = new MarkerOptions().position(llg)
					.icon(bitMapList.get(i))
					.zIndex(9);
			Marker marker = (Marker) mMapView.getMap().addOverlay(oos);
			Bundle mBundle = new Bundle();
			mBundle.putString("name", info.getName());
			mBundle.putString("address", info.getFullAddress());
			mBundle.putString("id", info.getId());
			//如果为公安局
			mBundle.putInt("type",(type[0] == CategoryEnum.POLICE_OFFICE && type.length == 1) ?
							1 : 0);
			marker.setExtraInfo(mBundle);
			// When isDrag is true the camera stays where it is. Otherwise the map is fitted to the
			// bounds of every new marker.
			if(!isDrag){
				builder.include(llg);
			}
			i++;
		}
		if(!isDrag){
			mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
		}
		// The listener is given the total from the server, not the size of this page.
		mPoiSearchListener.onPSearchSuccess(pois, page, total);
		mPoiSearchListener.onPSearchFinish();
		
	}
	
	/**
	 * Clearing the static field makes the next getInstance call build a fresh object that
	 * registers its own map tap handler. The cached icons are recycled but stay in the list, so
	 * this object should not add markers after this call.
	 */
	public void recycle(){
		instance = null ;
		if(bitMapList != null && !bitMapList.isEmpty()){
			for(BitmapDescriptor bd : bitMapList){
				bd.recycle();
			}
		}
		System.gc();
	}
	
}
