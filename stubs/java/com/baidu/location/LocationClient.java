/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not served by any
 * registry). There is no positioning here: the client reports the position last given to
 * setPosition (by a run or a test), or null when none was given. Results reach the registered
 * listeners on the main thread after start(), requestLocation() and requestOfflineLocation(),
 * and again every scan span (1000 ms or more) while started.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    /** 当前位置，由运行环境或测试给出 */
    private static volatile BDLocation position;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            deliver(false);
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * 设置当前位置（null 表示定位不到）。类型为 0 时按 GPS 定位结果报告，时间为空时取报告时刻。
     * 坐标按客户端所设的坐标类型原样报告。
     */
    public static void setPosition(BDLocation location) {
        position = location == null ? null : new BDLocation(location);
    }

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    /**
     * 启动定位：立即报告一次，定位间隔不小于 1000 毫秒时按间隔重复
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(scan);
    }

    /**
     * 停止定位，尚未送出的结果不再送出
     */
    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * 请求一次实时定位，客户端启动后有效
     */
    public void requestLocation() {
        if (started) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(false);
                }
            });
        }
    }

    /**
     * 请求一次离线定位，结果类型为 TypeOffLineLocation
     */
    public void requestOfflineLocation() {
        if (started) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(true);
                }
            });
        }
    }

    private void deliver(boolean offline) {
        if (!started) {
            return;
        }
        BDLocation given = position;
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(given == null ? null : result(given, offline));
        }
    }

    private BDLocation result(BDLocation given, boolean offline) {
        BDLocation loc = new BDLocation(given);
        if (offline) {
            loc.setLocType(BDLocation.TypeOffLineLocation);
        } else if (loc.getLocType() == 0) {
            loc.setLocType(BDLocation.TypeGpsLocation);
        }
        if (loc.getTime() == null) {
            loc.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        }
        if (!"all".equals(option.addrType)) {
            // 未要求地址信息时不带地址
            loc.setAddrStr(null);
            loc.setProvince(null);
            loc.setCity(null);
            loc.setDistrict(null);
            loc.setStreet(null);
            loc.setStreetNumber(null);
        }
        return loc;
    }
}
