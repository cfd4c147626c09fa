// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): captured audio frames.
package com.qiniu.pili.droid.shortvideo;

public interface PLAudioFrameListener {
    void onAudioFrameAvailable(byte[] data, long timestampNs);

    void onAudioRecordFailed(int errorCode);
}
