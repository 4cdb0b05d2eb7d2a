/*
 * Shows one dialog at a time with an ID-card number field. Non-empty input goes to a confirm
 * callback, and the close control reports a cancel. show() first closes any earlier dialog, then
 * styles a full-width window inset 20 dp per side and wires both controls; close() dismisses the
 * dialog and forgets it.
 */
package com.dradador.pap.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.dradador.pap.R;
import com.dradador.pap.common.utils.UiUtil;

public class SelectTipDialog extends Dialog {
    private static Dialog INSTACE;
    /**
     * Static and replaced on each show(), so the confirm listener always reads the field of the
     * current dialog.
     */
    private static EditText etIdCard;


    public SelectTipDialog(Context context) {
        super(context);
    }

    public static void show(final Context context, final ConfirmClickListener confirmCallBack, CancleClickListener cancleCallBack) {
        close();
        INSTACE = new Dialog(context);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_select_account_1, null);

        Window win = INSTACE.getWindow();
        win.setBackgroundDrawableResource(R.color.transparent);
        // This must come before setContentView, or Android rejects the feature request.
        win.requestFeature(Window.FEATURE_NO_TITLE);
        win.setWindowAnimations(R.style.LoginDialog);

        win.getDecorView().setPadding(UiUtil.dip2px(context, 20), 0, UiUtil.dip2px(context, 20), 0);
        win.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);

        etIdCard = (EditText) layout.findViewById(R.id.et_id_card);

        layout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the length is checked, so text made of spaces still counts as input and is
                // passed on unchanged.
                if (etIdCard.getText().toString().length()>0){
                    confirmCallBack.onConfirm(etIdCard.getText().toString());
                }else {
                    // Empty input shows a short toast prompt and leaves the dialog open without
                    // calling the callback.
                    ToastUtils.showShortToast(context,"请先输入身份证号码");
                }
            }
        });
        layout.findViewById(R.id.cl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleCallBack.onCancle();
            }
        });
        // Outside taps are ignored, and neither callback dismisses the dialog; the caller must
        // call close().
        INSTACE.setCanceledOnTouchOutside(false);
        INSTACE.setContentView(layout);
        INSTACE.show();

    }

    public static void close() {
        if (INSTACE != null) {
            INSTACE.dismiss();
            INSTACE = null;
        }
    }

    public interface ConfirmClickListener {
        void onConfirm(String idCard);
    }

    public interface CancleClickListener {
        void onCancle();
    }
}
