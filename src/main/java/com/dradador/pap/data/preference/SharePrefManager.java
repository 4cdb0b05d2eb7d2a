/*
 * Keeps the app's persisted state in seven private SharedPreferences files, each opened once in a
 * static initializer: guide flags and the download URL, the account, general settings, quick-pay
 * case data, per-message-type subscriptions, a category code, and a saved timestamp. Each setter
 * writes one key and commits it at once. Each getter reads that key with a fixed default, so every
 * read works before any write. setAppUser and getAppUser copy user fields into and out of the
 * account store, and logout wipes the account and quick-pay files and resets two login flags in
 * settings.
 */
package com.dradador.pap.data.preference;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.dradador.pap.R;
import com.dradador.pap.application.BaseApplication;
import com.dradador.pap.module.jpush.entity.MessageType;
import com.dradador.pap.module.profile.domain.AppUser;

import java.util.Set;

/**
 * preference管理器
 */
public class SharePrefManager {

    /**
     * File names, not keys: each of these names one separate preferences file that is opened
     * below.
     */
    private static final String KEY_GUID_SHARED = "guid_shared";

    private final static String KEY_ACCOUNT_SHARED = "account_shared";

    private final static String KEY_SETTING_SHARED = "setting_shared";

    private static final String KEY_QUICKPAY_SHARED = "quick_pay";

    private static final String KEY_MESSAGE_SUBSCRIBE = "message_subscribe";

    private static final String CATE_CODE = "cate_code";


    /**
     * Public key names, written by setWeizhi and read by getWeiZhi in the settings file.
     */
    public static final String WEIZHI2 = "weizhi2";

    public static final String WEIZHI1 = "weizhi1";


    /**
     * All seven stores are opened when the class is first loaded, so BaseApplication.instance must
     * already be set by then. Otherwise the initializer throws and the class cannot be used.
     */
    private static SharedPreferences GOODESFILE
                 = BaseApplication.instance
                .getSharedPreferences("goodesfile", Context.MODE_PRIVATE);

    private static SharedPreferences GUIDE = BaseApplication.instance
            .getSharedPreferences(KEY_GUID_SHARED, Context.MODE_PRIVATE);

    private static SharedPreferences ACCOUNT = BaseApplication.instance
            .getSharedPreferences(KEY_ACCOUNT_SHARED, Context.MODE_PRIVATE);

    private static SharedPreferences SETTING = BaseApplication.instance
            .getSharedPreferences(KEY_SETTING_SHARED, Context.MODE_PRIVATE);

    private static SharedPreferences QUICKPAY = BaseApplication.instance
            .getSharedPreferences(KEY_QUICKPAY_SHARED, Context.MODE_PRIVATE);

    private static SharedPreferences SUBSCRIBE = BaseApplication.instance
            .getSharedPreferences(KEY_MESSAGE_SUBSCRIBE, Context.MODE_PRIVATE);

    private static SharedPreferences CATE = BaseApplication.instance
            .getSharedPreferences(CATE_CODE, Context.MODE_PRIVATE);



    /**
     * commit() writes to disk before it returns, and its boolean result is ignored here and in
     * every other setter.
     */
    public static void setCateCode(int cate_code) {
        CATE.edit().putInt("catecode", cate_code).commit();
    }

    public static int getCateCode() {
        // Returns 1 when no code has been saved.
        return CATE.getInt("catecode", 1);
    }

    /**
     * Makes two separate commits, so a failure between them can leave only weizhi1 updated.
     */
    public static void setWeizhi(String weizhi1,String weizhi2){
        SETTING.edit().putString(WEIZHI1,weizhi1).commit();
        SETTING.edit().putString(WEIZHI2,weizhi2).commit();
    }

    public static String getWeiZhi() {
        // Joins the two values in reverse order, second value first. For example, setWeizhi("a",
        // "b") gives "b,a", and with nothing saved the result is ",".
        return SETTING.getString(WEIZHI2, "") +","+SETTING.getString(WEIZHI1, "");
    }

