/*
 * Stores the express account profile and login flag in Android SharedPreferences behind one lazily
 * built instance. Getters return an empty string, or false, when a key is absent. Each setter
 * opens its own editor and commits at once. Callers such as AccountModule reach it through
 * getModule. BaseApplication.getInstance must already return a live Context before that first
 * call.
 */
package com.dradador.pap.module.express.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradador.pap.application.BaseApplication;

/**
 * Single wrapper over two private preference files. "setting_shared" holds only the weizhi value;
 * "express_account_shared" holds the profile fields and the login flag, apart from the main app's
 * "account_shared", which its logout clears. Every write uses commit(), which
 * writes synchronously on the calling thread.
 */
public class PrefModule {

    /**
     * Despite the SETTING_ prefix, this flag is read and written in the account file, not the
     * setting file.
     */
    public static final String SETTING_LOGIN_STATUS = "setting_login_status";

    public static final String accountAddress = "accountAddress";

    /**
     * The stored key is "dabId", not the constant's name. Changing it would leave values saved
     * under the old key unread.
     */
    public static final String dbId = "dabId";

    public static final String phone = "phone";

    public static final String gridid = "gridid";

    public static final String gridName = "gridname";

    public static final String homeAddress = "homeAddress";

    public static final String idCardNo = "idCardNo";

    /**
     * The stored key is "name". Getters and setters must keep using this constant so that existing
     * values stay readable.
     */
    public static final String username = "name";

    public static final String sex = "sex";

    public static final String WEIZHI = "weizhi";

    public static final String uploadDataMode = "uploadDataMode";


    private SharedPreferences setting;

    private SharedPreferences account;

    private static PrefModule module = null;

    private PrefModule() {

        // Runs only on the first getModule call, so the application instance must exist by then.
        Context context = BaseApplication.getInstance();
        setting = context.getSharedPreferences("setting_shared", Context.MODE_PRIVATE);
        account = context.getSharedPreferences("express_account_shared", Context.MODE_PRIVATE);
    }

    public static PrefModule getModule() {
        if (module == null) {
            synchronized (PrefModule.class) {
                if (module == null) {
                    module = new PrefModule();
                }
            }
        }
        return module;
    }

    public void setWeizhi(String value) {

        // Weizhi lives in the setting file, so logout's clear of the account file leaves it
        // intact.
        setting.edit().putString(PrefModule.WEIZHI, value).commit();
    }

    public String getWeiZhi() {
        return setting.getString(WEIZHI, "");
    }

    public String getAccountAddress() {
        return account.getString(accountAddress, "");
    }

    public void setAccountAddress(String _accountAddress) {
        account.edit().putString(accountAddress, _accountAddress).commit();
    }

    public String getDbId() {
        return account.getString(dbId, "");
    }

    public void setDbId(String _dbId) {
        account.edit().putString(dbId, _dbId).commit();
    }

    public String getGridid() {
        return account.getString(gridid, "");
    }

    public void setGridid(String _gridid) {
        account.edit().putString(gridid, _gridid).commit();
    }

    public String getGridName() {
        return account.getString(gridName, "");
    }

    public void setGridName(String _gridname) {
        account.edit().putString(gridName, _gridname).commit();
    }

    public String getHomeAddress() {
        return account.getString(homeAddress, "");
    }

    public void setHomeAddress(String _homeAddress) {
        account.edit().putString(homeAddress, _homeAddress).commit();
    }

    public String getIdCardNo() {
        return account.getString(idCardNo, "");
    }

    public void setIdCardNo(String _idCardNo) {
        account.edit().putString(idCardNo, _idCardNo).commit();
    }

    public String getUsername() {
        return account.getString(username, "");
    }

    public void setUsername(String _username) {
        account.edit().putString(username, _username).commit();
    }

    public String getPhone() {
        return account.getString(phone, "");
    }

    public void setPhone(String _phone) {
        account.edit().putString(phone, _phone).commit();
    }

    public String getSex() {
        return account.getString(sex, "");
    }

    public void setSex(String _sex) {
        account.edit().putString(sex, _sex).commit();
    }

    public String getUploadDataMode() {
        return account.getString(uploadDataMode, "");
    }

    public void setUploadDataMode(String _uploadDataMode) {
        account.edit().putString(uploadDataMode, _uploadDataMode).commit();
    }


    /**
     * 获取登录状态
     */
    public boolean getLoginStatus() {
        // Missing key yields false, which is the state right after logout clears the account file.
        return account.getBoolean(SETTING_LOGIN_STATUS, false);
    }

    /**
     * 设置登录状态
     *
     * @param loginStatus 登录状态
     */
    public void setLoginStatus(boolean loginStatus) {
        account.edit().putBoolean(SETTING_LOGIN_STATUS, loginStatus).commit();
    }


    /**
     * 清除登录信息
     */
    public void logout() {
        // Removes every key in express_account_shared, the login flag included.
        account.edit().clear().commit();
        // After clear the flag already reads as false. This writes an explicit false with a second
        // commit.
        setLoginStatus(false);
    }
}
