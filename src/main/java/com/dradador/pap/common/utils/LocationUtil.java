/*
 * Starts and stops continuous positioning on the application's shared location client, with a
 * listener that saves each position to preferences. The same listener instance is registered and
 * unregistered, so stopLocation must be called on the same object that called startLocation.
 */
package com.dradador.pap.common.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.data.preference.SharePrefManager;

/**
 * 应用位置：用应用的百度定位客户端（BaseApplication.mLocationClient）持续定位，
 * 把经纬度存进 SharePrefManager（getWeiZhi 读出 "纬度,经度"，网页的 location 参数用它）
 */
public class LocationUtil {

    private final BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                // Longitude is passed first, then latitude. A null position is skipped, so the
                // last saved position stays.
                SharePrefManager.setWeizhi(String.valueOf(location.getLongitude()),
                        String.valueOf(location.getLatitude()));
            }
        }
    };

    /**
     * 开始定位，每秒更新一次，直到 stopLocation
     */
    public void startLocation() {
        LocationClient client = BaseApplication.getInstance().mLocationClient;
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        client.setLocOption(option);
        client.registerLocationListener(listener);
        // The options and listener are applied even when the client is already running. start is
        // called only if the client is not running yet.
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stopLocation() {
        LocationClient client = BaseApplication.getInstance().mLocationClient;
        client.unRegisterLocationListener(listener);
        // stop halts the shared client itself, not just the updates to this listener.
        client.stop();
    }
}
