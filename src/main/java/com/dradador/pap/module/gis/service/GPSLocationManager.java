/*
 * Wraps the Baidu location client. initLocationClient builds the client with options and registers
 * an internal listener; start or the request methods then trigger fixes, which the listener turns
 * into LocationInfo objects for the registered LocationCallback, reporting failure when no usable
 * fix arrives. initLocationClient must run before start, and setRunType only takes effect if it is
 * called before initLocationClient, because the options are applied only there. The class also
 * checks whether the GPS provider is enabled, opens the system location settings, and shows a
 * system-level dialog asking the user to turn on GPS. It records in a small SQLite table that this
 * prompt has been shown, so shouldOpenGPSSettings can suppress repeats.
 */
package com.dradador.pap.module.gis.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dradador.pap.module.gis.domain.LocationInfo;

import java.util.concurrent.TimeUnit;

/**
 * @desc GPS定位功能管理类
 */
public class GPSLocationManager {
    private Context context;
    private LocationClient locationClient;
    private BDLocationListener locationListener;
    private LocationCallback locationCallback;
    /**
     * Read only in setLocationClientOptions, where it chooses between a single fix and one fix
     * every second.
     */
    private RunType runType = RunType.SINGLEEXECUTE;
    /**
     * Persists the single flag saying that the GPS prompt has already been shown.
     */
    private GpsProviderHelper gpsDbHelper;

    /**
     * 定位数据回调
     */
    public interface LocationCallback {
        void onResolvedLocation(LocationInfo currentLocation, boolean isNetOrGps);

        void onResolveFailed();
    }

    /**
     * 定位支持的运行类型
     */
    public enum RunType {
        /**
         * 单次执行
         */
        SINGLEEXECUTE,
        /**
         * 周期执行
         */
        PERIODIC;
    }

    /**
     * 记录是否已提示用户打开GPS的数据库帮助类
     */
    private static final class GpsProviderHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "gpsproviderdb";
        private static final int DB_VERSION = 1;
        private static final String TABLE_NAME = "gpsprovider";
        /**
         * The table holds one row in practice: updateGpsTipped updates every row and inserts only
         * when no row exists.
         */
        private static final String CREATE_TABLE = String.format("CREATE TABLE IF NOT EXISTS %s (_ID INTEGER PRIMARY KEY AUTOINCREMENT,GPS_TIPPED SMALLINT)", TABLE_NAME);

