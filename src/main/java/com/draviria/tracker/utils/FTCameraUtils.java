/*
 * Looks up the camera's mounting orientation through the legacy Camera API.
 */
package com.draviria.tracker.utils;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

/**
 * 摄像头信息
 */
public class FTCameraUtils {
    /**
     * 摄像头图像相对屏幕自然方向要顺时针转的角度，查不到时返回 0
     */
    public static int getOrientation(Context context, int cameraFaceId) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Returns the orientation of the first camera whose facing equals cameraFaceId, so the
            // argument is a facing constant, not a camera index; context is not used.
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == cameraFaceId) {
                    return info.orientation;
                }
            }
        } catch (RuntimeException e) {
            Log.e("FTCameraUtils", "get camera info failed:" + e);
        }
        return 0;
    }
}
