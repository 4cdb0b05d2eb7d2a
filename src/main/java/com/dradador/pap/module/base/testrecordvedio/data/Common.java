/*
 * Helpers for the lip-reading screens: a timestamped debug log line and spacing for shown digits.
 */
package com.dradador.pap.module.base.testrecordvedio.data;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 读唇检测的公共方法
 */
public class Common {

    /** 在日志中记下 tag 与当前时间（到毫秒），用于统计各步骤耗时 */
    public static void _printCurTime(String tag) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        Log.d("testrecordvedio", tag + ": " + new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()));
    }

    /** 要读的数字逐个用空格隔开显示，如 "1234" 显示为 "1 2 3 4" */
    public static CharSequence dealShowNumbers(String numbers) {
        // Empty input gives an empty string; a single character comes back unchanged.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numbers.length(); i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(numbers.charAt(i));
        }
        return sb.toString();
    }
}
