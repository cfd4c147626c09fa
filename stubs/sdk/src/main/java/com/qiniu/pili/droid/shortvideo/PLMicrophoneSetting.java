// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): microphone settings.
package com.qiniu.pili.droid.shortvideo;

public class PLMicrophoneSetting {
    /**
     * This is a fixed value in this stub; the real setting lets the app set its sample rate.
     */
    public int getSampleRate() {
        return 44100;
    }

    public int getChannels() {
        return 1;
    }
}
