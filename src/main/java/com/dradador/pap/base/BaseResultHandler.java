/*
 * Result handler that adds a loading dialog to the base handler's behaviour: the dialog is shown
 * for the given context when a request starts and closed when it finishes, and the toast flag goes
 * to the parent unchanged.
 */
package com.dradador.pap.base;

import android.content.Context;

import com.dradador.pap.common.http.ResultHandler;
import com.dradador.pap.common.utils.DialogUtil;

public class BaseResultHandler extends ResultHandler {

    private Context mContext;

    public BaseResultHandler(Context context, boolean toast) {
        super(toast);
        mContext = context;
    }

    @Override
    protected void onStart() {
        super.onStart();
        DialogUtil.showLoadDialog(mContext);
    }

    @Override
    protected void onFailure(String message) {
        super.onFailure(message);
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        DialogUtil.closeLoadDialog();
    }
}
