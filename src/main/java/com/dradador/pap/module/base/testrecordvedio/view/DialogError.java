/*
 * Shows a message in a centered, wrap-content dialog built from the dialog_error layout. The
 * constructor sets the content view, sizes and centers the window, then puts the message into the
 * text view. If that view is not found, the message is skipped and a short "Init UI Error" toast
 * appears instead.
 */
package com.dradador.pap.module.base.testrecordvedio.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dradador.pap.R;

public class DialogError extends Dialog{
    Context mContext = null;
    TextView txtMsg = null;

    String m_sMsg = "";
    public DialogError(Context context, String sMsg){
        super(context, R.style.Dialog_Fullscreen);

        // The content view must be set before initView, because findViewById on a Dialog searches
        // that content.
        setContentView(R.layout.dialog_error);
        mContext = context;
        m_sMsg = sMsg;

        if(initView()){
            initData();
        }else{
            Toast.makeText(mContext, "Init UI Error !", Toast.LENGTH_SHORT).show();
        }

    }

    protected boolean initView(){
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        float nDensityDpi = dm.density;

        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int nWidth = m.getDefaultDisplay().getWidth();
        int nHeight = m.getDefaultDisplay().getHeight();
        // With wrap-content on both axes and CENTER gravity, the window takes the size of the
        // layout and sits in the middle of the screen.
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);

        txtMsg = (TextView) findViewById(R.id.txtMsg);

        // A false result makes the constructor skip initData, which would otherwise dereference a
        // null txtMsg.
        return (txtMsg != null);
    }

    protected void initData(){
        txtMsg.setText(m_sMsg);
    }

    /**
     * Both window callbacks only delegate to Dialog and add no behavior.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
