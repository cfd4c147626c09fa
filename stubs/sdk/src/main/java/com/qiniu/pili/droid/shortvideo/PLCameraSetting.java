// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): which camera and preview size.
package com.qiniu.pili.droid.shortvideo;

import android.hardware.Camera;

public class PLCameraSetting {
    public enum CAMERA_FACING_ID {
        CAMERA_FACING_BACK, CAMERA_FACING_FRONT, CAMERA_FACING_3RD
    }

    public enum CAMERA_PREVIEW_SIZE_RATIO {
        RATIO_4_3(4, 3), RATIO_16_9(16, 9);

        final int w, h;

        CAMERA_PREVIEW_SIZE_RATIO(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    public enum CAMERA_PREVIEW_SIZE_LEVEL {
        PREVIEW_SIZE_LEVEL_240P(240), PREVIEW_SIZE_LEVEL_360P(360), PREVIEW_SIZE_LEVEL_480P(480),
        PREVIEW_SIZE_LEVEL_720P(720), PREVIEW_SIZE_LEVEL_960P(960), PREVIEW_SIZE_LEVEL_1080P(1080),
        PREVIEW_SIZE_LEVEL_1200P(1200);

        final int height;

        CAMERA_PREVIEW_SIZE_LEVEL(int height) {
            this.height = height;
        }
    }

    private CAMERA_FACING_ID cameraId = CAMERA_FACING_ID.CAMERA_FACING_BACK;
    private CAMERA_PREVIEW_SIZE_RATIO ratio = CAMERA_PREVIEW_SIZE_RATIO.RATIO_16_9;
    private CAMERA_PREVIEW_SIZE_LEVEL level = CAMERA_PREVIEW_SIZE_LEVEL.PREVIEW_SIZE_LEVEL_480P;

    public static boolean hasCameraFacing(CAMERA_FACING_ID id) {
        int count = Camera.getNumberOfCameras();
        if (id == CAMERA_FACING_ID.CAMERA_FACING_3RD) return count > 2;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int facing = id == CAMERA_FACING_ID.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) return true;
        }
        return false;
    }

    public void setCameraId(CAMERA_FACING_ID id) {
        cameraId = id;
    }

    public CAMERA_FACING_ID getCameraId() {
        return cameraId;
    }

    public void setCameraPreviewSizeRatio(CAMERA_PREVIEW_SIZE_RATIO ratio) {
        this.ratio = ratio;
    }

    public void setCameraPreviewSizeLevel(CAMERA_PREVIEW_SIZE_LEVEL level) {
        this.level = level;
    }

    /** Preview size in landscape, as a camera gives it. */
    public int getPreviewWidth() {
        return level.height * ratio.w / ratio.h;
    }

    public int getPreviewHeight() {
        return level.height;
    }
}
