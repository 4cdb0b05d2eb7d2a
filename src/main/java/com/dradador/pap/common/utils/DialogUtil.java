/*
 * Keeps at most one loading dialog, in a static field. Each show path builds a ProgressDialog,
 * closes the current dialog, stores the new one and shows it. closeLoadDialog dismisses the
 * current dialog if it is showing, and always clears the field.
 */
package com.dradador.pap.common.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * 加载中对话框：同一时间只显示一个，closeLoadDialog 关闭当前的
 */
public class DialogUtil {

    private static final String DEFAULT_MESSAGE = "正在加载";

    /**
     * The dialog currently shown, or null. show replaces it and closeLoadDialog clears it.
     */
    private static ProgressDialog loadDialog;

    public static void showLoadDialog(Context context) {
        showLoadDialog(context, DEFAULT_MESSAGE);
    }

    public static void showLoadDialog(Context context, String message) {
        showNormalLoadDiaglog(context, message, true);
    }

    /**
     * @param cancelable 能否用返回键关闭
     */
    public static void showNormalLoadDiaglog(Context context, String message, boolean cancelable) {
        show(create(context, message, cancelable));
    }

    /**
     * 系统级对话框，可以从服务等非界面的 Context 弹出
     */
    public static void showSystemLoadDialog(Context context) {
        ProgressDialog dialog = create(context, DEFAULT_MESSAGE, false);
        // The window type must be set before show. This dialog cannot be dismissed with the back
        // key.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        show(dialog);
    }

    public static void closeLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            try {
                loadDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 所在界面已经销毁
            }
        }
        loadDialog = null;
    }

    private static ProgressDialog create(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        // Touching outside never closes the dialog. Only the back key can, and only when
        // cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static void show(ProgressDialog dialog) {
        closeLoadDialog();
        loadDialog = dialog;
        dialog.show();
    }
}