    /**
     * putStringSet exists only from API 11, which is why the target API is marked.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void setApp(Set<String> app) {
        ACCOUNT.edit().putStringSet("app", app).commit();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Set<String> getApps() {
        // Returns null, not an empty set, until setApp has been called.
        return ACCOUNT.getStringSet("app", null);
    }

    /**
     * 判断消息通知是否显示
     */
    public static boolean isMsgNotiShow() {
        // Off until set. The same key is written by setMsgNotiShow, so both strings must stay
        // identical.
        return SETTING.getBoolean("noti_status", false);
    }

    // 更新插件
    public static boolean isPlluginUpdateNotiShow() {
        return SETTING.getBoolean("plugin_update_status", false);
    }

    /**
     * 设置消息通知的开关
     */
    public static void setMsgNotiShow(boolean state) {
        SETTING.edit().putBoolean("noti_status", state).commit();
    }


    public static void setPluginUpdateShow(boolean flag) {
        SETTING.edit().putBoolean("plugin_update_status", flag).commit();
    }

    public static boolean getNetSwitchStatus() {
        // Defaults to false when never set.
        return SETTING.getBoolean("net_switch", false);
    }

    public static void setNetSwithStatus(boolean status) {
        SETTING.edit().putBoolean("net_switch", status).commit();
    }

    /**
     * 获取上一次轮询执行的时间毫秒值
     */
    public static long getMonitorUpdateTime() {
        // Returns 0 when no poll has been recorded, so any elapsed-time check against it sees a
        // very large gap on first run.
        return SETTING.getLong("monitor_last_update_time", 0);
    }

    /**
     * 设置上一次轮询时间毫秒值
     */
    public static void setMonitorUpdateTime(long lastUpdateTime) {
        SETTING.edit().putLong("monitor_last_update_time", lastUpdateTime)
                .commit();
    }

    public static boolean getSubsrcibe(MessageType messageType) {
        // The key is the enum's toString value. Unset types default to true, so every message type
        // counts as subscribed until it is turned off.
        return SUBSCRIBE.getBoolean(messageType.toString(), true);
    }

    public static void setSubScribe(MessageType messageType, boolean subscribe) {
        // The second toString returns the same string, so the key matches the one getSubsrcibe
        // reads.
        SUBSCRIBE.edit().putBoolean(messageType.toString().toString(), subscribe).commit();
    }

    /**
     * 获取应用更新数据间隔时间
     */
    public static long getAppUpdateIntervalTime() {
        // Holds the time of the last call to setAppUpdateIntervalTime, not a length of time. The
        // value is -1 if that method was never called.
        return SETTING.getLong("app_update_interval_time", -1);
    }

    /**
     * 设置应用更新数据间隔时间
     */
    public static void setAppUpdateIntervalTime() {
        // Stamps the current wall-clock time. The caller supplies no value.
        SETTING.edit()
                .putLong("app_update_interval_time", System.currentTimeMillis())
                .commit();
    }

    /**
     * 获取列表上一次刷新的时间毫秒值
     */
    public static long getRefreshTime(int listviewId) {
        // One key per list id, for example id 5 reads "LIST_VIEW_5_REFRESH_TIME". The result is -1
        // when that list has never been stamped. The format string must match setRefreshTime
        // exactly.
        return SETTING.getLong(String.format("LIST_VIEW_%1$d_REFRESH_TIME",
                listviewId), -1);
    }

    /**
     * 以当前时间毫秒值记录列表刷新时间
     */
    public static void setRefreshTime(int listviewId) {
        // Stores the current time under the same per-id key that getRefreshTime builds.
        SETTING.edit().putLong(String.format("LIST_VIEW_%1$d_REFRESH_TIME",
                listviewId), System.currentTimeMillis()).commit();
    }

    public static void setToken(String token) {
        SETTING.edit().putString("app_webview_token", token).commit();
    }

    public static String getToken() {
        // Empty string when no token is stored.
        return SETTING.getString("app_webview_token", "");
    }

    public static void setTokenTime(long time) {
        SETTING.edit().putLong("app_webview_tokentime", time).commit();
    }

    public static long getTonekTime() {
        // -1 when no token time was saved.
        return SETTING.getLong("app_webview_tokentime", -1);
    }

    public static void setTokenExpire(long time) {
        SETTING.edit().putLong("app_webview_tokenexpire", time).commit();
    }

    public static long getTokenExpire() {
        // When nothing is stored, the default is the current time at the moment of the call, not a
        // fixed sentinel.
        return SETTING.getLong("app_webview_tokenexpire", System.currentTimeMillis());
    }

