/*
 * Shows a start marker and an end marker on a Baidu map, using coordinates taken from the intent
 * extras. It also writes a summary line with both city names and the straight-line distance. The
 * camera is fitted to both points only once the map has loaded and has a size.
 */
package com.dradador.pap.module.map.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dradador.pap.R;
import com.dradador.pap.module.apps.ui.AbstractMapActivity;

/**
 * 路线：在地图上标出起点（当前位置）和终点，显示两地城市和直线距离。
 * extras：local_city、local_Latitude、local_Longtitude 与 destination_city、
 * destination_Latitude、destination_Longtitude（百度坐标）
 */
public class CalRouteActivity extends AbstractMapActivity {

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_route_layout);
        mMapView = (MapView) findViewById(R.id.route_map);
        // mBaiduMap is a field inherited from AbstractMapActivity and is set here before any
        // overlay is added.
        mBaiduMap = mMapView.getMap();

        // With no extras, an empty Bundle is used, so getDouble returns 0.0 and both markers land
        // at latitude 0, longitude 0.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        // The keys spell "Longtitude" and must match what the sender puts in. LatLng takes
        // latitude first.
        final LatLng start = new LatLng(extras.getDouble("local_Latitude"), extras.getDouble("local_Longtitude"));
        final LatLng end = new LatLng(extras.getDouble("destination_Latitude"), extras.getDouble("destination_Longtitude"));

        mBaiduMap.addOverlay(new MarkerOptions().position(start)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_route_start)));
        mBaiduMap.addOverlay(new MarkerOptions().position(end)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_route_end)));
        // Fitting the bounds before load would work with a zero-sized view, so the camera move
        // waits for this callback.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // 地图有了大小后才能算出同时显示起终点的级别
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(
                        new LatLngBounds.Builder().include(start).include(end).build()));
            }
        });

        // DistanceUtil returns the straight-line distance in metres, not the route length.
        double meters = DistanceUtil.getDistance(start, end);
        // Under 1 km the distance is rounded to whole metres (850.4 becomes "850米"). Otherwise it
        // shows one decimal of kilometres (12345 becomes "12.3公里"). String.format uses the default
        // locale for the decimal mark.
        String distance = meters < 1000 ? Math.round(meters) + "米" : String.format("%.1f公里", meters / 1000);
        ((TextView) findViewById(R.id.tv_route_summary)).setText(getString(R.string.route_summary,
                cityOf(extras.getString("local_city")), cityOf(extras.getString("destination_city")), distance));
    }

    /**
     * Turns a missing city into an empty string so the formatted summary never shows "null".
     */
    private String cityOf(String city) {
        return city == null ? "" : city;
    }

    /**
     * Implements the base class's abstract hook by returning the view inflated in onCreate.
     */
    @Override
    protected MapView getMapView() {
        return mMapView;
    }
}
