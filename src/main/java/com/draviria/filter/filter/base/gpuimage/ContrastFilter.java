/*
 * Scales each channel's distance from 0.5 by the contrast value and keeps alpha. With contrast 2,
 * 0.7 becomes (0.7-0.5)*2+0.5 = 0.9 and 0.3 becomes 0.1; with contrast 1 the image is unchanged.
 */
package com.draviria.filter.filter.base.gpuimage;

import android.opengl.GLES20;

/**
 * 对比度：以 0.5 为中心缩放，0 到 4，1 为原图
 */
public class ContrastFilter extends GPUImageFilter {
    public static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float contrast;\n" +
            "void main() {\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4((color.rgb - vec3(0.5)) * contrast + vec3(0.5), color.a);\n" +
            "}";

    private int mLocation;
    private float mValue;

    public ContrastFilter() {
        this(1.0f);
    }

    public ContrastFilter(float value) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        mValue = value;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setContrast(mValue);
    }

    /**
     * Stores the value for onInitialized to resend and queues the uniform write for the next draw.
     */
    public void setContrast(final float value) {
        mValue = value;
        setFloat(mLocation, mValue);
    }
}
