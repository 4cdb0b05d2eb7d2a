/*
 * Stand-in for bither's NativeUtil (net.bither.util, a libjpeg JNI compressor that no registry
 * serves). compressBitmap writes the bitmap back as a JPEG with Android's own Bitmap.compress, in
 * the calling thread, telling the listener when it starts and stops.
 */
package net.bither.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    /** 压缩质量（0-100） */
    private static final int QUALITY = 50;

    /** 压缩开始与结束的回调 */
    public interface OnCompressListener {
        void onStartCompress();

        void onStopCompress();
    }

    private OnCompressListener listener;

    public void setOnCompressListener(OnCompressListener listener) {
        this.listener = listener;
    }

    /**
     * 把图片压缩成JPEG写入fileName；bitmap为null（文件无法解码）时不写
     */
    public void compressBitmap(Bitmap bitmap, String fileName) {
        if (listener != null) {
            listener.onStartCompress();
        }
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(fileName)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } catch (IOException e) {
                Log.e("NativeUtil", "compress " + fileName, e);
            }
        }
        if (listener != null) {
            listener.onStopCompress();
        }
    }
}
