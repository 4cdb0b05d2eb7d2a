/*
 * Runs Baidu POI searches inside the area the map view currently shows and draws the results as
 * markers. search clears the map, tells the listener it has started and sends the request.
 * onGetPoiResult later reports success or failure, adds one marker per result up to the size of
 * PoiPointSearch.iconMap, and either leaves the map where it is or zooms to fit the markers.
 * Tapping a marker opens an info window whose button starts CalRouteActivity from the current
 * location to that marker. The listener must be set before the first search, since every step
 * calls it.
 */
package com.dradador.pap.module.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dradador.pap.R;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.module.map.ui.CalRouteActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图检索：在当前地图范围内按类别关键字检索（每页 10 条），结果标注在地图上，
 * 点标注显示名称、地址和“导航”
 */
public class BPoiPointSearch implements OnGetPoiSearchResultListener {

    /**
     * Results per page, passed to the request as pageCapacity.
     */
    private static final int ROWOFPAGE = 10;

    /**
     * 类别关键字，下标与地图界面的类别按钮一一对应（0 为警务开关，1-3 为警务类别）
     */
    public String[] keyMap = {"警务", "公安机关", "派出所", "公安局", "车管所", "加油站", "公交站",
            "银行", "酒店", "厕所", "超市"};

    private static BPoiPointSearch instance;

    private final Context context;
    private final MapView mMapView;
    private PoiSearch mPoiSearch;
    private OnBSearchCompleteListener mListener;
    /**
     * Origin city for navigation until setCurrentCity replaces it.
     */
    private String currentCity = "苏州市";
    /**
     * Mode of the search in flight. It is read when the result arrives to decide whether the map
     * moves.
     */
    private boolean isDrag;
    /**
     * Marker icons are created once per result index and reused by later searches. recycle frees
     * them.
     */
    private final List<BitmapDescriptor> bitMapList = new ArrayList<BitmapDescriptor>();

    public interface OnBSearchCompleteListener {
        /** 检索成功 */
        void onBSearchSuccess(PoiResult result);

        /** 检索失败或没有结果 */
        void onBSearchFailure();

        /** 检索开始 */
        void onBSearchStart();

        /** 检索结束 */
        void onBSearchFinish();

        /** 是否弹出提示 */
        boolean toast();

        /** 点标注时关闭结果列表 */
        void bpoiCloseTitleBar();
    }

