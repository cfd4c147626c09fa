// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): the trimmer's key frames, one a second of the video, read with MediaMetadataRetriever.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.nio.ByteBuffer;

public class PLShortVideoTrimmer {
    private final String src;

    /**
     * The context and dest arguments are ignored in this stub; the real trimmer writes its trimmed
     * output to dest.
     */
    public PLShortVideoTrimmer(Context context, String src, String dest) {
        this.src = src;
    }

    /**
     * The keyFrame argument is ignored in this stub; the real trimmer counts only key frames when
     * it is true and every frame when it is false.
     */
    public int getVideoFrameCount(boolean keyFrame) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(src);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : (int) Math.max(1, Long.parseLong(d) / 1000);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            release(r);
        }
    }

    public PLVideoFrame getVideoFrameByIndex(int index, boolean keyFrame) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(src);
            Bitmap bitmap = r.getFrameAtTime(index * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap == null) return null;
            Bitmap argb = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            ByteBuffer data = ByteBuffer.allocate(argb.getByteCount());
            argb.copyPixelsToBuffer(data);
            PLVideoFrame frame = new PLVideoFrame();
            frame.setWidth(argb.getWidth());
            frame.setHeight(argb.getHeight());
            frame.setTimestampMs(index * 1000L);
            frame.setData(data.array());
            String rotation = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            frame.setRotation(rotation == null ? 0 : Integer.parseInt(rotation));
            return frame;
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(r);
        }
    }

    private static void release(MediaMetadataRetriever r) {
        try {
            r.release();
        } catch (Exception ignored) {
        }
    }
}
