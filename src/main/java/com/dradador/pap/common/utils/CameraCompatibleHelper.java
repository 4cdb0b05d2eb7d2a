/*
 * Opens the first back-facing camera and returns it together with its id. It also computes the
 * preview rotation that keeps the camera image upright for the current screen rotation.
 * setDisplayOrientation needs the id from CameraHolder to read the sensor's mounting angle.
 */
package com.dradador.pap.common.utils;

import android.content.Context;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

/**
 * 相机兼容：打开后置摄像头，按屏幕方向设置预览旋转角度
 */
public class CameraCompatibleHelper {

    /** 打开的相机及其编号 */
    public static class CameraHolder {
        private final Camera camera;
        private final int cameraId;

        CameraHolder(Camera camera, int cameraId) {
            this.camera = camera;
            this.cameraId = cameraId;
        }

        public Camera getCamera() {
            return camera;
        }

        public int getCameraId() {
            return cameraId;
        }
    }

    /**
     * 打开第一个后置摄像头；没有后置摄像头时返回null
     */
    public static CameraHolder getBackfacingCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Camera.open runs only for the first back-facing id. If none is found, no camera is
        // opened.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return new CameraHolder(Camera.open(i), i);
            }
        }
        return null;
    }

    /**
     * 根据屏幕旋转和相机安装角度设置预览方向，使预览画面与屏幕方向一致
     */
    public static void setDisplayOrientation(Context context, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // ROTATION_0, or any value not matched below, leaves degrees at 0.
        int degrees = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a sensor at 270 with the screen turned 90 gives 0, and the mirror step
            // keeps it 0. The same sensor with the screen unrotated gives 270, which the mirror
            // step turns into 90.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // 前置摄像头预览是镜像的
        } else {
            // Adding 360 keeps the value non-negative before the modulo. Example: a sensor at 90
            // with the screen at 0 gives 90. With the screen at 270, (90 - 270 + 360) % 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
}
