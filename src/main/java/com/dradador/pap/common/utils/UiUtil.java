/*
 * Small UI helpers: a short Toast and a dp-to-pixel conversion.
 */
package com.dradador.pap.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 界面小工具
 */
public class UiUtil {

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for non-negative values: at density
        // 1.5, 3dp gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
