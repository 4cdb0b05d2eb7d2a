/*
 * Long-running service that also answers one-shot location requests over binder. Clients register
 * an ILocationServiceCallback tagged with their package name, then call requireLocation.
 * GpsLocationService resolves the location asynchronously. Each outcome (success, failure or
 * timeout) goes through deliver, which calls every callback whose cookie equals that package name
 * and then unregisters them. A client therefore has to register again before each request.
 * onCreate hands the application context to GpsLocationService before any binder call can use it.
 */
package com.dradador.pap.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.dradador.pap.module.gis.domain.ILocationService;
import com.dradador.pap.module.gis.domain.ILocationServiceCallback;
import com.dradador.pap.module.gis.domain.LocationInfo;
import com.dradador.pap.module.gis.domain.LocationResult;
import com.dradador.pap.module.gis.service.GpsLocationService;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的后台服务：StartUI/MainUI 启动时开启。以 android.intent.action.pap.REQUIRE_GPS_LOCATION
 * 绑定（LocationUtils.requireLocation）时提供定位服务 ILocationService：requireLocation 经
 * GpsLocationService 定位一次，结果通过该包注册的 ILocationServiceCallback 送回，送出后注销这些回调。
 */
public class PapBackgroundService extends Service {
    private static final String TAG = "PapBackgroundService";

    /**
     * RemoteCallbackList drops callbacks whose client process dies, and it stores each callback's
     * package name as that callback's cookie.
     */
    private final RemoteCallbackList<ILocationServiceCallback> callbacks = new RemoteCallbackList<ILocationServiceCallback>();

    private final ILocationService.Stub binder = new ILocationService.Stub() {
        @Override
        public void registerCallback(String pkgName, ILocationServiceCallback callback) throws RemoteException {
            // Null callbacks are ignored.
            if (callback != null) {
                callbacks.register(callback, pkgName);
            }
        }

        @Override
        public void unregisterCallback(String pkgName, ILocationServiceCallback callback) throws RemoteException {
            if (callback != null) {
                callbacks.unregister(callback);
            }
        }

        @Override
        public void requireLocation(final String pkgName) throws RemoteException {
            // Returns at once; the result arrives later through one of the three callback methods
            // below.
            GpsLocationService.getService().asyncRequestLocation(new GpsLocationService.LocationCallback() {
                @Override
                public void onResolvedLocation(LocationInfo location) {
                    LocationResult result = new LocationResult(LocationResult.ResultType.SUCCESS);
                    result.setLocationInfo(location);
                    deliver(pkgName, result);
                }

                @Override
                public void onResolveFailed() {
                    // Failure and timeout are not told apart: both send a FAILURE result with no
                    // location info.
                    deliver(pkgName, new LocationResult(LocationResult.ResultType.FAILURE));
                }

                @Override
                public void onTimeout() {
                    deliver(pkgName, new LocationResult(LocationResult.ResultType.FAILURE));
                }
            });
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        GpsLocationService.initContext(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // kill unregisters all callbacks and makes later registrations fail.
        callbacks.kill();
        super.onDestroy();
    }

    /**
     * 把结果送给 pkgName 注册的回调，送出后注销它们
     */
    private synchronized void deliver(String pkgName, LocationResult result) {
        // Matching callbacks are collected and unregistered after finishBroadcast, so each one is
        // removed even when its call failed.
        List<ILocationServiceCallback> done = new ArrayList<ILocationServiceCallback>();
        int n = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                // Only callbacks registered under exactly this package name receive the result; a
                // null pkgName reaches none.
                if (pkgName != null && pkgName.equals(callbacks.getBroadcastCookie(i))) {
                    ILocationServiceCallback callback = callbacks.getBroadcastItem(i);
                    done.add(callback);
                    try {
                        callback.onLocationResult(result);
                    } catch (RemoteException e) {
                        Log.e(TAG, "location result not delivered to " + pkgName, e);
                    }
                }
            }
        } finally {
            // The finally block closes the broadcast even if a callback throws a runtime
            // exception, so the next deliver can begin a new one.
            callbacks.finishBroadcast();
        }
        for (ILocationServiceCallback callback : done) {
            callbacks.unregister(callback);
        }
    }
}
