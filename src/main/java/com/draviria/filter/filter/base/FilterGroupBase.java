/*
 * Runs a list of filters as a chain, drawing each active one into one of two framebuffer textures
 * that take turns, so each filter reads the previous result and the last texture written becomes
 * the group output. onInputSizeChanged must first run with a positive size, because it creates the
 * framebuffers; until then onDrawFrame draws nothing. Subclasses choose which filters run, and in
 * what order, through isActive, isFilterActive and adjustStep. getOutputTextureId is read after
 * each onDrawFrame.
 */
package com.draviria.filter.filter.base;

import android.opengl.GLES20;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.filter.utils.OpenGlUtils;
import com.draviria.filter.utils.TextureRotationUtil;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * 滤镜组基类：依次把每个滤镜画进帧缓冲，前一个的输出是后一个的输入，
 * 最后一个输出纹理由 getOutputTextureId 取
 */
public abstract class FilterGroupBase extends GPUImageFilter {
    /**
     * Held by reference, not copied; init, resize and destroy calls reach the filters in list
     * order.
     */
    protected final List<GPUImageFilter> filters;
    /**
     * 正在绘制的滤镜序号
     */
    protected int currentIndex;
    /**
     * Two framebuffers and their color textures, matched by index; null until a positive input
     * size is set, and again after destroy.
     */
    private int[] frameBuffers;
    private int[] frameBufferTextures;
    private int outputTextureId = OpenGlUtils.NO_TEXTURE;
    private final FloatBuffer cubeBuffer = OpenGlUtils.toFloatBuffer(TextureRotationUtil.CUBE);
    private final FloatBuffer textureBuffer = OpenGlUtils.toFloatBuffer(TextureRotationUtil.TEXTURE_NO_ROTATION);

    public FilterGroupBase(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    /**
     * 不活动的滤镜跳过，输入直接交给下一个
     */
    protected abstract boolean isFilterActive(GPUImageFilter filter);

    /**
     * 组不活动时不画，输出即输入
     */
    protected abstract boolean isActive();

    /**
     * 下一个要画的序号
     */
    protected abstract int adjustStep(int step);

    @Override
    public void onInit() {
        for (GPUImageFilter filter : filters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        for (GPUImageFilter filter : filters) {
            filter.destroy();
        }
        destroyFrameBuffers();
    }

    @Override
    public void onInputSizeChanged(int width, int height) {
        super.onInputSizeChanged(width, height);
        for (GPUImageFilter filter : filters) {
            filter.onInputSizeChanged(width, height);
        }
        // Old objects are freed before new ones are made, so a resize does not leak them; a size
        // of zero or less leaves none, which stops drawing.
        destroyFrameBuffers();
        if (width <= 0 || height <= 0) {
            return;
        }
        frameBuffers = new int[2];
        frameBufferTextures = new int[2];
        for (int i = 0; i < 2; i++) {
            GLES20.glGenFramebuffers(1, frameBuffers, i);
            GLES20.glGenTextures(1, frameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            OpenGlUtils.setTextureParams(GLES20.GL_TEXTURE_2D);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    public void onDisplaySizeChanged(int width, int height) {
        super.onDisplaySizeChanged(width, height);
        for (GPUImageFilter filter : filters) {
            filter.onDisplaySizeChanged(width, height);
        }
    }

    /**
     * 第一个滤镜用调用方给的顶点和纹理坐标，之后的在帧缓冲之间用标准坐标
     */
    @Override
    public int onDrawFrame(int textureId, FloatBuffer cube, FloatBuffer texture) {
        // Set before the checks so that when nothing is drawn, the output is the input texture
        // itself.
        outputTextureId = textureId;
        if (!isActive() || frameBuffers == null) {
            return OpenGlUtils.NOT_INIT;
        }
        int input = textureId;
        // Index of the framebuffer to write next; it flips 0,1,0 so a filter never samples the
        // texture it renders into. With active filters A, B, C: A draws the input into 0, B reads
        // texture 0 into 1, C reads texture 1 into 0, and the output is texture 0.
        int target = 0;
        boolean first = true;
        // Each step goes through adjustStep, so a subclass can jump ahead; the loop ends once the
        // index reaches filters.size().
        for (currentIndex = 0; currentIndex < filters.size(); currentIndex = adjustStep(currentIndex + 1)) {
            GPUImageFilter filter = filters.get(currentIndex);
            if (!isFilterActive(filter)) {
                continue;
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[target]);
            // The framebuffer textures are allocated at the input size, so the viewport uses that
            // size and not the display size.
            GLES20.glViewport(0, 0, mIntputWidth, mIntputHeight);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Only the first drawn filter gets the caller's coordinates, which may rotate or flip
            // the source; later passes copy between framebuffers with the fixed full quad.
            filter.onDrawFrame(input, first ? cube : cubeBuffer, first ? texture : textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            input = frameBufferTextures[target];
            target = 1 - target;
            first = false;
        }
        // If no filter was active, input is still textureId: the source passes through and
        // ON_DRAWN is still returned.
        outputTextureId = input;
        return OpenGlUtils.ON_DRAWN;
    }

    /**
     * 最近一次绘制的输出纹理，没画过时为输入纹理
     */
    public int getOutputTextureId() {
        return outputTextureId;
    }

    private void destroyFrameBuffers() {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }
}
