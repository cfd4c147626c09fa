// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): face beauty strengths.
package com.qiniu.pili.droid.shortvideo;

public class PLFaceBeautySetting {
    private final float beautyLevel, whiten, redden;
    private boolean enable = true;

    public PLFaceBeautySetting(float beautyLevel, float whiten, float redden) {
        this.beautyLevel = beautyLevel;
        this.whiten = whiten;
        this.redden = redden;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return enable ? "beauty " + beautyLevel + ", whiten " + whiten + ", redden " + redden : "beauty off";
    }
}
