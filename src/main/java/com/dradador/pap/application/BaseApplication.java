/*
 * Application subclass that sets up process-wide services at startup and offers helpers that other
 * code reaches through the static instance. onCreate stores the instance first. It then reads
 * package and device details into Config, creates cache directories, configures image loading,
 * parses the Area.xml asset into saxHandler, posts an app-start access record and installs an
 * OkHttp client. checkUpgrade and initMonitor are not run by onCreate. Both throttle their work
 * with timestamps kept in SharePrefManager: the first starts CheckUpgradeService, the second
 * fetches monitor points into MonitorPointDao.
 */
package com.dradador.pap.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.util.LruCache;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocationClient;
import com.baidu.location.LocationClient;
import com.loopj.android.http.RequestParams;
import com.mob.MobSDK;
import com.dradador.pap.R;
import com.dradador.pap.common.exception.CrashHandler;
import com.dradador.pap.common.http.HttpReset;
import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.NetUtil;
import com.dradador.pap.common.utils.SAXHandler;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.common.utils.UrlUtil;
import com.dradador.pap.common.utils.netroidUtil.Netroid;
import com.dradador.pap.data.preference.SharePrefManager;
import com.dradador.pap.module.base.testrecordvedio.data.TinyData;
import com.dradador.pap.module.express.util.GreenDaoManager;
import com.dradador.pap.module.map.dao.MonitorPointDao;
import com.dradador.pap.module.map.entity.MonitorPoint;
import com.dradador.pap.service.CheckUpgradeService;
import com.dradador.pap.widget.imageloader.cache.disc.naming.Md5FileNameGenerator;
import com.dradador.pap.widget.imageloader.core.ImageLoader;
import com.dradador.pap.widget.imageloader.core.ImageLoaderConfiguration;
import com.dradador.pap.widget.imageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.OkHttpClient;

import org.xml.sax.SAXException;

public class BaseApplication extends Application {
    /**
     * Scale factor for gcj02_To_Bd09: pi times 3000 divided by 180, applied to coordinates inside
     * the sin and cos correction terms.
     */
    public static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    /**
     * Assigned at the start of onCreate, so getInstance returns null until the framework has
     * created the application.
     */
    public static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * Filled by parserXml from Area.xml; each parserXml call replaces it with a fresh handler.
     */
    public SAXHandler saxHandler;

    public boolean m_bKeyRight = true;

    public LocationClient mLocationClient = null;
    public AMapLocationClient gdLocationClient = null;

    public String currAlias = "";


    /**
     * Holds at most 200 entries; LruCache counts each entry as size 1 by default, so putting a
     * 201st entry evicts the least recently used one.
     */
    private LruCache<String, Object> cache = new LruCache<>(200);


    /**
     * Rebuilds a 200-entry cache if setCache stored null, so this getter does not return null.
     */
    public LruCache<String, Object> getCache() {
        if (cache == null) {
            cache = new LruCache<>(200);
        }
        return cache;
    }

    public void setCache(LruCache<String, Object> cache) {
        this.cache = cache;
    }

