// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): the watermark image, place and opacity.
package com.qiniu.pili.droid.shortvideo;

public class PLWatermarkSetting {
    private int resourceId;
    private float x, y;
    private int alpha = 255;

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public String toString() {
        return "watermark " + resourceId + " at " + x + "," + y + " alpha " + alpha;
    }
}