        public GpsProviderHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table, so the prompt flag is lost and the user may be
            // prompted again.
            db.execSQL("DROP TABLE IF EXISTS ".concat(TABLE_NAME));
            onCreate(db);
        }

        /**
         * Reads the first row only; with no row, or with a stored value other than 1, the prompt
         * counts as not yet shown.
         */
        private boolean isGpsTipped() {
            boolean result = false;
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("select GPS_TIPPED from ".concat(TABLE_NAME), null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    if (1 == cursor.getInt(0)) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
                cursor.close();
            }
            return result;
        }
        
        private void updateGpsTipped(boolean tipped) {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues value = new ContentValues();
            value.put("GPS_TIPPED", tipped?1:0);
            // Updates with no where clause, so all rows are hit; an update count of zero means the
            // table is empty, so the first call inserts the row and later calls only update it.
            int af = db.update(TABLE_NAME, value, null, null);
            if (0 >= af) {
                db.insert(TABLE_NAME, null, value);
            }
        }
    }

    /**
     * 百度定位数据监听
     */
    private class SimpleLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Never changes, so any resolved type other than 66 or 68 is reported to the callback
            // with true as its second argument.
            boolean resolvedOffline = true;// 非离线定位结果时回调的取值
            // Set only by the switch below once a LocationInfo has been filled; it chooses between
            // the success and failure callbacks.
            boolean resolved = false;// 是否有定位相关的有效数据
            LocationInfo currentLocation = null;
            int locType = 0;

            // With no location object, resolved is still false here, so a registered callback
            // receives onResolveFailed.
            if (location == null) {
                if (locationCallback != null) {
                    if (resolved) {
                        locationCallback.onResolvedLocation(currentLocation,
                                locType == 66 || locType == 68 ? false
                                        : resolvedOffline);// 当前的定位类型为离线时不属于GPS定位或网络定位
                    } else {
                        locationCallback.onResolveFailed();
                    }
                }
                return;
            }

            try {
                locType = location.getLocType();
                // Only the GPS, offline, network and literal 68 types build a LocationInfo; every
                // other type leaves resolved false and ends in onResolveFailed.
                switch (locType) {
                    case BDLocation.TypeGpsLocation:
                    case BDLocation.TypeOffLineLocation:// 离线定位结果
                    case 68:// 网络连接失败时的离线定位结果
                    case BDLocation.TypeNetWorkLocation:// 网络定位结果
                        // 定位结果的实体
                        currentLocation = new LocationInfo();
                        currentLocation.setLatitude(location.getLatitude());// 纬度
                        currentLocation.setLongitude(location.getLongitude());// 经度
                        currentLocation.setStreet(location.getStreet());// 街道信息
                        currentLocation.setTime(location.getTime());// 获取时间
                        currentLocation.setLocationType(locType);// 定位类型
                        // The radius float is stored in its string form; for example, 25.0f
                        // becomes "25.0".
                        currentLocation.setRadius(String.valueOf(location
                                .getRadius()));// 获取精度信息
                        currentLocation.setFullAddress(location.getAddrStr());// 获取地址信息
                        currentLocation.setAddress(location.getAddrStr());
                        currentLocation.setCity(location.getCity());
                        currentLocation.setDistrict(location.getDistrict());
                        currentLocation.setProvince(location.getProvince());
                        currentLocation.setStreetNumber(location.getStreetNumber());
                        resolved = true;
                        break;
                    default:
                        break;
                }
            } finally {
                // Placed in finally so the callback still gets onResolveFailed if reading the
                // location throws partway through; the exception then continues to the caller
                // after the callback runs.
                if (locationCallback != null) {
                    if (resolved) {
                        // The second argument is false for location types 66 and 68, and true for
                        // any other resolved type.
                        locationCallback.onResolvedLocation(currentLocation,
                                locType == 66 || locType == 68 ? false
                                        : resolvedOffline);// 当前的定位类型为离线时不属于GPS定位或网络定位
                    } else {
                        locationCallback.onResolveFailed();
                    }
                }
            }
        }
    }

    /**
     * @param context
     */
    public GPSLocationManager(Context context) {
        super();
        this.context = context;
        // The helper is created here, but its database is opened lazily on the first read or write
        // of the flag.
        gpsDbHelper = new GpsProviderHelper(this.context, GpsProviderHelper.DB_NAME, null, GpsProviderHelper.DB_VERSION);
    }

    /**
     * 获取GPS是否开启(定位是否可用)状态
     *
     * @return true 开启<br>
     *         false 未开启
     */
    public final boolean isGPSEnabled() {
        // Checks only the GPS provider, so this returns false when GPS is off even if
        // network-based location is on.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位,定位级别可以精确到街
        return locationManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /**
     * 打开系统GPS设置Activity
     */
    public final void openGPSSetting() {
        Intent gpsSettingsIntent = new Intent();
        gpsSettingsIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK is required because context may not be an Activity, and starting an Activity
        // from a non-Activity context needs this flag.
        gpsSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(gpsSettingsIntent);
    }

    /**
     * 当前环境是否可以提示用户打开系统GPS设置
     *
     * @return
     */
    public final boolean shouldOpenGPSSettings() {
        // True until showSystemDialog has recorded the prompt, and true again after a database
        // upgrade resets the table.
        return !gpsDbHelper.isGpsTipped();
    }

    /**
     * 显示系统GPS设置Dialog<br>
     * <br>
     * Note : 调用该方法的另一个前提是Application已经持有
     * "android.permission.SYSTEM_ALERT_WINDOW"权限<br>
     * <br>
     *
     */
    public final void showSystemDialog() {
        // The dialog is built on a new thread that prepares its own Looper, so it can be shown off
        // the main thread; the thread lives until that Looper is quit.
        Thread gpsSettingThread = new Thread() {
            private Looper currentLooper;

            // Quits the dialog thread's Looper one second later from yet another thread, so the
            // dismissal can be processed before the loop stops; after quit, loop returns and the
            // thread ends.
            private void exitUIThread() {
                // 在新线程中延迟1秒后退出当前线程的Looper
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        currentLooper.quit();
                    }

                }.start();
            }

            @Override
            public void run() {
                // The Looper must be prepared before the AlertDialog is built, because the
                // dialog's handlers bind to the creating thread's Looper.
                Looper.prepare();
                currentLooper = Looper.myLooper();
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setMessage("是否需要打开GPS?")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        openGPSSetting();
                                        dialog.dismiss();
                                        exitUIThread();
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                        exitUIThread();
                                    }
                                })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(
                                            DialogInterface dialog) {
                                        exitUIThread();
                                    }
                                });
                Dialog dialog = builder.create();
                // The system alert window type lets the dialog appear over other apps from a
                // non-Activity context; it must be set before show.
                dialog.getWindow().setType(
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.show();

                WindowManager.LayoutParams params = dialog.getWindow()
                        .getAttributes();
                WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                // Portrait uses the full display width and landscape uses half of it; for example,
                // 1080 x 1920 gives 1080, while 1920 x 1080 gives 960.
                if (display.getHeight() > display.getWidth()) {
                    params.width = (int) (display.getWidth() * 1.0);
                } else {
                    params.width = (int) (display.getWidth() * 0.5);
                }
                dialog.getWindow().setAttributes(params);
                // Blocks here handling dialog events until exitUIThread quits the Looper, which
                // happens after either button press or a cancel.
                Looper.loop();
            }

        };
        gpsSettingThread.setName("Alarm-GPSSetting-Thread");
        gpsSettingThread.start();

        // Marked as shown right after the thread starts, whatever the user later chooses, so
        // shouldOpenGPSSettings returns false from then on.
        gpsDbHelper.updateGpsTipped(true);

    }

    /**
     * 注册坐标获取回调监听
     *
     * @param callback
     */
    public final void setLocationCallback(LocationCallback callback) {
        this.locationCallback = callback;
    }

    /**
     * 获取坐标信息获取回调监听实现
     *
     * @return
     */
    public final LocationCallback getLocationCallback() {
        return this.locationCallback;
    }

    /**
     * 设置执行定位的类型
     *
     * @param type
     *            @see RunType#SINGLEEXECUTE @see RunType#PERIODIC
     */
    public final void setRunType(RunType type) {
        this.runType = type;
    }

    private void setLocationClientOptions() {
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Scan span in milliseconds: 1000 gives a fix every second in PERIODIC mode, and 0 asks
        // for a single fix.
        option.setScanSpan(runType == RunType.PERIODIC ? 1000 : 0);
        locationClient.setLocOption(option);
    }

    /**
     * 启动定位客户端
     */
    public final void start() {
        // Starts only when not already running; initLocationClient must have created the client
        // first.
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    /**
     * 停止定位客户端
     */
    public final void stop() {
        // Does nothing before initLocationClient has run or when the client is already stopped.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    /**
     * 销毁定位客户端
     */
    public final void terminate() {
        if (null != locationClient) {
            locationClient.stop();
            // Unregisters the internal listener and clears the callback, so later fixes reach no
            // one; the client object stays set, so start or the request methods can still run it.
            locationClient.unRegisterLocationListener(locationListener);
        }
        locationCallback = null;
    }

    /**
     * 请求最新的离线定位数据<br>
     * <br>
     * 定位客户端未启动时先启动<br>
     * <br>
     */
    public final void requestOfflineLocation() {
        if (locationClient != null) {
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
            // Starting first ensures the client is running when the request is issued; without a
            // client, this call does nothing.
            locationClient.requestOfflineLocation();
        }
    }

    /**
     * 请求最新的实时(GPS和网络)定位数据<br>
     * <br>
     * 定位客户端未启动时先启动<br>
     * <br>
     */
    public final void requestLatestLocation() {
        if (locationClient != null) {
            if (!locationClient.isStarted()) {
                locationClient.start();
            }
            locationClient.requestLocation();
        }
    }

    /**
     * 初始化定位客户端
     */
    public final void initLocationClient() {
        // Each call replaces the client and the listener; options are set before the listener is
        // registered, so the first start uses the current runType.
        locationClient = new LocationClient(context);
        locationListener = new SimpleLocationListener();
        setLocationClientOptions();
        locationClient.registerLocationListener(locationListener);
    }

}
