/*
 * Answers connectivity questions from the active network reported by ConnectivityManager. Both
 * checks share one lookup and return false whenever no network is active.
 */
package com.dradador.pap.module.express.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：是否有网、当前是否走Wi-Fi
 */
public class NetWorkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no system service or no active network this yields null, which both callers treat
        // as not connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 当前连接是Wi-Fi且已连通 */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A connected mobile or other non-Wi-Fi network returns false here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 有任一已连通的网络 */
    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Any connected type counts, Wi-Fi or mobile.
        return info != null && info.isConnected();
    }
}