    /**
     * This and the following account setters are the per-field writes that setAppUser chains
     * together.
     */
    public static void setUserId(int id) {
        ACCOUNT.edit().putInt("userId", id).commit();
    }

    public static void setUserType(int userType) {
        ACCOUNT.edit().putInt("type", userType).commit();
    }

    public static void setLoginId(String loginId) {
        ACCOUNT.edit().putString("loginId", loginId).commit();
    }

    public static void setIdCard(String idCard) {
        ACCOUNT.edit().putString("idcard", idCard).commit();
    }

    public static void setMobile(String mobile) {
        ACCOUNT.edit().putString("mobile", mobile).commit();
    }

    public static void setRealName(String realName) {
        ACCOUNT.edit().putString("realName", realName).commit();
    }

    /**
     * Stored in the account file, so logout removes it along with the other account data.
     */
    public static void setAccountPwd(String password) {
        ACCOUNT.edit().putString("account_pwd", password).commit();
    }

    /**
     * 更新 account
     */
    public static void setAccount(String account) {
        ACCOUNT.edit().putString("account", account).commit();
    }

    public static void setLoginType(String type) {
        ACCOUNT.edit().putString("loginType", type).commit();
    }

    public static void setLoginMode(String loginMode) {
        ACCOUNT.edit().putString("loginMode", loginMode).commit();
    }

    /**
     * 设置应用是否处于登录状态
     * 
     * @param isLogin
     */
    public static void setIsLogin(boolean isLogin) {
        // Kept in the settings file, not the account file, so logout resets it explicitly instead
        // of relying on the clear.
        SETTING.edit().putBoolean("setting_is_login", isLogin).commit();
    }

    /**
     * 设置APK列表是否已加载过
     * 
     * @param isLoaded
     */
    public static void isLoadApkList(boolean isLoaded) {
        // This is the setter, although it shares its name with the getter isLoadApkList(); the two
        // differ only in the boolean parameter.
        SETTING.edit().putBoolean("setting_load_apklist", isLoaded).commit();
    }

    /**
     * 监控队列设计guid
     */
    public static void setGuid(String guid) {
        // Stored in the account file, so it is lost on logout.
        ACCOUNT.edit().putString("guid", guid).commit();
    }

    /**
     * webview 设置字体大小html_text_size
     */
    public static void setTextSize(String textSize) {
        SETTING.edit().putString("html_text_size", textSize).commit();
    }

    public static void setWebviewTheme(int themeColor) {
        SETTING.edit().putInt("html_webview_theme", themeColor).commit();
    }

    /**
     * webview 设置用户设定端口
     */
    public static void setport(int port) {
        SETTING.edit().putInt("port", port).commit();
    }

    /**
     * webview 是否可以加载图片
     */
    public static void setOpenWebImage(Boolean enable) {
        // enable must not be null, because it is unboxed into the primitive putBoolean argument.
        SETTING.edit().putBoolean("enableOpen", enable).commit();
    }

    /**
     * 快赔案件id
     */
    public static void setAccidentId(String AccidentId) {
        // This and all later quick-pay setters write to one file, which clearQuickPay and logout
        // empty in a single call.
        QUICKPAY.edit().putString("AccidentId", AccidentId).commit();
    }

    /**
     * 快赔我的手机号
     */
    public static void setMyMobile(String Mymobile) {
        QUICKPAY.edit().putString("MyMobile", Mymobile).commit();
    }

    /**
     * 快赔我的车牌号
     */
    public static void setMyCarId(String Mycarid) {
        QUICKPAY.edit().putString("MyCarId", Mycarid).commit();
    }

    /**
     * 快赔对方手机号
     */
    public static void setOtherMobile(String Othermobile) {
        QUICKPAY.edit().putString("OtherMobile", Othermobile).commit();
    }

    /**
     * 快赔对方车牌号
     */
    public static void setOtherCarId(String Othercarid) {
        QUICKPAY.edit().putString("OtherCarId", Othercarid).commit();
    }

    /**
     * 快赔事故信息
     */
    public static void setAccdientInfo(String AccdientInfo) {
        QUICKPAY.edit().putString("AccdientInfo", AccdientInfo).commit();
    }

