/*
 * Renders a full-screen quad through a shader program into an offscreen RGBA texture, which each
 * subclass uses to copy or convert frames. A subclass compiles its fragment shader with
 * createProgram and sizes the target with createFrameBuffer. It then calls drawToFrameBuffer,
 * which sets the shared vertex state and calls the subclass's bindInputs just before drawing.
 * readPixels copies the result back to memory. Every method issues GL calls, so each one needs a
 * GL context current on the calling thread.
 */
package com.draviria.tracker.fbo;

import android.opengl.GLES20;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.filter.utils.OpenGlUtils;
import com.draviria.filter.utils.TextureRotationUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 帧缓冲加一个铺满画面的着色程序：把输入纹理经着色器画进帧缓冲的 2D 纹理
 */
abstract class BaseFbo {
    /**
     * Size of the frame buffer texture in pixels; drawToFrameBuffer uses it as the viewport and
     * readPixels uses it as the copy size.
     */
    protected int width;
    protected int height;
    protected int program;
    private final int[] frameBuffer = {0};
    private final int[] frameTexture = {OpenGlUtils.NO_TEXTURE};
    /**
     * Quad corners and unrotated texture coordinates shared by every draw; the four vertices are
     * drawn as a triangle strip.
     */
    private final FloatBuffer cube = OpenGlUtils.toFloatBuffer(TextureRotationUtil.CUBE);
    private final FloatBuffer texture = OpenGlUtils.toFloatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);

    protected void createProgram(String fragmentShader) {
        program = OpenGlUtils.loadProgram(GPUImageFilter.NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    protected void createFrameBuffer(int width, int height) {
        // Deletes any previous texture and frame buffer first, so calling this again on a size
        // change does not leak GL objects.
        releaseFrameBuffer();
        this.width = width;
        this.height = height;
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        OpenGlUtils.setTextureParams(GLES20.GL_TEXTURE_2D);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        // Unbinds both so that later GL calls on the default targets are not affected.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * 子类在程序启用后、绘制前绑定自己的纹理和参数
     */
    protected abstract void bindInputs(int inputTexture);

    /**
     * 画进帧缓冲，返回帧缓冲的纹理；没有帧缓冲时返回 -1
     */
    protected int drawToFrameBuffer(int inputTexture) {
        // Before createFrameBuffer runs, or after release, there is nothing to draw into.
        if (frameTexture[0] == OpenGlUtils.NO_TEXTURE) {
            return OpenGlUtils.NO_TEXTURE;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        // The viewport stays at the frame buffer size after this method returns, so a caller that
        // draws to the screen next must set its own.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, texture);
        GLES20.glEnableVertexAttribArray(coordinate);
        // Runs after glUseProgram because the glUniform calls in bindInputs apply to the program
        // in use.
        bindInputs(inputTexture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameTexture[0];
    }

    /**
     * 读回帧缓冲的 RGBA 像素
     */
    protected ByteBuffer readPixels(ByteBuffer buffer) {
        // Reuses the caller's buffer when it is large enough; for example, 640x480 needs 640*480*4
        // = 1,228,800 bytes, and a new direct buffer is allocated otherwise. Callers must keep the
        // buffer this method returns.
        if (buffer == null || buffer.capacity() < width * height * 4) {
            buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        }
        buffer.position(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return buffer;
    }

    private void releaseFrameBuffer() {
        if (frameTexture[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, frameTexture, 0);
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameTexture[0] = OpenGlUtils.NO_TEXTURE;
        }
    }

    /**
     * Frees both the frame buffer and the program, so createProgram and createFrameBuffer must run
     * again before the next draw.
     */
    public void release() {
        releaseFrameBuffer();
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
