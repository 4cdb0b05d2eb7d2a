/*
 * Stand-in for the Baidu Mobile Statistics (Mtj) SDK (not served by any registry).
 * Only the members the app calls: page start/end and events. Nothing is sent anywhere; each call
 * is written to the log, and a page end says how long the page was shown.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatService {
    private static final String TAG = "StatService";
    /** Page name -> when onPageStart was called for it */
    private static final Map<String, Long> PAGE_STARTS = new HashMap<>();

    /**
     * 页面开始（替身：只记日志）
     */
    public static synchronized void onPageStart(Context context, String pageName) {
        PAGE_STARTS.put(pageName, SystemClock.elapsedRealtime());
        Log.i(TAG, "page start: " + pageName);
    }

    /**
     * 页面结束（替身：只记日志，含停留时长）
     */
    public static synchronized void onPageEnd(Context context, String pageName) {
        Long start = PAGE_STARTS.remove(pageName);
        Log.i(TAG, "page end: " + pageName
                + (start == null ? "" : " after " + (SystemClock.elapsedRealtime() - start) + " ms"));
    }

    /**
     * 自定义事件（替身：只记日志）
     */
    public static void onEvent(Context context, String eventId, String label, int acc) {
        Log.i(TAG, "event " + eventId + " (" + label + ") x" + acc);
    }
}