    /**
     * 快赔我的驾驶证照片路径
     */
    public static void setMyJszFilePath(String MyJszFilePath) {
        QUICKPAY.edit().putString("MyJszFilePath", MyJszFilePath).commit();
    }

    /**
     * 快赔我的驾驶证照片路径的guid
     */
    public static void setMyJszPhotoGuid(String MyJszPhotoGuid) {
        QUICKPAY.edit().putString("MyJszPhotoGuid", MyJszPhotoGuid).commit();
    }

    /**
     * 快赔我的保险证照片路径
     */
    public static void setMyInsuranceFilePath(String MyInsuranceFilePath) {
        QUICKPAY.edit().putString("MyInsuranceFilePath", MyInsuranceFilePath).commit();
    }

    /**
     * 快赔我的保险证照片路径的guid
     */
    public static void setMyInsurancePhotoGuid(String MyInsurancePhotoGuid) {
        QUICKPAY.edit().putString("MyInsurancePhotoGuid", MyInsurancePhotoGuid).commit();
    }

    /**
     * 快赔对方驾驶证照片路径
     */
    public static void setOtherJszFilePath(String OtherJszFilePath) {
        QUICKPAY.edit().putString("OtherJszFilePath", OtherJszFilePath).commit();
    }

    /**
     * 快赔对方驾驶证照片路径的guid
     */
    public static void setOtherJszPhotoGuid(String OtherJszPhotoGuid) {
        QUICKPAY.edit().putString("OtherJszPhotoGuid", OtherJszPhotoGuid).commit();
    }

    /**
     * 快赔对方保险证照片路径
     */
    public static void setOtherInsuranceFilePath(String OtherInsuranceFilePath) {
        QUICKPAY.edit().putString("OtherInsuranceFilePath", OtherInsuranceFilePath).commit();
    }

    /**
     * 快赔对方保险证照片路径的guid
     */
    public static void setOtherInsurancePhotoGuid(String OtherInsurancePhotoGuid) {
        QUICKPAY.edit().putString("OtherInsurancePhotoGuid", OtherInsurancePhotoGuid).commit();
    }

    /**
     * 快赔车头照片路径
     */
    public static void setCarHeadFilePath(String CarHeadFilePath) {
        QUICKPAY.edit().putString("CarHeadFilePath", CarHeadFilePath).commit();
    }

    /**
     * 快赔车头照片路径guid
     */
    public static void setCarHeadPhotoGuid(String CarHeadPhotoGuid) {
        QUICKPAY.edit().putString("CarHeadPhotoGuid", CarHeadPhotoGuid).commit();
    }

    /**
     * 快赔车尾照片路径
     */
    public static void setCarTrailFilePath(String CarTrailFilePath) {
        QUICKPAY.edit().putString("CarTrailFilePath", CarTrailFilePath).commit();
    }

    /**
     * 快赔车尾照片路径guid
     */
    public static void setCarTrailPhotoGuid(String CarTrailPhotoGuid) {
        QUICKPAY.edit().putString("CarTrailPhotoGuid", CarTrailPhotoGuid).commit();
    }

    /**
     * 快赔车身照片路径
     */
    public static void setCarBodyFilePath(String CarBodyFilePath) {
        QUICKPAY.edit().putString("CarBodyFilePath", CarBodyFilePath).commit();
    }

    /**
     * 快赔车身照片路径guid
     */
    public static void setCarBodyPhotoGuid(String CarBodyPhotoGuid) {
        QUICKPAY.edit().putString("CarBodyPhotoGuid", CarBodyPhotoGuid).commit();
    }

    /**
     * 添加用户注册时间
     * 
     * @param regTime
     */
    public static void setRegTime(String regTime) {
        ACCOUNT.edit().putString("RegTime", regTime).commit();
    }

    /**
     * Read back by getSmxx, where the default is "1".
     */
    public static void setSmxx(String value) {
        ACCOUNT.edit().putString("smxx", value).commit();
    }

    public static String getSmxx() {
        return ACCOUNT.getString("smxx", "1");
    }

