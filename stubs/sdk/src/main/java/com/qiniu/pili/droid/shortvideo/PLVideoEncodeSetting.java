// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): video encoding size, bitrate and frame rate.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLVideoEncodeSetting {
    public enum VIDEO_ENCODING_SIZE_LEVEL {
        VIDEO_ENCODING_SIZE_LEVEL_240P_1(320, 240), VIDEO_ENCODING_SIZE_LEVEL_240P_2(424, 240),
        VIDEO_ENCODING_SIZE_LEVEL_352P_1(352, 352), VIDEO_ENCODING_SIZE_LEVEL_352P_2(640, 352),
        VIDEO_ENCODING_SIZE_LEVEL_360P_1(480, 360), VIDEO_ENCODING_SIZE_LEVEL_360P_2(640, 360),
        VIDEO_ENCODING_SIZE_LEVEL_480P_1(640, 480), VIDEO_ENCODING_SIZE_LEVEL_480P_2(848, 480),
        VIDEO_ENCODING_SIZE_LEVEL_544P_1(720, 544), VIDEO_ENCODING_SIZE_LEVEL_544P_2(960, 544),
        VIDEO_ENCODING_SIZE_LEVEL_720P_1(960, 720), VIDEO_ENCODING_SIZE_LEVEL_720P_2(1280, 720),
        VIDEO_ENCODING_SIZE_LEVEL_1088P_1(1440, 1088), VIDEO_ENCODING_SIZE_LEVEL_1088P_2(1920, 1088);

        final int width, height;

        VIDEO_ENCODING_SIZE_LEVEL(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private VIDEO_ENCODING_SIZE_LEVEL sizeLevel = VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_480P_1;
    private int bitrate = 1000 * 1024;

    public PLVideoEncodeSetting(Context context) {
    }

    public void setEncodingSizeLevel(VIDEO_ENCODING_SIZE_LEVEL level) {
        sizeLevel = level;
    }

    public void setEncodingBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getEncodingBitrate() {
        return bitrate;
    }

    /**
     * This is always 30 in this stub, with no setter; the real setting lets the app choose the
     * encoding frame rate.
     */
    public int getVideoEncodingFps() {
        return 30;
    }

    /** Portrait recording: the level's short side is the width. */
    public int getVideoEncodingWidth() {
        return sizeLevel.height;
    }

    public int getVideoEncodingHeight() {
        return sizeLevel.width;
    }
}
