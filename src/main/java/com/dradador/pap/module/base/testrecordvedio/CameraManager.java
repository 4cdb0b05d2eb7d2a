/*
 * Camera helper for lip-reading capture. startPreview opens the front camera, or else the first
 * one, and picks the supported preview size whose pixel area is closest to 640x480. It sets
 * portrait display rotation and starts the preview. The preview is attached to the SurfaceHolder
 * now if the surface exists, or later in surfaceCreated. stopPreview stops and releases the
 * camera, and getCamera hands the open camera to other users.
 */
package com.dradador.pap.module.base.testrecordvedio;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * 读唇录像的摄像头：优先前置摄像头，预览尺寸取最接近 640x480 的一档，预览画在加了本回调的
 * SurfaceView 上。录像时 MediaRecorder 借用 getCamera() 返回的摄像头。
 */
public class CameraManager implements SurfaceHolder.Callback {
    /**
     * Target pixel count, 640 × 480 = 307200.
     */
    private static final int PREFERRED_AREA = 640 * 480;

    private final Camera.PreviewCallback mPreviewCallback;
    private Camera mCamera;
    private int mCameraId = -1;
    private SurfaceHolder mHolder;

    /**
     * previewCallback 收预览帧，可为 null
     */
    public CameraManager(Context context, Camera.PreviewCallback previewCallback) {
        mPreviewCallback = previewCallback;
    }

    /** 预览（也是录像）的尺寸 */
    public static class Size {
        private final int width;
        private final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    /**
     * 打开摄像头并开始预览（画面在 Surface 建好后出现），返回尺寸；没有摄像头或打不开时返回 null
     */
    public Size startPreview() {
        try {
            // The camera is opened and configured once. Later calls only reattach the surface and
            // restart the preview.
            if (mCamera == null) {
                mCameraId = findCamera();
                if (mCameraId < 0) {
                    return null;
                }
                mCamera = Camera.open(mCameraId);
                Camera.Parameters params = mCamera.getParameters();
                Camera.Size best = choose(params.getSupportedPreviewSizes());
                if (best != null) {
                    params.setPreviewSize(best.width, best.height);
                    mCamera.setParameters(params);
                }
                // Rotates only the on-screen preview; frames given to the callback keep the
                // sensor's orientation.
                mCamera.setDisplayOrientation(90);
                if (mPreviewCallback != null) {
                    mCamera.setPreviewCallback(mPreviewCallback);
                }
            }
            // If the surface does not exist yet, surfaceCreated attaches it when it appears.
            if (mHolder != null) {
                mCamera.setPreviewDisplay(mHolder);
            }
            mCamera.startPreview();
            // Reads back the size actually in effect, which stays the camera default when no size
            // was chosen.
            Camera.Size size = mCamera.getParameters().getPreviewSize();
            return new Size(size.width, size.height);
        } catch (Exception e) {
            Log.e("CameraManager", "camera cannot be opened", e);
            // Releases a half-opened camera so the next call starts again from scratch.
            stopPreview();
            return null;
        }
    }

    /** 停止预览并释放摄像头 */
    public void stopPreview() {
        if (mCamera != null) {
            try {
                // The callback is cleared before stopping, and finally still releases the camera
                // even if stopping throws.
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } finally {
                mCamera.release();
                mCamera = null;
            }
        }
    }

    public Camera getCamera() {
        return mCamera;
    }

    public int getCameraId() {
        return mCameraId;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mCamera != null) {
            try {
                // Attaches a camera that was started before its surface existed.
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (Exception e) {
                Log.e("CameraManager", "preview cannot start", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only forgets the holder; the camera keeps running until stopPreview.
        mHolder = null;
    }

    /** 前置摄像头的编号；没有前置时用第一个摄像头；没有摄像头时为 -1 */
    private static int findCamera() {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // Falls back to camera 0 when no front camera exists, and to −1 when there is none.
        return count > 0 ? 0 : -1;
    }

    private static Camera.Size choose(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes != null) {
            for (Camera.Size s : sizes) {
                // Strict less-than keeps the first of equal matches. From 1280x720 (off by
                // 614400), 640x480 (0) and 320x240 (230400), the result is 640x480. A null or
                // empty list gives null.
                if (best == null || Math.abs(s.width * s.height - PREFERRED_AREA) < Math.abs(best.width * best.height - PREFERRED_AREA)) {
                    best = s;
                }
            }
        }
        return best;
    }
}
