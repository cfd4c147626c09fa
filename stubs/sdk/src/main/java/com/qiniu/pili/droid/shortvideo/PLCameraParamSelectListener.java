// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): camera parameter choices (no camera here offers any).
package com.qiniu.pili.droid.shortvideo;

public interface PLCameraParamSelectListener {
}
