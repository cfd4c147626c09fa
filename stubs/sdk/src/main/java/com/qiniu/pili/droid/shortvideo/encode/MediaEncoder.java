// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): an encoder run; there is no codec, the data passes through unchanged.
package com.qiniu.pili.droid.shortvideo.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

public abstract class MediaEncoder {
    public interface Listener {
        void onStarted(boolean success);

        void onSurfaceCreated(Surface surface);

        void onStopped();

        void onFormatChanged(MediaFormat format);

        void onEncodedFrame(ByteBuffer buffer, MediaCodec.BufferInfo info);
    }

    protected Listener listener;
    private volatile boolean started;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    protected abstract MediaFormat format();

    protected void onStart() {
    }

    public synchronized void start() {
        if (started) return;
        started = true;
        if (listener == null) return;
        listener.onStarted(true);
        onStart();
        listener.onFormatChanged(format());
    }

    public synchronized void stop() {
        if (!started) return;
        started = false;
        if (listener != null) listener.onStopped();
    }

    protected boolean isStarted() {
        return started;
    }

    protected void output(ByteBuffer data, int size, long timestampUs, int flags) {
        if (!started || listener == null) return;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(0, size, timestampUs, flags);
        listener.onEncodedFrame(data, info);
    }
}
