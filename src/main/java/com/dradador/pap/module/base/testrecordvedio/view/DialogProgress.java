/*
 * Shows a non-cancelable dialog whose image keeps turning while the dialog is attached to a
 * window. The caller supplies the Handler. mRun adds 5 degrees on each run and then posts itself
 * again with no delay, so the spin runs as fast as the handler's queue allows. Attaching to the
 * window starts that loop and detaching removes it. The Handler must run on the UI thread, because
 * mRun changes the view's rotation.
 */
package com.dradador.pap.module.base.testrecordvedio.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dradador.pap.R;

public class DialogProgress extends Dialog{

    Context mContext = null;
    ImageView imgRound = null;
    Handler mHandler = null;

    /**
     * Grows by 5 on every run with no upper bound; the modulo is applied only when the rotation is
     * set, so 365 shows as 5.
     */
    float mfDegree = 0;
    public DialogProgress(Context context, Handler handler){
        super(context, R.style.Dialog_Fullscreen);

        setContentView(R.layout.dialog_progress);
        mContext = context;
        mHandler = handler;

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

        p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);

        imgRound = (ImageView) findViewById(R.id.imgRound);

        return (imgRound != null);
    }

    protected void initData(){
        // The dialog cannot be closed with Back or an outside touch, so whoever showed it must
        // dismiss it.
        setCancelable(false);
    }

    Runnable mRun = new Runnable() {
        @Override
        public void run() {
            mfDegree += 5;
            imgRound.setRotation(mfDegree % 360);
            imgRound.postInvalidate();
            // Each run schedules the next one, so the spin goes on until removeCallbacks in
            // onDetachedFromWindow clears the pending post.
            mHandler.postDelayed(mRun, 0);
        }
    };
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Starting here, rather than in the constructor, keeps the loop from running before the
        // dialog is shown.
        mHandler.postDelayed(mRun,0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Without this removal, the handler would keep re-posting mRun after the dialog is gone.
        mHandler.removeCallbacks(mRun);
    }
}
