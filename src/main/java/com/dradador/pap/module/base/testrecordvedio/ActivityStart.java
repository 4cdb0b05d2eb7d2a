/*
 * Entry screen of the lip-reading check. It records which activity launched it for a result in the
 * static sCaller, then moves on to recording or closes.
 */
package com.dradador.pap.module.base.testrecordvedio;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dradador.pap.R;

/**
 * 读唇活体检测的入口：说明检测方法，点“开始检测”进入录像界面 ActivityRecVideo。
 * 以 startActivityForResult 打开本界面的界面记在 sCaller，检测通过后由 ActivityResult 把它带回前台。
 */
public class ActivityStart extends BaseActivity {

    /** 发起检测的界面，没有时为 null */
    static ComponentName sCaller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_start);
        // getCallingActivity is non-null only for startActivityForResult launches. A plain launch
        // keeps any earlier caller.
        if (getCallingActivity() != null) {
            sCaller = getCallingActivity();
        }
        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityStart.this, ActivityRecVideo.class));
                // Finishes so pressing back during recording does not return here.
                finish();
            }
        });
        findViewById(R.id.back_btn_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
