/*
 * Counts down on a TextView that stays disabled while the timer runs and shows the remaining whole
 * seconds on each tick. On finish it restores the send-code label, re-enables the view and
 * notifies an optional listener.
 */
package com.dradador.pap.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {
    /**
     * These are durations in milliseconds, meant for millisInFuture.
     */
    public static final int ONEMINUTE = 60 * 1000;
    public static final int TWOMINUTE = 120 * 1000;
    public static final int THREEMINUTE = 180 * 1000;
    private TextView textView;
    private onFinishListener listener;


    public TimeCount(long millisInFuture, long countDownInterval, TextView textView, onFinishListener listener) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // The view is disabled in the constructor, so it is off even before start() is called.
        this.textView.setEnabled(false);
        this.listener = listener;
    }

    @Override
    public void onFinish() {
        textView.setText("发送验证码");
        textView.setEnabled(true);
        if (listener != null) {
            listener.doOnFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setEnabled(false);
        // Integer division truncates; for example, 59,600 ms left shows as 59 seconds.
        textView.setText(millisUntilFinished / 1000 + "秒");
    }

    public interface onFinishListener{
        void doOnFinish();
    }
}
