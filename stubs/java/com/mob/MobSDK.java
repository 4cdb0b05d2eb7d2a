/*
 * Stand-in for the MobTech MobSDK (ShareSDK core; not served by any registry).
 * Only the members the app and the ShareSDK stand-in call. It contacts no service: init logs the
 * package it was started for and keeps the application context, through which the platforms
 * (cn.sharesdk.*) hand a share to the platform's client app.
 */
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {
    private static final String TAG = "MobSDK";
    private static Context context;

    /**
     * 初始化（替身：记日志，保存应用上下文）
     */
    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
        Log.i(TAG, "MobSDK stand-in initialised for " + context.getPackageName());
    }

    /**
     * init 时保存的应用上下文
     */
    public static Context getContext() {
        return context;
    }
}
