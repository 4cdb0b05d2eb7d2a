/*
 * Opens a Baidu map with the traffic layer on, centred at a fixed start point and the inherited
 * zoom level. It then asks LocationClient for the device position. The first location fix moves
 * the my-location marker and the camera there, then stops the client. onDestroy stops the client,
 * unregisters the listener and turns the location layer off.
 */
package com.dradador.pap.module.map.ui;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.dradador.pap.R;
import com.dradador.pap.module.apps.ui.AbstractMapActivity;

/**
 * 实时路况：打开路况图层的地图，定位后移到当前位置
 */
public class TrafficBroadCastUi extends AbstractMapActivity {

    private MapView mMapView;
    private LocationClient mLocClient;

    /**
     * A final field, so the same listener object is both registered in onCreate and unregistered
     * in onDestroy.
     */
    private final BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Ignores empty fixes, and callbacks that arrive before the map view exists.
            if (location == null || mMapView == null) {
                return;
            }
            // The location radius becomes the accuracy circle drawn around the marker.
            mBaiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
                    .latitude(location.getLatitude()).longitude(location.getLongitude()).build());
            // Animates the camera to the fix, keeping the current zoom.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(
                    new LatLng(location.getLatitude(), location.getLongitude())));
            // 只定位一次
            mLocClient.stop();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_broadcast_layout);
        mMapView = (MapView) findViewById(R.id.traffic_map);
        mBaiduMap = mMapView.getMap();
        // mBuilder, currentZoomLevel and mapStatusUpdate are inherited from AbstractMapActivity.
        // The builder starts from the map's current status, so only the centre and zoom are
        // changed.
        mBuilder = new MapStatus.Builder(mBaiduMap.getMapStatus());
        mBuilder.target(new LatLng(31.299565, 120.585244)).zoom(currentZoomLevel);
        mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mBuilder.build());
        mBaiduMap.setMapStatus(mapStatusUpdate);
        // Turns on the real-time traffic overlay, which is the point of this screen.
        mBaiduMap.setTrafficEnabled(true);
        // Must be enabled for setMyLocationData in the listener to draw anything.
        mBaiduMap.setMyLocationEnabled(true);

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is Baidu's latitude/longitude system, so fixes can go to the map without
        // conversion.
        option.setCoorType("bd09ll");
        mLocClient.setLocOption(option);
        // Starts locating asynchronously. Results arrive in locationListener.
        mLocClient.start();
    }

    @Override
    protected void onDestroy() {
        // Stops the client even if the first fix already stopped it, and unregisters the listener
        // so no late callback touches a destroyed map.
        mLocClient.stop();
        mLocClient.unRegisterLocationListener(locationListener);
        mBaiduMap.setMyLocationEnabled(false);
        super.onDestroy();
    }

    @Override
    protected MapView getMapView() {
        return mMapView;
    }
}
