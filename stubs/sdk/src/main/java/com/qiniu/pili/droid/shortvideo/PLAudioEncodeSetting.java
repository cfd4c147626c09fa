// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): audio encoding settings.
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {
    /**
     * This is a fixed value in this stub; on the real setting, the sample rate and channel count
     * can be set.
     */
    public int getSamplerate() {
        return 44100;
    }

    public int getChannels() {
        return 1;
    }
}
