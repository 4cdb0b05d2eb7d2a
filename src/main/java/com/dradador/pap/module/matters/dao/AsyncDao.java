/*
 * Reads one boolean flag from the private preferences file "async". The single instance is created
 * on first call under the class lock and keeps only the preferences handle.
 */
package com.dradador.pap.module.matters.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 事项数据同步状态：是否已把事项数据同步到本机（记录在 SharedPreferences "async" 的 synced 中；
 * 本版本没有同步过程写入它，未同步时为 false）
 */
public class AsyncDao {
    private static AsyncDao instance;
    private final SharedPreferences prefs;

    private AsyncDao(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("async", Context.MODE_PRIVATE);
    }

    public static synchronized AsyncDao getInstance(Context context) {
        if (instance == null) {
            instance = new AsyncDao(context);
        }
        return instance;
    }

    public boolean isSynced() {
        // A missing key returns false, so a fresh install reports not synced.
        return prefs.getBoolean("synced", false);
    }
}
