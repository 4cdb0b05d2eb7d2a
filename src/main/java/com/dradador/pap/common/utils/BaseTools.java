/*
 * Reads the current pixel width of the default display through the activity's window manager.
 */
package com.dradador.pap.common.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class BaseTools {

    /**
     * 当前窗口宽度（像素）
     */
    public static int getWindowsWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
