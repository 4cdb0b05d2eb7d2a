/*
 * Composes service addresses from host, port and path. The path is appended after a single slash,
 * so it is expected without a leading one.
 */
package com.dradador.pap.common.utils;

import android.content.Context;

import com.dradador.pap.data.preference.SharePrefManager;

/**
 * 拼接服务地址
 */
public class UrlUtil {

    public static String http(String host, int port, String path) {
        return "http://" + host + ":" + port + "/" + path;
    }

    /**
     * 带来源、令牌和设备码的https地址，调用者以"&"继续追加参数
     */
    public static String https(Context context, String host, int port, String path) {
        // The token and device code are read on each call, so the address reflects the current
        // stored token. Both are inserted as-is.
        return "https://" + host + ":" + port + "/" + path + "?source=szgaapp&token="
                + SharePrefManager.getToken() + "&appcode=" + CommonUtil.getImei(context, "");
    }
}
