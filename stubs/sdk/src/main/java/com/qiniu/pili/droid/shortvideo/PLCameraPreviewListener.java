// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): raw camera frames (no camera here gives any).
package com.qiniu.pili.droid.shortvideo;

public interface PLCameraPreviewListener {
}
