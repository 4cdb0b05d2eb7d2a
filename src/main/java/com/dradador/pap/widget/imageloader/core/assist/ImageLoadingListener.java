/*
 * Receives the stages of one image load. ImageLoader calls these methods from an adapter wrapped
 * around the library's own listener.
 */
package com.dradador.pap.widget.imageloader.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图片加载过程的回调，在主线程调用。
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
