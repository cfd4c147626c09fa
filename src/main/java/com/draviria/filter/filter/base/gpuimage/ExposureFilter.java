/*
 * Multiplies red, green and blue by 2 raised to the exposure value and keeps alpha. Exposure 1
 * doubles 0.3 to 0.6, -1 halves it to 0.15, and 0 leaves it as it is.
 */
package com.draviria.filter.filter.base.gpuimage;

import android.opengl.GLES20;

/**
 * 曝光：按 2 的 exposure 次方放大，-10 到 10，0 为原图
 */
public class ExposureFilter extends GPUImageFilter {
    public static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp float exposure;\n" +
            "void main() {\n" +
            "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.rgb * pow(2.0, exposure), color.a);\n" +
            "}";

    private int mLocation;
    private float mValue;

    public ExposureFilter() {
        this(0.0f);
    }

    public ExposureFilter(float value) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        mValue = value;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mLocation = GLES20.glGetUniformLocation(getProgram(), "exposure");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setExposure(mValue);
    }

    /**
     * Stores the value for onInitialized to resend and queues the uniform write for the next draw.
     */
    public void setExposure(final float value) {
        mValue = value;
        setFloat(mLocation, mValue);
    }
}
