// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): a captured preview frame.
package com.qiniu.pili.droid.shortvideo;

public interface PLCaptureFrameListener {
    void onFrameCaptured(PLVideoFrame frame);
}
