/*
 * Reads a file fully into memory and returns its contents as one Base64 string. There is no size
 * limit, so a large video file is held whole in memory, plus its Base64 text.
 */
package com.dradador.pap.module.express.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 图片（及视频）文件转Base64，供表单上传
 */
public class ImageUtil {

    /**
     * 读出整个文件并编码为不换行的Base64；文件不存在或不可读时抛出异常
     */
    public static String getImageBase64(String path) throws Exception {
        // try-with-resources closes the stream even when a read throws; the exception still
        // reaches the caller.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // NO_WRAP leaves out the newline Android's Base64 otherwise inserts every 76
            // characters.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }
}
