/*
 * Stand-in for the Tencent Bugly crash-report SDK (not served by any registry).
 * Only the member the app calls. It sends nothing anywhere: initCrashReport just logs that crash
 * reporting was asked for, so crashes are left to the app's own handler and to logcat.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    /**
     * 初始化崩溃上报（替身：只记日志，不上报）
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "crash reporting stand-in, nothing is uploaded (appId=" + appId + ", debug=" + isDebug + ")");
    }
}
