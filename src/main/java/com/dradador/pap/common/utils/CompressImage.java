/*
 * Compresses one image source into the target file; the constructor decides whether the source is
 * a content Uri or a file path. Both entry points first decode only the image size. They then
 * choose a power-of-two sample size that keeps the longest side at or above 1280 and decode at
 * that size. If the result is still larger, it is scaled to exactly 1280 before being written as
 * JPEG. The bitmap returned is the same one written to the file.
 */
package com.dradador.pap.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 压缩图片：把图片（Uri 或文件路径，可以就是目标文件）缩到长边不超过 1280 像素，
 * 以 JPEG 质量 80 写入目标文件，并返回压缩后的位图
 */
public class CompressImage {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private final Context context;
    /**
     * Each constructor sets exactly one of uri and path, and each getter reads only its own
     * source.
     */
    private final Uri uri;
    private final String path;
    private final File target;

    public CompressImage(Context context, Uri uri, File target) {
        this.context = context;
        this.uri = uri;
        this.path = null;
        this.target = target;
    }

    public CompressImage(Context context, String path, File target) {
        this.context = context;
        this.uri = null;
        this.path = path;
        this.target = target;
    }

    /**
     * 压缩 Uri 指向的图片（相册等）
     */
    public Bitmap getUriBitmap() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        in = context.getContentResolver().openInputStream(uri);
        try {
            return write(BitmapFactory.decodeStream(in, null, sampled(bounds)));
        } finally {
            in.close();
        }
    }

    /**
     * 压缩文件路径上的图片（拍照）
     */
    public Bitmap getBitmap() throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        return write(BitmapFactory.decodeFile(path, sampled(bounds)));
    }

    /**
     * Example: a longest side of 4000 gives 4000/2 = 2000 ≥ 1280, so the sample becomes 2. Then
     * 4000/4 = 1000 < 1280 stops the loop at 2, so decoding gives a 2000-pixel side that write
     * then scales down to 1280.
     */
    private static BitmapFactory.Options sampled(BitmapFactory.Options bounds) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        int side = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        while (side / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        return options;
    }

    private Bitmap write(Bitmap bitmap) throws IOException {
        // BitmapFactory returns null for data it cannot decode. That case is reported as a
        // FileNotFoundException naming the source.
        if (bitmap == null) {
            throw new FileNotFoundException("不是可读的图片: " + (uri != null ? uri : path));
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Example: 2000×1500 scales by 0.64 to 1280×960. An image already at or under 1280 is
        // written at its decoded size.
        if (side > MAX_SIDE) {
            float scale = (float) MAX_SIDE / side;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
        }
        return bitmap;
    }
}
