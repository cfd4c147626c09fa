/*
 * Wraps one NV21 frame buffer together with its width, height, rotation and the maximum number of
 * faces to track.
 */
package com.draviria.tracker.bean;

import java.nio.ByteBuffer;

/**
 * 一帧 NV21 数据，渲染后结果写回同一缓冲
 */
public class KwYuvFrame {
    /**
     * Held by reference and never copied, so the caller's buffer is the one the renderer reads and
     * writes; it must stay valid until rendering finishes.
     */
    private final ByteBuffer mByteBuffer;
    private final int width;
    private final int height;
    private final int rotation;
    private final int maxFaceCount;

    public KwYuvFrame(ByteBuffer byteBuffer, int width, int height, int rotation, int maxFaceCount) {
        this.mByteBuffer = byteBuffer;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.maxFaceCount = maxFaceCount;
    }

    public ByteBuffer getmByteBuffer() {
        return mByteBuffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getMaxFaceCount() {
        return maxFaceCount;
    }
}
