/*
 * Connects the Qiniu short-video recorder to the tracker manager of KwTrackerWrapper. The
 * recorder's facing enum is converted to an android.hardware.Camera facing constant, and surface
 * lifecycle events and camera switches are forwarded to the tracker. cameraFaceId is the only
 * state here: it is set at construction and by switchCamera, and read whenever the surface size
 * changes.
 */
package com.lanririo.guimi.shortvideo.tracker;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;

import com.lanririo.guimi.media.KwTrackerWrapper;
import com.lanririo.guimi.media.OnViewEventListener;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;

/**
 * The face tracker and beauty effects on the frames of the Qiniu recorder: the recorder's
 * surface and camera events are passed on to the tracker.
 */
public class QiniuLiveTrackerWrapper extends KwTrackerWrapper {
    private int cameraFaceId;

    public QiniuLiveTrackerWrapper(Context context, PLCameraSetting.CAMERA_FACING_ID facing) {
        super(context, faceId(facing));
        cameraFaceId = faceId(facing);
    }

    /**
     * Any value other than the front facing, null included, maps to the back camera.
     */
    private static int faceId(PLCameraSetting.CAMERA_FACING_ID facing) {
        return facing == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * The events of the beauty panel. Its camera button is handled by the screen itself
     * (switchCamera), so switchCameraAction is not among them.
     */
    public OnViewEventListener createEventListener(Runnable switchCameraAction) {
        return initUIEventListener(null);
    }

    public void onSurfaceCreated(Activity activity) {
        getKwTrackerManager().onSurfaceCreated(activity);
    }

    public void onSurfaceChanged(int surfaceWidth, int surfaceHeight, int previewWidth, int previewHeight) {
        // Only the preview size reaches the tracker, together with the current cameraFaceId and a
        // fixed 0. The surface size arguments are not used.
        getKwTrackerManager().onSurfaceChanged(cameraFaceId, previewWidth, previewHeight, 0);
    }

    public void onSurfaceDestroyed() {
        getKwTrackerManager().onSurfaceDestroyed();
    }

    public void switchCamera(PLCameraSetting.CAMERA_FACING_ID facing) {
        // Stored before forwarding, so that later onSurfaceChanged calls report the new camera.
        cameraFaceId = faceId(facing);
        getKwTrackerManager().switchCamera(cameraFaceId);
    }
}
