// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): keeps frames to the encoding rate.
package com.qiniu.pili.droid.shortvideo.capture.camera;

public class FrameRateController {
    private long intervalNs;
    private long lastNs = -1;

    public void setFps(int fps) {
        intervalNs = fps > 0 ? 1000000000L / fps : 0;
    }

    public boolean shouldDropFrame() {
        long now = System.nanoTime();
        if (lastNs >= 0 && now - lastNs < intervalNs) return true;
        lastNs = now;
        return false;
    }
}
