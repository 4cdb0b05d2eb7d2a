/*
 * Formats a date with the given SimpleDateFormat pattern in the default locale, building a new
 * formatter on every call.
 */
package com.dradador.pap.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateFormatUtil {

    public static String formatDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
