/*
 * Reads the active network from the application's connectivity service, and reports whether it is
 * connected and what type it is.
 */
package com.dradador.pap.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dradador.pap.application.BaseApplication;

/**
 * 网络状态
 */
public class NetUtil {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service or no active network gives null, and both public methods treat that as no
        // connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * 当前上网方式：WIFI、MOBILE（附子类型，如 MOBILE_LTE）等；无网络时为 NONE
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getSubtypeName() != null
                && info.getSubtypeName().length() > 0) {
            // Mobile networks add the subtype name, so MOBILE with LTE gives MOBILE_LTE. Other
            // types, or an empty subtype, return just the type name.
            return info.getTypeName() + "_" + info.getSubtypeName();
        }
        return info.getTypeName();
    }
}
