// Stand-in for Qiniu's short-video SDK (com.qiniu.pili.droid.shortvideo): one picture of a video.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class PLVideoFrame {
    public enum DataFormat {
        ARGB_8888
    }

    private int width, height, rotation;
    private long timestampMs;
    private byte[] data;
    private DataFormat dataFormat = DataFormat.ARGB_8888;

    public void setWidth(int width) { this.width = width; }

    public void setHeight(int height) { this.height = height; }

    public void setRotation(int rotation) { this.rotation = rotation; }

    public int getRotation() { return rotation; }

    public void setTimestampMs(long timestampMs) { this.timestampMs = timestampMs; }

    public void setData(byte[] data) { this.data = data; }

    public void setDataFormat(DataFormat format) { dataFormat = format; }

    public Bitmap toBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        if (data != null && dataFormat == DataFormat.ARGB_8888 && data.length >= width * height * 4) {
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(data, 0, width * height * 4));
        }
        return bitmap;
    }
}
