/*
 * Runs a Baidu location client and writes each non-empty address it reports into PrefModule.
 * startLocation builds the client on its first call and starts it on every call; stopLocation
 * stops it but keeps it for reuse. The listener is the only shared state and is registered once.
 */
package com.dradador.pap.module.express.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.module.express.config.PrefModule;

/**
 * 百度定位一次，把所得地址（如"中国江苏省苏州市姑苏区…"）存为 PrefModule 的位置（weizhi），
 * 寄件登记以它作默认寄件地址
 */
public class LocationUtil {

    private LocationClient client;

    /**
     * Only the address text is kept; coordinates and other fields of the location are dropped.
     */
    private final BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location, null address or empty address leaves the stored value as it was.
            if (location != null && location.getAddrStr() != null && location.getAddrStr().length() > 0) {
                PrefModule.getModule().setWeizhi(location.getAddrStr());
            }
        }
    };

    public void startLocation() {
        if (client == null) {
            client = new LocationClient(BaseApplication.getInstance());
            LocationClientOption option = new LocationClientOption();
            // "all" asks for the full address, which the listener needs; without it getAddrStr may
            // come back empty.
            option.setAddrType("all");
            option.setCoorType("bd09ll");
            option.setOpenGps(true);
            client.setLocOption(option);
            client.registerLocationListener(listener);
        }
        // Called again after stopLocation, this restarts the same client without registering the
        // listener twice.
        client.start();
    }

    /**
     * Does nothing if startLocation was never called.
     */
    public void stopLocation() {
        if (client != null) {
            client.stop();
        }
    }
}
