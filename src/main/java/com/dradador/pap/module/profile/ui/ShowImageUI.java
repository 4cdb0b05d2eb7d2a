/*
 * Shows one image full screen from the URL in the "imgloadpath" extra, using ImageLoader with disk
 * and memory caching. A loading overlay is hidden once the load ends in any way. PhotoViewAttacher
 * adds touch zoom to the ImageView, and it is released in onDestroy.
 */
package com.dradador.pap.module.profile.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradador.pap.R;
import com.dradador.pap.widget.imageloader.core.DisplayImageOptions;
import com.dradador.pap.widget.imageloader.core.assist.FailReason;
import com.dradador.pap.widget.imageloader.core.assist.ImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowImageUI extends Activity {
	private PhotoViewAttacher mAttacher;
	private LinearLayout view_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_img_layout);
		String imgUrl = getIntent().getStringExtra("imgloadpath");
		view_loading = (LinearLayout) findViewById(R.id.view_loading);
		ImageView mImageView = (ImageView) findViewById(R.id.iv_photo);
		// img_default is shown both while loading and when the URI is empty. No image is set for a
		// failed load.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).cacheInMemory(true)
				.showImageOnLoading(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.img_default).build();
		com.dradador.pap.widget.imageloader.core.ImageLoader.getInstance()
				.displayImage(imgUrl, mImageView, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								// INVISIBLE, unlike GONE, hides the overlay but keeps its space in
								// the layout.
								view_loading.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								// The loading overlay is hidden when loading completes, fails or
								// is cancelled.
								view_loading.setVisibility(View.INVISIBLE);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								view_loading.setVisibility(View.INVISIBLE);
							}
						});
		// The attacher wraps mImageView and is created once per onCreate. onDestroy relies on this
		// field being non-null when it calls cleanup.
		mAttacher = new PhotoViewAttacher(mImageView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 需要cleanUp，否则内存泄漏
		mAttacher.cleanup();
	}
}
