/*
 * Result screen of the lip-reading check. It shows pass or fail and the captured face from the
 * launching Intent. On a pass, its button returns the user to the screen that started the check.
 * On a fail, it restarts recording.
 */
package com.dradador.pap.module.base.testrecordvedio;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradador.pap.R;

/**
 * 读唇活体检测的结果：extras "is-result"（是否通过）和 "faceImage"（Base64 的人脸照片）。
 * 通过时“完成”把发起检测的界面（ActivityStart.sCaller）带回前台，由它的 onNewIntent 提交；
 * 未通过时“重新检测”回到录像界面。
 */
public class ActivityResult extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_result);
        // A missing extra counts as a failed check.
        final boolean passed = getIntent().getBooleanExtra("is-result", false);
        String faceImage = getIntent().getStringExtra("faceImage");

        ((ImageView) findViewById(R.id.imgResult)).setImageResource(passed ? R.drawable.icon_ok : R.drawable.icon_error);
        ((TextView) findViewById(R.id.txtResult)).setText(passed ? "检测通过" : "检测未通过，请重新检测");
        // The face image is decoded only when present. Base64.decode throws on malformed text, and
        // decodeByteArray returns null for bytes that are not an image.
        if (!TextUtils.isEmpty(faceImage)) {
            byte[] data = Base64.decode(faceImage, Base64.DEFAULT);
            ((ImageView) findViewById(R.id.imgFace)).setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
        }

        Button btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setText(passed ? "完成" : "重新检测");
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!passed) {
                    startActivity(new Intent(ActivityResult.this, ActivityRecVideo.class));
                } else if (ActivityStart.sCaller != null) {
                    startActivity(new Intent().setComponent(ActivityStart.sCaller)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                }
                // Closes this screen in every case, including a pass with no recorded caller.
                finish();
            }
        });
    }
}
