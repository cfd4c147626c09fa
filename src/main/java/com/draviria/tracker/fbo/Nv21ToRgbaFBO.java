/*
 * Converts an NV21 camera frame to an RGBA texture on the GPU. initialize builds the program, the
 * output frame buffer and two input textures. copyCameraFrameBuffer uploads each frame's bytes
 * into those textures, and drawFrame then runs the conversion shader and returns the output
 * texture. drawFrame's texture id is ignored, because bindInputs always binds the two uploaded
 * textures.
 */
package com.draviria.tracker.fbo;

import android.content.Context;
import android.opengl.GLES20;

import com.draviria.filter.utils.OpenGlUtils;

import java.nio.ByteBuffer;

/**
 * NV21 转 RGBA：Y 平面和交错的 VU 平面各传成一张纹理，着色器里换算成 RGB
 */
public class Nv21ToRgbaFBO extends BaseFbo {
    /**
     * A luminance-alpha upload puts the first byte of each VU pair in .r and the second in .a, so
     * .r holds V and .a holds U; both are centred by subtracting 0.5.
     */
    private static final String YUV_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D yTexture;\n" +
            "uniform sampler2D uvTexture;\n" +
            "void main() {\n" +
            "    float y = texture2D(yTexture, textureCoordinate).r;\n" +
            "    vec4 vu = texture2D(uvTexture, textureCoordinate);\n" +
            "    float v = vu.r - 0.5;\n" +
            "    float u = vu.a - 0.5;\n" +
            "    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n" +
            "}";
    private final int target;
    private final int[] yuvTextures = {OpenGlUtils.NO_TEXTURE, OpenGlUtils.NO_TEXTURE};

    /**
     * Only records the size; no GL work happens until initialize runs on the GL thread.
     */
    public Nv21ToRgbaFBO(int target, int width, int height) {
        this.target = target;
        this.width = width;
        this.height = height;
    }

    public void initialize(Context context) {
        createProgram(YUV_FRAGMENT_SHADER);
        createFrameBuffer(width, height);
        GLES20.glGenTextures(2, yuvTextures, 0);
        for (int texture : yuvTextures) {
            GLES20.glBindTexture(target, texture);
            OpenGlUtils.setTextureParams(target);
        }
        GLES20.glBindTexture(target, 0);
    }

    public void copyCameraFrameBuffer(byte[] nv21) {
        // Y bytes come first (width*height of them), followed by interleaved VU pairs at quarter
        // resolution; for 640x480 that is 307,200 Y bytes and then 153,600 VU bytes (320x240
        // pairs).
        int ySize = width * height;
        GLES20.glBindTexture(target, yuvTextures[0]);
        GLES20.glTexImage2D(target, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(nv21, 0, ySize));
        GLES20.glBindTexture(target, yuvTextures[1]);
        // slice starts a new buffer at offset ySize, so the VU data begins at index 0.
        GLES20.glTexImage2D(target, 0, GLES20.GL_LUMINANCE_ALPHA, width / 2, height / 2, 0,
                GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE,
                ByteBuffer.wrap(nv21, ySize, ySize / 2).slice());
        GLES20.glBindTexture(target, 0);
    }

    /**
     * 返回转好的 RGBA 纹理
     */
    public int drawFrame(int textureId, int width, int height) {
        return drawToFrameBuffer(textureId);
    }

    @Override
    protected void bindInputs(int inputTexture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, yuvTextures[0]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "yTexture"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(target, yuvTextures[1]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uvTexture"), 1);
        // Makes unit 0 active again so that later binds by other code land on that unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void release() {
        super.release();
        if (yuvTextures[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(2, yuvTextures, 0);
            yuvTextures[0] = yuvTextures[1] = OpenGlUtils.NO_TEXTURE;
        }
    }
}
