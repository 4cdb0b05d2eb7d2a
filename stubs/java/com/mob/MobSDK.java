/*
 * Stand-in for the MobTech MobSDK (ShareSDK core; not served by any registry).
 * Only the member the app calls. It contacts no service: init just logs the package it was
 * started for.
 */
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {
    private static final String TAG = "MobSDK";

    /**
     * 初始化（替身：只记日志）
     */
    public static void init(Context context) {
        Log.i(TAG, "MobSDK stand-in initialised for " + context.getPackageName());
    }
}