    /**
     * The instance is assigned before any other step, so code reached from the steps below can
     * already use getInstance.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

        initApplication();
        initImageLoader(this);
        initJpushService(this);
        mLocationClient = new LocationClient(this);
        LocalFileManager.initContext(getApplicationContext());
        Netroid.init(this);
        // Runs synchronously on the main thread, so the asset is fully parsed before onCreate
        // returns.
        parserXml();
        // Reports the app start; userId is sent as 0 when nobody is logged in.
        uploadBrowseApp(AppInfoId.APP_START);
        GreenDaoManager.getInstance();
        MobSDK.init(this);

        //for okhttp
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build();
        // OkHttpUtils is given this client, whose connect, read and write timeouts are each 60
        // seconds.
        OkHttpUtils.initClient(okHttpClient);

        TinyData.Init(this); //初始化
    }

    // 高德经纬度转换为百度经纬度
    public static double[] gcj02_To_Bd09(double lat, double lon) {
        // Takes latitude first and returns {lat, lon} in that order. Longitude is treated as x and
        // latitude as y; the point becomes a radius z and angle theta, each nudged by a small sin
        // or cos term of x_pi, then converted back with fixed offsets added.
        double x = lon, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double tempLon = z * Math.cos(theta) + 0.0065;
        double tempLat = z * Math.sin(theta) + 0.006;
        double gps[] = {tempLat, tempLon};
        return gps;
    }


    // 上传访问应用信息
    private void uploadBrowseApp(int appid) {
        // Stays 0 unless the user is logged in and the stored id is not -1.
        int userId = 0;

        if (SharePrefManager.isLogin() && SharePrefManager.getUserId() != -1) {
            userId = SharePrefManager.getUserId();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.add("userId", userId + "");
        requestParams.add("appId", appid + "");
        requestParams.add("acsIp", " ");
        requestParams.add("acsEqm", android.os.Build.MODEL);
        requestParams.add("acsNet", NetUtil.getNetworkType());
        requestParams.add("osType", "2");

        // Fire-and-forget: both handlers only defer to ResultHandler, so the response is not used
        // here.
        HttpReset.post(this, UrlUtil.http(Config.HOST, Config.PORT, "econsole/api/log/access"), requestParams, new ResultHandler() {
            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
            }

            @Override
            protected void onFailure(String message) {
                super.onFailure(message);
            }
        });

    }

    /**
     * Errors are printed and swallowed, so saxHandler may hold partial or no data when the asset
     * is missing or malformed. The stream is closed in the finally block whichever path is taken.
     */
    public void parserXml() {
        saxHandler = new SAXHandler();

        InputStream inputStream = null;
        try {
            inputStream = getAssets().open("Area.xml");
            System.out.println(inputStream);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser sp = factory.newSAXParser();
            sp.parse(inputStream, saxHandler);
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void initJpushService(Context context) {
    }


    /**
     * 注册应用程序异常处理器，当系统出现异常时自动响应
     */
    private void registerCrashHandler() {
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(getApplicationContext());
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * 初始化应用程序参数
     */
    private void initApplication() {
        // Any exception aborts the remaining steps and is only printed; for example, if
        // getPackageInfo fails, the device name, directories and MAC address are left unset.
        try {
            // 初始化版本信息
            PackageManager pkgmgr = getPackageManager();
            String pkgname = getPackageName();
            PackageInfo pkgInfo = null;
            pkgInfo = pkgmgr.getPackageInfo(pkgname, 0);
            // Both the local and the server version code start as the installed versionCode.
            Config.setLocalVersionCode(pkgInfo.versionCode);
            Config.setServerVersionCode(pkgInfo.versionCode);
            Config.setLocalVersionName(pkgInfo.versionName);

            // 获取设备信息
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay();
            // Produces MODEL__RELEASE__SDK__WxH, with spaces in the model replaced by underscores
            // and hyphens removed. For example, model "Pixel 3-A", release "9", SDK 28 on a
            // 1080x2160 display gives "Pixel_3A__9__28__1080x2160".
            Config.setDeviceName(String.format(
                    "%1$s__%2$s__%3$d__%4$dx%5$d",
                    Build.MODEL.replace(" ", "_").replace("-", ""),
                    Build.VERSION.RELEASE,
                    Build.VERSION.SDK_INT,
                    display.getWidth(),
                    display.getHeight()));

            // 创建缓存文件目录
            LocalFileManager filemgr = LocalFileManager.getInstance();
            // Directories are created only when checkSdCard reports storage is available;
            // otherwise the user sees a toast instead.
            if (filemgr.checkSdCard()) {
                filemgr.createExtDir("temp");
                filemgr.createExtDir("log");
                filemgr.createExtDir("log/crash");
                filemgr.createExtDir("data/backup");
                filemgr.createExtDir("data/upgrade");
                filemgr.createExtDir("cache/image");
                filemgr.createExtDir("cache/data");
            } else {
                UiUtil.toast(getApplicationContext(),
                        getString(R.string.sdcard_unmounted));
            }

            // 获取系统分配给应用程序的MAC地址
            WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
            // Reads the MAC address reported for the current Wi-Fi connection into Config.
            WifiInfo info = wifi.getConnectionInfo();
            Config.setDeviceMac(info.getMacAddress());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 初始化ImageLoader
     */
    private static void initImageLoader(Context context) {
        // Lowers loader thread priority, keeps one cached size per image in memory, names disk
        // files by MD5 and uses a LIFO queue, so the most recently requested images load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs() // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 检查应用程序程序更新,在所有的通知中都应该进行网络状态检测
     *
     * @param showtoast 是否显示错误信息
     */
    public void checkUpgrade(boolean showtoast, boolean notAutoUpdate) {
        // Runs the check when at least 60000 ms have passed since the stored time, or when
        // notAutoUpdate is true. For example, stored 1000 and now 61000 gives 0, which passes. No
        // service starts without a network, and this method does not update the stored time.
        long currentTime = System.currentTimeMillis();
        long lastTime = SharePrefManager.getAppUpdateIntervalTime();

        boolean b = (currentTime - lastTime - 60000L) >= 0;
        /**
         * 当notAutoUpdate为true，不论什么情况,都进行更新请求，
         */
        if (b || notAutoUpdate) {
            if (NetUtil.isAvailable()) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(),
                        CheckUpgradeService.class);
                intent.setAction("android.intent.action.CHECK_APP_UPGRADE");
                // The showtoast flag is forwarded to CheckUpgradeService as an intent extra.
                intent.putExtra("android.intent.extra.showtoast", showtoast);
                startService(intent);
            }
        }
    }

    /**
     * 从服务端获取并初始化监控点
     */
    public void initMonitor() {
        // Captured before the request, so the saved timestamp marks when the fetch began rather
        // than when it finished.
        final long currTime = System.currentTimeMillis();
        long lastTime = SharePrefManager.getMonitorUpdateTime();

        // 数据库意外清空重新加载
        if (lastTime > 0
                && MonitorPointDao.getInstance(this).getAllMonitor().size() <= 50) {
            // A stored time with 50 or fewer points in the database is treated as never fetched,
            // forcing a reload.
            lastTime = 0;
        }

        // 两天更新一次
        if (currTime - lastTime > 172800000L) {
            // 172800000 ms is 48 hours; when lastTime is 0 the condition always holds.
            HttpReset.get(this, UrlUtil.http(Config.HOST, Config.PORT,
                    "econsole/api/query/monitors"), new ResultHandler() {

                @Override
                protected void onSuccess(String response) {

                    List<MonitorPoint> result = JSON.parseArray(response,
                            MonitorPoint.class);

                    Log.e("flo", "fetch motinor point success::" + response);
                    // The timestamp advances only when the parsed list is non-empty and the DAO
                    // reports a successful save, so an empty or failed save lets the next call
                    // fetch again.
                    if (result != null && !result.isEmpty()
                            && MonitorPointDao.getInstance(BaseApplication.this)
                            .initMonitorPoint(result)) {
                        SharePrefManager.setMonitorUpdateTime(currTime);
                    }

                    super.onSuccess(response);
                }

                @Override
                protected void onFailure(String message) {

                    Log.e("flo", "fetch monitor fail detail:: " + message);
                    super.onFailure(message);
                }
            });
        } else {
            Log.e("flo", "monitor latest version");
        }
    }
}
