package com.dradador.pap.widget.imageloader.utils;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录工具，交给 Universal-Image-Loader 的 StorageUtils。
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * The app's cache directory: on external storage when it is mounted and writable, otherwise
     * the internal one.
     */
    public static File getCacheDirectory(Context context) {
        return com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
    }
}
