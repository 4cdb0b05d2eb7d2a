/*
 * Logs at error level under one fixed tag. String.valueOf turns a null message into "null".
 */
package com.dradador.pap.common.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    private static final String TAG = "pap";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
