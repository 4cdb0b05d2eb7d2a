/*
 * Bitmap helpers: a sampled, center-cropped thumbnail from a file Uri, a copy with rounded corners
 * drawn through a mask, and decoding of Base64 image data.
 */
package com.dradador.pap.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Base64;

/**
 * 图片处理：缩略图、圆角、Base64解码
 */
public class ImageUtil {

    /**
     * 按目标尺寸采样读取本地图片（file路径的Uri），再居中裁剪为width×height的缩略图；读不出时返回null
     */
    public static Bitmap getImageThumbnail(Uri imageUri, int width, int height) {
        String path = imageUri.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The smaller of the width and height ratios is used, so neither side falls below the
        // target. Example: 3000×2000 into 300×300 gives min(10, 6) = 6, which the decoder rounds
        // down to a power of two. The floor of 1 covers images smaller than the target.
        int sample = Math.min(options.outWidth / width, options.outHeight / height);
        options.inSampleSize = Math.max(sample, 1);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the larger decoded bitmap once the
        // crop is made.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /**
     * 返回圆角半径为pixels的新图
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle is drawn first as an opaque mask. SRC_IN then keeps the bitmap's
        // pixels only inside the mask, so the corners stay transparent.
        canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Base64编码的图片数据（如验证码PNG）转成Bitmap
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
