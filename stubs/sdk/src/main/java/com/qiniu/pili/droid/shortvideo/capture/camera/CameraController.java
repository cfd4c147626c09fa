// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): the camera; no camera is opened, its preview size is reported from the settings.
package com.qiniu.pili.droid.shortvideo.capture.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.qiniu.pili.droid.shortvideo.PLCameraParamSelectListener;
import com.qiniu.pili.droid.shortvideo.PLCameraPreviewListener;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;

public class CameraController {
    public interface Callback {
        void onPreviewSizeSelected(int width, int height);
    }

    private final PLCameraSetting setting;
    private Callback callback;
    private PLFocusListener focusListener;
    private PLCameraPreviewListener previewListener;
    private PLCameraParamSelectListener paramSelectListener;
    private boolean previewing, lightOn;
    private int surfaceWidth, surfaceHeight;

    public CameraController(Context context, PLCameraSetting setting) {
        this.setting = setting;
    }

    public void setCallback(Callback callback) { this.callback = callback; }

    public void setFocusListener(PLFocusListener listener) { focusListener = listener; }

    public void setCameraPreviewListener(PLCameraPreviewListener listener) { previewListener = listener; }

    public void setCameraParamSelectListener(PLCameraParamSelectListener listener) { paramSelectListener = listener; }

    public boolean startPreview(SurfaceTexture texture) {
        previewing = texture != null;
        if (previewing && callback != null) callback.onPreviewSizeSelected(setting.getPreviewWidth(), setting.getPreviewHeight());
        return previewing;
    }

    public void onSurfaceChanged(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void manualFocus(int areaWidth, int areaHeight, int x, int y) {
        if (focusListener == null) return;
        boolean inside = previewing && x >= 0 && y >= 0 && x <= surfaceWidth && y <= surfaceHeight;
        focusListener.onManualFocusStart(inside);
        if (inside) focusListener.onManualFocusStop(true);
    }

    public void switchCamera() {
        setting.setCameraId(setting.getCameraId() == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                ? PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK : PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT);
        lightOn = false;
    }

    /** A flash only on a back camera that exists. */
    public boolean isLightAvailable() {
        return setting.getCameraId() == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK && PLCameraSetting.hasCameraFacing(setting.getCameraId());
    }

    public boolean turnLightOn() {
        lightOn = previewing && isLightAvailable();
        return lightOn;
    }

    public boolean turnLightOff() {
        boolean was = lightOn;
        lightOn = false;
        return was;
    }

    /** Without a camera there is no exposure range: compensation stays at 0. */
    public int getMinExposureCompensation() { return 0; }

    public int getMaxExposureCompensation() { return 0; }

    public void setExposureCompensation(int value) {
        if (value != 0) throw new IllegalArgumentException("exposure compensation out of range: " + value);
    }

    public void stop() {
        previewing = false;
        lightOn = false;
    }

    public void release() {
        stop();
        callback = null;
        focusListener = null;
        previewListener = null;
        paramSelectListener = null;
    }
}
