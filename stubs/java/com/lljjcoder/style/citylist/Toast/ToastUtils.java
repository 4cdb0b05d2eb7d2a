/*
 * Stand-in for the toast helper of the citypickerview library (liji.library.dev:citypickerview,
 * not served by any registry). Only what the app calls: each shows an android Toast.
 */
package com.lljjcoder.style.citylist.Toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /** 短时提示 */
    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 长时提示 */
    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