    private BPoiPointSearch(MapView mapView, Context context) {
        this.mMapView = mapView;
        this.context = context;
        mPoiSearch = PoiSearch.newInstance();
        // Results arrive asynchronously through onGetPoiResult on this same instance.
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    /**
     * 第一次调用时创建，recycle 之后再调用重新创建
     */
    public static BPoiPointSearch getInstance(MapView mapView, Context context) {
        // Only recycle clears instance. Until then, getInstance returns the existing object and
        // ignores the map view and context passed to it.
        if (instance == null) {
            instance = new BPoiPointSearch(mapView, context);
        }
        return instance;
    }

    public void setOnSearchCompleteListener(OnBSearchCompleteListener listener) {
        this.mListener = listener;
    }

    /**
     * 当前所在城市，作为导航的起点城市
     */
    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    /**
     * 翻页检索：地图保持不动
     */
    public void searchInBounds(int category, int page) {
        // Later pages pass drag as true, so the map stays still.
        search(category, page, true);
    }

    /**
     * 从第一页检索；isDrag 为 false 时地图移到能显示全部结果的位置
     */
    public void searchInBounds(int category, boolean isDrag) {
        search(category, 0, isDrag);
    }

    private void search(int category, int page, boolean drag) {
        // Stored in a field because the result arrives later. A second search sent before the
        // first one returns overwrites it.
        isDrag = drag;
        BaiduMap map = mMapView.getMap();
        Projection projection = map.getProjection();
        // The bounds span the screen corners (0,0) and (width,height) converted to map
        // coordinates, so the search covers the visible area.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(projection.fromScreenLocation(new Point(0, 0)))
                .include(projection.fromScreenLocation(new Point(mMapView.getWidth(), mMapView.getHeight())))
                .build();
        mListener.onBSearchStart();
        // Removes earlier markers before the request goes out.
        map.clear();
        // category indexes keyMap, which holds 11 keywords as initialized. When searchInBound
        // returns false, failure and finish are reported here, because otherwise the listener
        // hears only from onGetPoiResult.
        boolean sent = mPoiSearch.searchInBound(new PoiBoundSearchOption().bound(bounds)
                .keyword(keyMap[category]).pageNum(page).pageCapacity(ROWOFPAGE));
        if (!sent) {
            mListener.onBSearchFailure();
            mListener.onBSearchFinish();
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result, or one with no POIs, is handled the same way as a failed search.
        List<PoiInfo> pois = result == null ? null : result.getAllPoi();
        if (pois == null || pois.isEmpty()) {
            mListener.onBSearchFailure();
            if (mListener.toast()) {
                UiUtil.toast(context, "未找到结果");
            }
            mListener.onBSearchFinish();
            return;
        }
        BaiduMap map = mMapView.getMap();
        // A new marker listener is set on every successful result, replacing the previous one.
        map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                mListener.bpoiCloseTitleBar();
                showCallOut(marker.getExtraInfo(), marker.getPosition());
                return true;
            }
        });
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The marker count is capped by both the result count and the length of
        // PoiPointSearch.iconMap, so each marker gets the icon for its position. Results beyond
        // the icon array get no marker.
        for (int i = 0; i < pois.size() && i < PoiPointSearch.iconMap.length; i++) {
            PoiInfo info = pois.get(i);
            // Icons are created lazily by index. The first search with n results creates n
            // descriptors, and later searches reuse them.
            if (bitMapList.size() <= i) {
                bitMapList.add(BitmapDescriptorFactory.fromResource(PoiPointSearch.iconMap[i]));
            }
            Marker marker = (Marker) map.addOverlay(new MarkerOptions().position(info.location)
                    .icon(bitMapList.get(i)).zIndex(9));
            // The marker is all the click listener receives, so the bundle carries what
            // showCallOut and navigation need.
            Bundle bundle = new Bundle();
            bundle.putString("name", info.name);
            bundle.putString("address", info.address);
            bundle.putString("city", info.city);
            marker.setExtraInfo(bundle);
            // Only results that got a marker go into the bounds used to fit the map.
            builder.include(info.location);
        }
        // Read before the listener callbacks, which may start a new search and overwrite isDrag.
        boolean fit = !isDrag;
        mListener.onBSearchSuccess(result);
        mListener.onBSearchFinish();
        // 移动地图会按新范围再检索一次，所以放在交出本次结果之后
        if (fit) {
            map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    private void showCallOut(final Bundle bundle, final LatLng position) {
        // Inflated without a parent because the view is handed to an InfoWindow.
        View pop = LayoutInflater.from(context).inflate(R.layout.cheguansuo_callout, null);
        ((TextView) pop.findViewById(R.id.tv_cgs_name)).setText(bundle.getString("name"));
        ((TextView) pop.findViewById(R.id.tv_cgs_address)).setText(bundle.getString("address"));
        pop.findViewById(R.id.btn_navi_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.bpoiCloseTitleBar();
                // The origin comes from the map's location data at tap time, not from the search.
                MyLocationData data = mMapView.getMap().getLocationData();
                // 没有定位结果就没有起点
                if (data == null) {
                    UiUtil.toast(context, context.getString(R.string.locate_failure));
                    return;
                }
                // The destination comes from the marker's bundle and position; the origin comes
                // from currentCity and the location data.
                Intent intent = new Intent(context, CalRouteActivity.class);
                intent.putExtra("destination_city", bundle.getString("city"));
                intent.putExtra("destination_Latitude", position.latitude);
                intent.putExtra("destination_Longtitude", position.longitude);
                intent.putExtra("local_city", currentCity);
                intent.putExtra("local_Latitude", data.latitude);
                intent.putExtra("local_Longtitude", data.longitude);
                context.startActivity(intent);
            }
        });
        mMapView.getMap().showInfoWindow(new InfoWindow(pop, position, -20));
    }

    /**
     * 界面销毁时调用：释放检索和标注图标，下次 getInstance 重新创建
     */
    public void recycle() {
        // Clearing instance lets getInstance build a fresh searcher. This object must not be used
        // afterwards, because its PoiSearch is destroyed.
        instance = null;
        mPoiSearch.destroy();
        for (BitmapDescriptor bd : bitMapList) {
            // Each icon bitmap is recycled and the list is then cleared, so no freed descriptor is
            // reused.
            bd.recycle();
        }
        bitMapList.clear();
    }
}
