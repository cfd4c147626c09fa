// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): the microphone; no device is opened, it gives silent frames at the capture rate.
package com.qiniu.pili.droid.shortvideo.capture.audio;

import com.qiniu.pili.droid.shortvideo.PLAudioFrameListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;

public class MicrophoneSource {
    private static final int SAMPLES_PER_FRAME = 1024;

    private final PLMicrophoneSetting setting;
    private PLAudioFrameListener listener;
    private volatile Thread thread;
    private volatile boolean muted;

    public MicrophoneSource(PLMicrophoneSetting setting) {
        this.setting = setting;
    }

    public void setAudioFrameListener(PLAudioFrameListener listener) {
        this.listener = listener;
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public synchronized boolean start() {
        if (thread != null) return true;
        final int bytes = SAMPLES_PER_FRAME * setting.getChannels() * 2;
        final long frameNs = SAMPLES_PER_FRAME * 1000000000L / setting.getSampleRate();
        thread = new Thread(() -> {
            long next = System.nanoTime();
            while (thread == Thread.currentThread()) {
                PLAudioFrameListener l = listener;
                if (l != null) l.onAudioFrameAvailable(new byte[bytes], next);
                next += frameNs;
                long wait = next - System.nanoTime();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "MicrophoneSource");
        thread.start();
        return true;
    }

    public synchronized void stop() {
        Thread t = thread;
        thread = null;
        if (t != null) t.interrupt();
    }
}
