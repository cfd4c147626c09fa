/*
 * Turns an RGBA texture back into NV21 bytes. drawFrame copies the texture into the frame buffer
 * and reads the pixels into a reused buffer, and getBytes converts those pixels on the CPU.
 */
package com.draviria.tracker.fbo;

import android.content.Context;
import android.opengl.GLES20;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;

import java.nio.ByteBuffer;

/**
 * RGBA 纹理画进帧缓冲读回，再换算成 NV21
 */
public class RgbaToNv21FBO extends BaseFbo {
    private final int target;
    private ByteBuffer pixels;

    public RgbaToNv21FBO(int target, int width, int height) {
        this.target = target;
        this.width = width;
        this.height = height;
    }

    public void initialize(Context context) {
        createProgram(GPUImageFilter.NO_FILTER_FRAGMENT_SHADER);
        createFrameBuffer(width, height);
    }

    public void drawFrame(int textureId, int width, int height) {
        drawToFrameBuffer(textureId);
        pixels = readPixels(pixels);
    }

    /**
     * 最近一次 drawFrame 的结果，NV21 排列
     */
    public byte[] getBytes() {
        int w = width;
        int h = height;
        // NV21 takes w*h luma bytes plus w*h/2 chroma bytes; if no frame has been read yet, an
        // all-zero array of that size is returned.
        byte[] nv21 = new byte[w * h * 3 / 2];
        if (pixels == null) {
            return nv21;
        }
        int uvIndex = w * h;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int p = (j * w + i) * 4;
                int r = pixels.get(p) & 0xff;
                int g = pixels.get(p + 1) & 0xff;
                int b = pixels.get(p + 2) & 0xff;
                // Integer luma; white (255,255,255) gives ((220*255+128)>>8)+16 = 219+16 = 235.
                nv21[j * w + i] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // One chroma pair per 2x2 block, taken from the block's top-left pixel without
                // averaging. The red-difference value is written first, matching NV21's VU order.
                // White gives (128>>8)+128 = 128 for both values.
                if ((j & 1) == 0 && (i & 1) == 0 && uvIndex + 1 < nv21.length) {
                    nv21[uvIndex++] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uvIndex++] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    @Override
    protected void bindInputs(int inputTexture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, inputTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
    }
}
