/*
 * Shows one image full screen in a GestureImageView. The image comes from the caller's intent, as
 * a content URI, a Bitmap, a remote URL or a local file path. Each source that is present is
 * applied in that order, so a later one replaces what an earlier one set. A remote URL is handed
 * to MonitorPicLoader, which is started with execute. When "showButton" is true, a retake button
 * is shown; pressing it returns RESULT_OK with no data.
 */
package com.dradador.pap.module.matters.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dradador.pap.R;
import com.dradador.pap.module.map.service.MonitorPicLoader;
import com.polites.android.GestureImageView;

public class BigzoomImageUI extends Activity {

    private GestureImageView mGestureImageView;
    private Button bu_photo;

    /**
     * Decoded last, so when it is non-empty its bitmap replaces any image set earlier from the URI
     * or Bitmap extras.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_zoom);

        Uri uri = getIntent().getParcelableExtra("imageUri");
        Bitmap bitmap = getIntent().getParcelableExtra("bitmap");
        String imageUrl = getIntent().getStringExtra("imageUrl");
        filePath = getIntent().getStringExtra("filePath");

        mGestureImageView = (GestureImageView) findViewById(R.id.gesture_image);

        if (uri != null) {
            mGestureImageView.setImageURI(uri);
        }

        if (bitmap != null) {
            mGestureImageView.setImageBitmap(bitmap);
        }

        if (imageUrl != null) {
            Log.e("flo", imageUrl);
            // The loader is given the image view, so it is the one that updates the view for a
            // remote URL.
            MonitorPicLoader monitorPicloader = new MonitorPicLoader(imageUrl, mGestureImageView);
            monitorPicloader.execute(0);
        }

        if (!TextUtils.isEmpty(filePath)) {
            bitmap = BitmapFactory.decodeFile(filePath);
            mGestureImageView.setImageBitmap(bitmap);
        }

        bu_photo = (Button) findViewById(R.id.re_take_pic);

        // Hidden unless the caller passes "showButton" as true; the caller reads a plain RESULT_OK
        // as a request to retake the photo.
        if (getIntent().getBooleanExtra("showButton", false)) {
            bu_photo.setVisibility(View.VISIBLE);
        } else {
            bu_photo.setVisibility(View.GONE);
        }

        bu_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
