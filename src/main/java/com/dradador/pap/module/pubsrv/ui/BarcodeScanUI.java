/*
 * Base activity for query screens that can fill a field from a barcode. startBarcodeScan asks a
 * camera app for a photo, onActivityResult takes the returned bitmap, decode reads it with ZXing,
 * and the text goes to onScanResult. Subclasses call startBarcodeScan and override onScanResult;
 * if no camera app exists or nothing decodes, a toast is shown instead.
 */
package com.dradador.pap.module.pubsrv.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.dradador.pap.R;
import com.dradador.pap.common.utils.UiUtil;
import com.dradador.pap.module.BaseActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 可扫码的查询界面基类：startBarcodeScan 用相机拍一张条码照片，用 ZXing 识别，
 * 识别出的文字交给子类的 onScanResult
 */
public class BarcodeScanUI extends BaseActivity {

    /**
     * The request code matched in onActivityResult, so results of other requests pass through
     * untouched.
     */
    private static final int REQUEST_SCAN = 0x5CA;

    /**
     * 打开相机拍条码
     */
    protected void startBarcodeScan() {
        try {
            // Without EXTRA_OUTPUT the camera app returns only a small thumbnail in the result,
            // and that thumbnail is all decode gets to read.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            UiUtil.toast(this, getString(R.string.pubsrv_no_camera));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, a different request or a missing result intent returns quietly,
        // without a toast.
        if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The camera app returns the photo as a bitmap in the "data" extra.
        Bitmap bitmap = data.getParcelableExtra("data");
        String result = bitmap == null ? null : decode(bitmap);
        if (result == null) {
            UiUtil.toast(this, getString(R.string.pubsrv_scan_failed));
        } else {
            onScanResult(result, bitmap);
        }
    }

    /**
     * 识别图中的条码或二维码，识别不出返回 null
     */
    static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one ARGB int per pixel, so a 160 by 120 thumbnail needs 19200 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes the reader search more thoroughly at the cost of speed; CHARACTER_SET
        // has it read byte content as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    /**
     * 扫码结果，子类填到输入框里
     */
    protected void onScanResult(String result, Bitmap bitmap) {
    }
}
