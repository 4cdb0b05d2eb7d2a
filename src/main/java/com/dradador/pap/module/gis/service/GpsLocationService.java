/*
 * Exposes a process-wide singleton that turns each asyncRequestLocation call into one location
 * request on GPSLocationManager and reports the outcome to that call's callback. Requests are
 * submitted to a thread pool but run one at a time behind mAccessLock. The running request stores
 * its callback under a fresh UUID, starts the client, and blocks on mRequireLocationLock until the
 * manager's callback answers and releases it. initContext must be called before the first
 * getService, because the constructor builds the manager from the stored context.
 */
package com.dradador.pap.module.gis.service;

import android.content.Context;
import android.util.Log;

import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.module.gis.domain.LocationInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @desc 需要通过初始化Application级上下文系统才能开始正常使用该服务
 */
public class GpsLocationService {
    private static final String SERVICE_TAG = "GpsLocationService";
    /**
     * Marker meaning no request is in progress; the result callback treats it as a timed-out
     * request.
     */
    private static final String TRANS_INVALID_ID = "--------";

    private static GpsLocationService mService;
    private static Context mAppContext;

    /**
     * Maps each request's UUID to its caller's callback; an entry is removed when a result or
     * failure arrives.
     */
    private Map<String, LocationCallback> mTransactionMap = new HashMap<String, LocationCallback>(); // 基于UUID的事务管理
    private volatile String mTransactionId = TRANS_INVALID_ID;
    private volatile String mThreadTransactionId = TRANS_INVALID_ID;
    private ThreadPoolExecutor mExecutor; // 线程池
    private GPSLocationManager mLocationManager;
    /**
     * Starts with no permits, so the resolving thread blocks until maybeRelease gives it one.
     */
    private final Semaphore mRequireLocationLock = new Semaphore(0);
    /**
     * A single permit lets only one request run at a time, even though the pool has ten threads.
     */
    private Semaphore mAccessLock = new Semaphore(1); // 用来调控订阅线程处理排队

    private final Runnable mResolveLocationRunnable = new Runnable() {
        @Override
        public void run() {
            mLocationManager.start();
            if (NetUtil.isAvailable()) {
                mLocationManager.requestLatestLocation();
            } else {
                mLocationManager.requestOfflineLocation();
            }
            try {
                // Waits for the manager callback; the client is stopped only after that, so a fix
                // or failure must arrive before the next queued request can proceed.
                mRequireLocationLock.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mTransactionId = TRANS_INVALID_ID;
            mLocationManager.stop();
        }
    };

    /**
     * 服务定位结果回调
     */
    public interface LocationCallback {
        void onResolvedLocation(LocationInfo location);

        void onResolveFailed();

        void onTimeout();
    }

    /**
     * 基于百度GPS组件的监听
     */
    private final class SimpleLocationCallback implements
            GPSLocationManager.LocationCallback {
        @Override
        public void onResolvedLocation(LocationInfo locationInfo,
                boolean isNetOrGps) {
            Log.d(SERVICE_TAG, "location: longtitude="
                    + locationInfo.getLongitude() + ", latitude="
                    + locationInfo.getLatitude());
            // Removing the entry means each request's callback is invoked once; a later result
            // with no entry only calls maybeRelease.
            LocationCallback callback = mTransactionMap
                    .remove(mThreadTransactionId);
            if (null == callback) {
            	GpsLocationService.this.maybeRelease();
            } else {
                if (TRANS_INVALID_ID.equals(mTransactionId)) {// 超时～～～直接走超时回调
                    callback.onTimeout();
                } else {
                    callback.onResolvedLocation(locationInfo);
                }
                GpsLocationService.this.maybeRelease();
            }
        }

        @Override
        public void onResolveFailed() {
            LocationCallback callback = mTransactionMap
                    .remove(mThreadTransactionId);
            if (null == callback) {
            	GpsLocationService.this.maybeRelease();
            } else {
                callback.onResolveFailed();
                GpsLocationService.this.maybeRelease();
            }
        }

    }

    /**
     * Single-fix mode is set before initLocationClient, the only place where its options are
     * applied.
     */
    private GpsLocationService() {
        mLocationManager = new GPSLocationManager(mAppContext);
        mLocationManager.setRunType(GPSLocationManager.RunType.SINGLEEXECUTE);
        mLocationManager.initLocationClient();
        mLocationManager.setLocationCallback(new SimpleLocationCallback());
        // Up to 10 threads; further requests wait in the queue. Idle threads end after a minute.
        mExecutor = new ThreadPoolExecutor(10, 10, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        mExecutor.allowCoreThreadTimeOut(true);
        mExecutor.setMaximumPoolSize(10);
    }

    public static void initContext(Context appContext) {
        mAppContext = appContext;
    }

    public synchronized static GpsLocationService getService() {
        if (null == mService) {
            mService =  new GpsLocationService();
        }
        return mService;
    }

    /**
     * 异步获取坐标信息<br>
     * <br>
     * 
     * @param callback
     */
    public final void asyncRequestLocation(final LocationCallback callback) {
        mExecutor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					mAccessLock.acquire();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// mTransactionId stays valid only while this request runs; it is reset to the
				// invalid marker afterwards.
				mTransactionId = UUID.randomUUID().toString();
				mThreadTransactionId = mTransactionId;
				mTransactionMap.put(mThreadTransactionId, callback);

				try {
					mResolveLocationRunnable.run();// 跨Location服务组件异步获取坐标信息数据
				} catch (Throwable e) {
					// The finally block still resets the id and frees the access lock, so a
					// failure does not stall queued requests.
					return;
				} finally {
					mTransactionId = TRANS_INVALID_ID;
					mAccessLock.release();
				}

			}
		});
    }

    private void maybeRelease() {
        synchronized (mRequireLocationLock) {
            // Under the lock, a permit is added only when none is available, so repeated results
            // never leave more than one permit waiting.
            if (mRequireLocationLock.availablePermits() <= 0) {
                mRequireLocationLock.release();
            }
        }
    }

    private static final class ServiceHolder {
        private static final GpsLocationService serviceInstance = new GpsLocationService();
    }
}
