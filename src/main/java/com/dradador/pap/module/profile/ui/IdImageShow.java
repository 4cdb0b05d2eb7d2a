/*
 * Shows the image file whose path arrives in the "path" extra in a pinch-zoomable view titled as
 * the ID card photo.
 */
package com.dradador.pap.module.profile.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.dradador.pap.R;
import com.dradador.pap.widget.titlebar.TitleBar;
import com.polites.android.GestureImageView;

/**
 * 身份证图片-->全屏查看
 * 
 *
 */
public class IdImageShow extends Activity {

	private GestureImageView mGestureImageView;
	private TitleBar tb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_zoom);
		String file = getIntent().getStringExtra("path");
		tb = (TitleBar) findViewById(R.id.title_bar);
		tb.setTitle("身份证照");
		mGestureImageView = (GestureImageView) findViewById(R.id.gesture_image);
		// decodeFile yields null for a missing or unreadable file. finish() then closes the
		// screen, though this method still runs to its end.
		Bitmap bitmap = BitmapFactory.decodeFile(file);
		if (bitmap == null) {
			finish();
		}

		mGestureImageView.setImageBitmap(bitmap);
	}
}
