// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): draws frames into the encoder's surface; it counts them, nothing is drawn without GL.
package com.qiniu.pili.droid.shortvideo.render.surface;

import android.view.Surface;

import com.qiniu.pili.droid.shortvideo.PLDisplayMode;
import com.qiniu.pili.droid.shortvideo.util.Logger;

public class EncoderSurfaceRenderer {
    private final Surface surface;
    private final int width, height;
    private final PLDisplayMode displayMode;
    private boolean ready;
    private long frames;

    public EncoderSurfaceRenderer(Object eglContext, Surface surface, int width, int height, PLDisplayMode displayMode) {
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.displayMode = displayMode;
    }

    public void init() {
        ready = surface != null;
    }

    public void drawFrame(int texId, int texWidth, int texHeight, long timestampNs) {
        if (!ready) return;
        frames++;
        Logger.ENCODER.verbose("EncoderSurfaceRenderer", "frame " + frames + " " + texWidth + "x" + texHeight + " -> " + width + "x" + height + " " + displayMode + " ts:" + timestampNs);
    }

    public void release() {
        ready = false;
    }
}
