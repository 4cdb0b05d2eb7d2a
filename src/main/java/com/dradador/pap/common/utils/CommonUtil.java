/*
 * Small helpers: reading the device IMEI with a fallback, opening a screen only after the login
 * check, and loading a local web app into a Cordova activity.
 */
package com.dradador.pap.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dradador.pap.common.permission.PermissionModule;

import org.apache.cordova.CordovaActivity;

import java.io.File;

/**
 * 常用工具
 */
public class CommonUtil {

    /**
     * 设备 IMEI；读不到（无权限、无电话模块）时返回 defaultValue
     */
    public static String getImei(Context context, String defaultValue) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service, a null id or an empty id all fall back to defaultValue,
            // and so does a SecurityException.
            String imei = tm == null ? null : tm.getDeviceId();
            return TextUtils.isEmpty(imei) ? defaultValue : imei;
        } catch (SecurityException e) {
            return defaultValue;
        }
    }

    /**
     * 通过界面权限检查后才打开界面 target
     */
    public static void startActivity(Activity activity, Intent intent, Class<?> target) {
        // When the check fails, checkPermission has already shown a prompt and opened the login
        // screen, so intent is simply not started.
        if (PermissionModule.getModule().checkPermission(activity, target)) {
            activity.startActivity(intent);
        }
    }

    /**
     * 在 Cordova 界面中打开本地网页应用：path 为应用目录时打开其中的 index.html，否则打开 path 指向的网页文件
     */
    public static void startLocalWebApp(CordovaActivity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        activity.loadUrl("file://" + file.getAbsolutePath());
    }
}
