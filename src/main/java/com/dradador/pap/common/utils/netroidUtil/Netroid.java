/*
 * Static facade that must be initialised with init before displayImage or addFileDownload, since
 * both use fields that init assigns. Images are shown through the global Universal-Image-Loader
 * instance with memory and disk caching. File downloads are queued on one FileDownloader built
 * with DOWNLOAD_PARALLEL_COUNT as its parallel count.
 */
package com.dradador.pap.common.utils.netroidUtil;

import android.content.Context;
import android.widget.ImageView;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片显示与文件下载的入口：图片交给 Universal-Image-Loader，文件下载交给 Netroid 的 FileDownloader
 */
public class Netroid {

    /** 同时进行的下载数 */
    private static final int DOWNLOAD_PARALLEL_COUNT = 2;

    private static FileDownloader fileDownloader;
    private static DisplayImageOptions imageOptions;

    public static void init(Context context) {
        // The application context is used so that the long-lived loader does not hold an activity.
        Context app = context.getApplicationContext();
        // The global loader keeps its first configuration; later init calls only rebuild the
        // display options and the downloader.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).build());
        }
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Each init call replaces the downloader, so downloads queued on the previous one are no
        // longer reachable through addFileDownload.
        fileDownloader = new FileDownloader(DOWNLOAD_PARALLEL_COUNT);
    }

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, imageOptions);
    }

    /**
     * 把 url 下载到 storeFilePath
     */
    public static void addFileDownload(String storeFilePath, String url, Listener<Void> listener) {
        fileDownloader.add(storeFilePath, url, listener);
    }
}
