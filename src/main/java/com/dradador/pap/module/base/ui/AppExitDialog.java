/*
 * Shows an exit prompt whose two buttons are wired in onCreate.
 */
package com.dradador.pap.module.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dradador.pap.R;

/**
 * 退出应用的确认框：确定时关闭本任务中的全部界面，取消时只关闭本框
 */
public class AppExitDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_exit_dialog);
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and every activity below it in the task
                // that shares its affinity.
                finishAffinity();
            }
        });
        findViewById(R.id.btn_logout_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen beneath the prompt reappears unchanged.
                finish();
            }
        });
    }
}
