/*
 * Scans a code from the camera preview on the UI thread's frames and returns its text to the
 * caller. The surface callback opens the camera and starts preview; each preview frame, if no
 * decode is running, is handed to a one-thread executor that tries the frame as is and then
 * rotated. The decode result comes back on the UI thread, where the decoding and done flags are
 * read and written, so only one result is ever delivered. The camera is released when the surface
 * goes or the activity is destroyed, whichever comes first.
 */
package com.dradador.pap.module.express.zxingscan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.dradador.pap.R;
import com.dradador.pap.module.express.zxingscan.qrcode.ViewfinderResultPointCallback;
import com.dradador.pap.module.express.zxingscan.widget.ErcodeScanView;
import com.dradador.pap.widget.titlebar.TitleBar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫描寄件单号：相机预览帧交给 zxing 解码（一维条码与二维码，横竖方向都试），
 * 识别到后以 extra "result" 返回 RESULT_OK 并关闭
 */
public class QRcodeActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private ErcodeScanView scanView;
    /**
     * Used only on the decoder thread after onCreate set its hints, since the single-thread
     * executor runs one decode at a time.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /** 解码在后台线程，一次只解一帧，解码期间到达的帧丢弃 */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /**
     * Both flags are touched only on the UI thread: the camera is opened there, so preview frames
     * arrive there too, and decode results are posted back there.
     */
    private boolean decoding;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle("扫描单号");
        scanView = (ErcodeScanView) findViewById(R.id.scan_view);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // Hands scanView to the callback that receives candidate points while a frame is being
        // decoded.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(scanView));
        reader.setHints(hints);
        ((SurfaceView) findViewById(R.id.scan_preview)).getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() takes the first back-facing camera and returns null if there is none;
            // the next line then throws, and the catch closes the screen.
            camera = Camera.open();
            // Rotates only the on-screen preview for portrait use; the frame bytes delivered to
            // onPreviewFrame stay in landscape order.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            Log.e("QRcodeActivity", "camera", e);
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames arriving while one is being decoded, or after a result, are dropped rather than
        // queued.
        if (decoding || done) {
            return;
        }
        decoding = true;
        // The size is read per frame so the decode and the overlay's scaling match the frame
        // actually delivered.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        scanView.setFrameSize(width, height);
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the UI thread whether or not the decode found anything, so
                        // the next frame can be tried.
                        decoding = false;
                        // done guards against a second result posted before finish takes effect.
                        if (result != null && !done) {
                            done = true;
                            Intent intent = new Intent();
                            intent.putExtra("result", result.getText());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * 解码一帧（NV21，前 width*height 字节为亮度）；竖持手机时条码在帧里是竖的，所以不中时转90度再试
     */
    private Result decode(byte[] data, int width, int height) {
        // Only the luminance plane is used, so width*height bytes of the NV21 frame are read and
        // the colour bytes after them ignored.
        Result result = decodeLuminance(data, width, height);
        if (result == null) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) moves to row x, column height-1-y of an image height wide and
                    // width tall, a clockwise turn; with width 4 and height 2, (0,0) goes to index
                    // 1 and (3,1) to index 6.
                    rotated[x * height + height - y - 1] = data[y * width + x];
                }
            }
            // Width and height are swapped to describe the rotated buffer, e.g. a 640x480 frame is
            // decoded as 480x640.
            result = decodeLuminance(rotated, height, width);
        }
        return result;
    }

    private Result decodeLuminance(byte[] data, int width, int height) {
        // The crop covers the whole frame from (0,0), and false means the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset runs after every attempt so state from decodeWithState does not carry into the
            // rotated try or the next frame.
            reader.reset();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is removed before stopping so no frame arrives for a released camera;
            // the null check makes the second release a no-op.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
        // shutdownNow interrupts the decoder thread; decodes already queued never start.
        decoder.shutdownNow();
    }
}
