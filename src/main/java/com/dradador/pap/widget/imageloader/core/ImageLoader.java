/*
 * Holds one process-wide wrapper around Universal-Image-Loader's own singleton and forwards init
 * and display calls to it, unwrapping this package's configuration and options objects. The
 * listener overload adapts this package's listener to the library's interface and converts each
 * failure reason on the way.
 */
package com.dradador.pap.widget.imageloader.core;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.dradador.pap.widget.imageloader.core.assist.FailReason;
import com.dradador.pap.widget.imageloader.core.assist.ImageLoadingListener;

/**
 * 图片加载器（单例），把工作交给 Universal-Image-Loader。init 之后才能显示图片。
 */
public class ImageLoader {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ImageLoader instance;

    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static ImageLoader getInstance() {
        // The unlocked check skips synchronisation once the instance exists. The second check,
        // inside the lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    private ImageLoader() {
    }

    /** Sets the configuration once; later calls are ignored. */
    public synchronized void init(ImageLoaderConfiguration configuration) {
        loader.init(configuration.configuration);
    }

    /** Loads the image at uri (http(s)://, file://, content://, assets://, drawable://) into the view. */
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        // options must not be null, because its options field is read before the call.
        loader.displayImage(uri, imageView, options.options);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options,
                             final ImageLoadingListener listener) {
        // listener must be non-null, because every callback below calls it without a check.
        loader.displayImage(uri, imageView, options.options,
                new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        listener.onLoadingStarted(imageUri, view);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        // Builds a FailReason of this package's type from the library reason's
                        // type and cause, as the listener's signature requires.
                        listener.onLoadingFailed(imageUri, view,
                                new FailReason(failReason.getType(), failReason.getCause()));
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        listener.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        listener.onLoadingCancelled(imageUri, view);
                    }
                });
    }
}
