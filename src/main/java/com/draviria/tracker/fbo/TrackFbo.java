/*
 * Feeds frames to the face tracker. track draws a 2D texture into the frame buffer, reads it back
 * as RGBA bytes, and passes them with the frame size to KwFaceTracker.track. The program and frame
 * buffer follow the surface callbacks, and the tracker reference lives from init until onDestory;
 * without a tracker, track returns NO_TRACK_RESULT.
 */
package com.draviria.tracker.fbo;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES20;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.KwFaceTracker;
import com.draviria.tracker.bean.KwTrackResult;

import java.nio.ByteBuffer;

/**
 * 把要跟踪的纹理画进帧缓冲读回 RGBA，交给人脸跟踪；mode 为摄像头 id，前置时镜像
 */
public class TrackFbo extends BaseFbo {
    /**
     * Compared with CAMERA_FACING_FRONT in track; any other value is treated as a non-front
     * camera.
     */
    private int mode;
    private KwFaceTracker faceTracker;
    private ByteBuffer pixels;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void init(Activity activity, KwFaceTracker faceTracker) {
        this.faceTracker = faceTracker;
    }

    public void onDestory(Activity activity) {
        faceTracker = null;
    }

    public void onSurfaceCreated(Context context) {
        createProgram(GPUImageFilter.NO_FILTER_FRAGMENT_SHADER);
    }

    public void onSurfaceChanged(int width, int height, int previewWidth, int previewHeight) {
        createFrameBuffer(previewWidth, previewHeight);
    }

    public void onSurfaceDestroyed() {
        release();
    }

    /**
     * faceTextureId 有效时跟踪它，否则跟踪 textureId
     */
    public KwTrackResult track(int textureId, int texWidth, int texHeight, int faceTextureId) {
        if (faceTracker == null) {
            return KwTrackResult.NO_TRACK_RESULT;
        }
        if (texWidth != width || texHeight != height) {
            createFrameBuffer(texWidth, texHeight);
        }
        // A non-positive faceTextureId falls back to textureId; a negative draw result means no
        // frame buffer exists yet.
        if (drawToFrameBuffer(faceTextureId > 0 ? faceTextureId : textureId) < 0) {
            return KwTrackResult.NO_TRACK_RESULT;
        }
        pixels = readPixels(pixels);
        // A new array is made for each frame, width*height*4 bytes (3,686,400 for 1280x720), so
        // the tracker never receives the reused read buffer.
        byte[] rgba = new byte[width * height * 4];
        pixels.position(0);
        pixels.get(rgba);
        boolean front = mode == Camera.CameraInfo.CAMERA_FACING_FRONT;
        return faceTracker.track(rgba, KwFaceTracker.KW_FORMAT_RGBA, front ? 1 : 0, width, height,
                KwFaceTracker.CV_CLOCKWISE_ROTATE_0, front);
    }

    @Override
    protected void bindInputs(int inputTexture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
    }
}