    /**
     * A null user is ignored and nothing is written. Otherwise seven fields are written with seven
     * separate commits. Password, account, login type and mode, guid and registration time are not
     * touched.
     */
    public static void setAppUser(AppUser user) {
        if (user == null) {
            return;
        }
        setUserId(user.getId());
        setUserType(user.getType());
        setLoginId(user.getLoginId());
        setIdCard(user.getIdCard());
        setMobile(user.getMobile());
        setRealName(user.getRealName());
        setSmxx(user.getSmxx());
    }

    public static AppUser getAppUser() {
        // Always returns a new object, never null. With nothing saved, the fields come back as id
        // -1, type 0, empty strings and smxx "1".
        AppUser user = new AppUser();
        user.setId(getUserId());
        user.setLoginId(getLoginId());
        user.setRealName(getRealName());
        user.setType(getUserType());
        user.setIdCard(getIdCard());
        user.setMobile(getMobile());
        user.setSmxx(getSmxx());
        return user;
    }

    public static int getUserId() {
        // -1 means no user id has been stored.
        return ACCOUNT.getInt("userId", -1);
    }

    public static int getUserType() {
        return ACCOUNT.getInt("type", 0);
    }

    public static String getLoginId() {
        return ACCOUNT.getString("loginId", "");
    }

    public static String getIdCard() {
        return ACCOUNT.getString("idcard", "");
    }

    public static String getMobile() {
        return ACCOUNT.getString("mobile", "");
    }

    public static String getRealName() {
        return ACCOUNT.getString("realName", "");
    }

    public static String getAccountPwd() {
        return ACCOUNT.getString("account_pwd", "");
    }

    /**
     * 获取 account
     */
    public static String getAccount() {
        return ACCOUNT.getString("account", "");
    }

    public static String getLoginType() {
        // Defaults to "gr" until a login type is saved.
        return ACCOUNT.getString("loginType", "gr");
    }

    public static String getLoginMode() {
        // Defaults to "phone" until a login mode is saved.
        return ACCOUNT.getString("loginMode", "phone");
    }

    public static void setAutoLogin(boolean autoLogin) {
        SETTING.edit().putBoolean("setting_auto_login", autoLogin).commit();
    }

    public static boolean isAutoLogin() {
        // Settings-file flag that logout forces to false.
        return SETTING.getBoolean("setting_auto_login", false);
    }

    /**
     * 返回应用是否处于登录状态
     */
    public static boolean isLogin() {
        // Reads the flag set by setIsLogin; it is false until set and after logout.
        return SETTING.getBoolean("setting_is_login", false);
    }

    /**
     * 返回APK列表是否已加载过
     */
    public static boolean isLoadApkList() {
        return SETTING.getBoolean("setting_load_apklist", false);
    }

    /**
     * 监控推送的guid
     */
    public static String getGuid() {
        // Empty string when no guid is stored or after logout.
        return ACCOUNT.getString("guid", "");
    }

    /**
     * set 通知中心未读状态
     */
    public static void setSettingNotifyIsRead(boolean isReaded) {
        SETTING.edit().putBoolean("settting_notify_is_read", isReaded).commit();
    }

    /**
     * get 通知中心未读状态
     */
    public static boolean getSettingNotifyIsRead() {
        // Note the triple "t" in the key; setter and getter must keep the same spelling.
        return SETTING.getBoolean("settting_notify_is_read", false);
    }

    /**
     * get SETTING_HTML_TEXT_SIZE 获取动态设定是字体大小
     */
    public static String getTextSize() {
        // Defaults to "small" when no size is saved.
        return SETTING.getString("html_text_size", "small");
    }

    /**
     * 获取动态模式的webview背景色
     */
    public static int getWebviewThemeColor() {

        // The default comes from a color resource and is resolved on each call. A color saved by
        // setWebviewTheme overrides it.
        return SETTING.getInt("html_webview_theme",
                BaseApplication.instance.getResources().getColor(R.color.webview_theme_normal));
    }

    /**
     * 获取用户设定端口
     */
    public static int getport() {
        // Falls back to 80 when no port has been set.
        return SETTING.getInt("port", 80);
    }

    /**
     * webview 是否可以加载图片
     */
    public static Boolean getEnableOpenWebImage() {
        // Returns the boxed flag, false when never set.
        return SETTING.getBoolean("enableOpen", false);
    }

    public static String getAccidentId() {
        return QUICKPAY.getString("AccidentId", "");
    }

