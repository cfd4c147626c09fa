/*
 * Camera preview helper driven by SurfaceHolder callbacks. surfaceCreated opens camera 0 or 1
 * according to cameraId, sets the display orientation, asks CameraHelper for a video size based on
 * half the surface size, applies it as the preview size with continuous-video focus where offered,
 * and starts the preview. It also fills a CamcorderProfile with that frame size, H.264, AAC and a
 * bitrate derived from the frame area. surfaceDestroyed releases the camera and the recorder, a
 * double-tap listener toggles the zoom, and readVideoMetadata reads a file's bitrate.
 */
package com.lanririo.guimi.media;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.lanririo.guimi.media.util.CameraHelper;

import java.io.IOException;
import java.util.List;

public class MediaUtils implements SurfaceHolder.Callback {
    /**
     * 0 opens camera 0, the rear camera; any other value opens camera 1.
     */
    public int cameraId;  //カメラインデックス
    private Camera camera;
    private MediaRecorder recorder;
    private CamcorderProfile profile;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private int previewWidth, previewHeight;
    private boolean zoomed;
    private int displayOrientation;
    GestureDetector gestureDetector;


    /**
     * Reuses an already open camera. Only the IOException from setPreviewDisplay is caught here;
     * if it is thrown, the remaining parameter setup and the preview start are skipped.
     */
    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            if (cameraId == 0) {  //背面カメラ
                camera = Camera.open(0);
            } else {
                camera = Camera.open(1);
            }
        }

        if (camera != null) {
            camera.setDisplayOrientation(displayOrientation); //表示の回転
            try {
                camera.setPreviewDisplay(holder);
                Camera.Parameters parameters = camera.getParameters(); //カメラパラメータ

                List<Camera.Size> pSizes = parameters.getSupportedPreviewSizes();   //ビデオプレビューのサイズリスト
                List<Camera.Size> vSizes = parameters.getSupportedVideoSizes();  //録画サイズのリスト

                // ビデオサイズを選択 (SurfaceViewの半分のサイズを基準)
                Camera.Size videoSize;
                if (pSizes.get(0).width > pSizes.get(0).height) {
                    // The target is half the surface view's height and width, so the surface view
                    // has to be set and laid out before the surface is created.
                    videoSize = CameraHelper.getOptimalVideoSize(vSizes, pSizes,
                            surfaceView.getHeight() / 2, surfaceView.getWidth() / 2);
                } else {
                    videoSize = CameraHelper.getOptimalVideoSize(vSizes, pSizes,
                            surfaceView.getHeight() / 2, surfaceView.getWidth() / 2);
                }

                // One size serves as both the preview size and the profile's frame size, so they
                // match.
                previewWidth = videoSize.width;
                previewHeight = videoSize.height;
                parameters.setPreviewSize(previewWidth, previewHeight);

                //プロファイル設定　解像度　エンコーディング
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
                profile.videoFrameWidth = videoSize.width;
                profile.videoFrameHeight = videoSize.height;
                profile.videoCodec = MediaRecorder.VideoEncoder.H264; //H264
                // Integer math, multiplying before dividing: 1280 x 720 = 921600, times 2 is
                // 1843200, divided by 3 gives 614400 bps.
                profile.videoBitRate = profile.videoFrameWidth * profile.videoFrameHeight * 2 / 3; //　ビットレート = 幅×高さ×2/3
                profile.audioCodec = MediaRecorder.AudioEncoder.AAC; //　aac

                List<String> focusModes = parameters.getSupportedFocusModes();
                // Continuous-video focus is applied only to camera 0, and only when a supported
                // mode string contains that value.
                if (cameraId == 0 && focusModes != null) {  //後ろカメラ
                    for (String mode : focusModes) {
                        if (mode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {  //連続オートフォーカス
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                        }
                    }
                }

                // The parameters are applied before startPreview, so the preview starts at the
                // chosen size and focus mode.
                camera.setParameters(parameters);
                camera.startPreview();//プレビューの開始

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 録音機を解放する
     */
    private void releaseRecorder() {
        // reset comes before release, and the field is nulled afterwards, so repeated calls do
        // nothing.
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
            Log.d("Recorder", "release Recorder");
        }
    }

    /**
     * カメラの解放
     */
    public void releaseCamera() {
        // The preview is stopped before release; nulling the field makes the next startPreview
        // open the camera again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            Log.d("Recorder", "release Camera");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera and the recorder are both released once the surface is gone, since they can
        // no longer draw to it.
        if (camera != null) {
            Log.d("MediaUtils", "surfaceDestroyed: ");
            releaseCamera();
        }
        if (recorder != null) {
            releaseRecorder();
        }
    }

    /**
     * 拡大縮小
     */
    private void setZoom(int isZoomed) {
        // Requests above the camera's maximum are clamped: asking for 20 with a maximum of 10 sets
        // 10. A maximum of 0 or no zoom support leaves the camera unchanged.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.isZoomSupported()) {
                int maxZoom = parameters.getMaxZoom(); //最大倍率
                if (maxZoom == 0) {
                    return;
                }
                if (isZoomed > maxZoom) {
                    isZoomed = maxZoom;
                }
                parameters.setZoom(isZoomed);
                camera.setParameters(parameters);
            }

        }

    }

    public static int readVideoMetadata(String path) {
        int bitRate = 0;
        // Rotation, height and width are parsed only to check that they are numeric; any of them
        // missing, a bad path or a failure in setDataSource also ends in 0.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            Integer.valueOf(rotation);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            Integer.valueOf(height);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            Integer.valueOf(width);
            // 数値でない値があれば例外となり 0 を返す
            String bitRateValue = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            bitRate = Integer.valueOf(bitRateValue);
        } catch (Exception e) {
        }
        return bitRate;
    }

    /**
     * A double tap flips the owner's zoomed flag, zooming to 20 (clamped by setZoom) or back to 0.
     */
    private class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {
        MediaUtils owner;


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            super.onDoubleTap(e);
            Log.d("MediaUtils", "onDoubleTap: 双击事件");
            if (!owner.zoomed) {
                owner.setZoom(20);
                owner.zoomed = true;
            } else {
                owner.setZoom(0);
                owner.zoomed = false;
            }
            return true;
        }
    }

    static class GestureTouchListener implements View.OnTouchListener {
        MediaUtils owner;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch goes to the owner's gesture detector and is consumed, so the view gets
            // no other touch handling.
            owner.gestureDetector.onTouchEvent(event);
            return true;
        }
    }
}
