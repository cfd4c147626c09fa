// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): the video encoder; it takes frames on its input surface and passes on their timing.
package com.qiniu.pili.droid.shortvideo.encode;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;

import java.nio.ByteBuffer;

public class VideoEncoder extends MediaEncoder {
    private final PLVideoEncodeSetting setting;
    private long firstTimestampNs = -1;
    private Surface surface;

    public VideoEncoder(PLVideoEncodeSetting setting) {
        this.setting = setting;
    }

    @Override
    protected MediaFormat format() {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, setting.getVideoEncodingWidth(), setting.getVideoEncodingHeight());
        format.setInteger(MediaFormat.KEY_BIT_RATE, setting.getEncodingBitrate());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, setting.getVideoEncodingFps());
        return format;
    }

    @Override
    protected void onStart() {
        firstTimestampNs = -1;
        surface = new Surface(new SurfaceTexture(false));
        listener.onSurfaceCreated(surface);
    }

    @Override
    public synchronized void stop() {
        super.stop();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /** A frame is taken while encoding; the first one sets the time origin, and each is passed on as a key frame mark. */
    public boolean acceptFrame(long timestampNs) {
        if (!isStarted()) return false;
        if (firstTimestampNs < 0) firstTimestampNs = timestampNs;
        // Each frame goes out as an empty buffer flagged as a key frame, timed in microseconds
        // from the first frame; an AVC encoder would output compressed frame data instead.
        output(ByteBuffer.allocate(0), 0, (timestampNs - firstTimestampNs) / 1000, MediaCodec.BUFFER_FLAG_KEY_FRAME);
        return true;
    }

    public long getTimestampOffset() {
        return Math.max(0, firstTimestampNs);
    }
}
