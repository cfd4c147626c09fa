// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): the preview renderer; without GL or a camera it reports the surface and sizes, no frames.
package com.qiniu.pili.droid.shortvideo.render.surface;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import com.qiniu.pili.droid.shortvideo.PLDisplayMode;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener;
import com.qiniu.pili.droid.shortvideo.util.Logger;

public class FaceBeautyRenderer {
    private final GLSurfaceView view;
    private final PLDisplayMode displayMode;
    private PLFaceBeautySetting setting;
    private PLVideoFilterListener listener;
    private SurfaceTexture previewTexture;
    private boolean created;

    public FaceBeautyRenderer(GLSurfaceView view, PLFaceBeautySetting setting, PLDisplayMode displayMode) {
        this.view = view;
        this.setting = setting;
        this.displayMode = displayMode;
    }

    public void setVideoFilterListener(PLVideoFilterListener listener) {
        this.listener = listener;
    }

    public void updateFaceBeautySetting(PLFaceBeautySetting setting) {
        this.setting = setting;
    }

    public SurfaceTexture getPreviewTexture() {
        return previewTexture;
    }

    /**
     * Only onSurfaceCreated and onSurfaceChanged are called, once; onDrawFrame is never called,
     * unlike the SDK, which calls it for every preview frame.
     */
    public void resume() {
        view.post(() -> {
            if (created || listener == null) return;
            previewTexture = new SurfaceTexture(false);
            created = true;
            Logger.RECORDER.info("FaceBeautyRenderer", "preview with " + setting + " (not drawn)");
            listener.onSurfaceCreated();
            listener.onSurfaceChanged(view.getWidth(), view.getHeight());
        });
    }

    public void setPreviewSize(int width, int height) {
        view.getHolder().setFixedSize(displayMode == PLDisplayMode.FIT ? width : view.getWidth(), displayMode == PLDisplayMode.FIT ? height : view.getHeight());
    }

    public void pause() {
        if (!created) return;
        created = false;
        previewTexture.release();
        previewTexture = null;
        if (listener != null) listener.onSurfaceDestroy();
    }
}