    public static String getMyMobile() {
        return QUICKPAY.getString("MyMobile", "");
    }

    public static String getMyCarId() {
        // Returns this fixed prefix, not an empty string, when no plate is stored; the same
        // default is used in getOtherCarId.
        return QUICKPAY.getString("MyCarId", "苏E");
    }

    public static String getOtherMobile() {
        return QUICKPAY.getString("OtherMobile", "");
    }

    public static String getOtherCarId() {
        return QUICKPAY.getString("OtherCarId", "苏E");
    }

    public static String getAccdientInfo() {
        return QUICKPAY.getString("AccdientInfo", "");
    }

    public static String getMyJszFilePath() {
        return QUICKPAY.getString("MyJszFilePath", "");
    }

    public static String getMyJszPhotoGuid() {
        return QUICKPAY.getString("MyJszPhotoGuid", "");
    }

    public static String getMyInsuranceFilePath() {
        return QUICKPAY.getString("MyInsuranceFilePath", "");
    }

    public static String getMyInsurancePhotoGuid() {
        return QUICKPAY.getString("MyInsurancePhotoGuid", "");
    }

    public static String getOtherJszFilePath() {
        return QUICKPAY.getString("OtherJszFilePath", "");
    }

    public static String getOtherJszPhotoGuid() {
        return QUICKPAY.getString("OtherJszPhotoGuid", "");
    }

    public static String getOtherInsuranceFilePath() {
        return QUICKPAY.getString("OtherInsuranceFilePath", "");
    }

    public static String getOtherInsurancePhotoGuid() {
        return QUICKPAY.getString("OtherInsurancePhotoGuid", "");
    }

    public static String getCarHeadFilePath() {
        return QUICKPAY.getString("CarHeadFilePath", "");
    }

    public static String getCarHeadPhotoGuid() {
        return QUICKPAY.getString("CarHeadPhotoGuid", "");
    }

    public static String getCarTrailFilePath() {
        return QUICKPAY.getString("CarTrailFilePath", "");
    }

    public static String getCarTrailPhotoGuid() {
        return QUICKPAY.getString("CarTrailPhotoGuid", "");
    }

    public static String getCarBodyFilePath() {
        return QUICKPAY.getString("CarBodyFilePath", "");
    }

    public static String getCarBodyPhotoGuid() {
        return QUICKPAY.getString("CarBodyPhotoGuid", "");
    }

    /**
     * 获取用户注册时间
     */
    public static String getRegTime() {
        return ACCOUNT.getString("RegTime", "");
    }

    public static void logout() {
        // The order matters only for which stores are touched. The whole account file is cleared,
        // including password, guid, app set and registration time. Then the two login flags in
        // settings are reset, and the quick-pay file is emptied. Other settings, guide, category,
        // subscription and timestamp files survive.
        ACCOUNT.edit().clear().commit();
        SharePrefManager.setIsLogin(false);
        SharePrefManager.setAutoLogin(false);
        QUICKPAY.edit().clear().commit();

    }

    /**
     * 是否初次登录
     */
    public static boolean isFirstLogin() {
        // Lives in the guide file, which logout leaves intact, so it stays false once set. It
        // defaults to true.
        return GUIDE.getBoolean("is_first_login", true);
    }

    public static void setFirstLogin(boolean isFirstLogin) {
        GUIDE.edit().putBoolean("is_first_login", isFirstLogin).commit();
    }

    /**
     * 获取更新地址
     */

    public static String getAppDownUrl() {
        // Empty string until a URL is saved.
        return GUIDE.getString("app_url", "");
    }

    public static void setAppDownUrl(String url) {
        GUIDE.edit().putString("app_url", url).commit();
    }

    /**
     * 清空QuickPay信息
     */

    public static void clearQuickPay() {
        // Does the same wipe as the quick-pay step in logout, but leaves account data alone.
        QUICKPAY.edit().clear().commit();
    }

    /**
     * 更新保存的时间
     */

    public static void saveGoodes() {
        // Records only the current time. No other data is written to this file here.
        GOODESFILE.edit().putLong("createtime", System.currentTimeMillis()).commit();
    }

    /**
     * 获取保存时间
     */
    public static long getCreateTime() {
        // -1 when saveGoodes has never run.
        return GOODESFILE.getLong("createtime",-1);
    }
}
