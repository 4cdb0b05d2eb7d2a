/*
 * Holds static helpers: a null-or-empty string test, a cache path that prefers external storage,
 * and a formatter for counts of seconds.
 */
package com.dradador.pap.module.base.testrecordvedio.tool;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 读唇检测的小工具
 */
public class Utils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** 缓存目录：有外部存储时用应用的外部缓存目录，否则用内部缓存目录 */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even while storage reports mounted, so this fallback
        // covers that case too.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /** 把秒数 sec（自1970年起）按 pattern 格式化 */
    public static String FormatTime(long sec, String pattern) {
        // Seconds are scaled to milliseconds for Date, so 86400 becomes 86400000 ms, one day after
        // the epoch, shown in the device's default zone and locale.
        return new SimpleDateFormat(pattern).format(new Date(sec * 1000));
    }
}
