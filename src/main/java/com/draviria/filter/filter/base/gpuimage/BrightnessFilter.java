/*
 * Adds one value to the red, green and blue channels and keeps alpha, so brightness 0.2 turns 0.5
 * into 0.7. The value is kept in mValue and reaches the shader as a queued uniform write.
 */
package com.draviria.filter.filter.base.gpuimage;

import android.opengl.GLES20;

/**
 * 亮度：brightness 加到每个通道上，-1 到 1
 */
public class BrightnessFilter extends GPUImageFilter {
    public static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float brightness;\n" +
            "void main() {\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(color.rgb + vec3(brightness), color.a);\n" +
            "}";

    private int mLocation;
    private float mValue;

    public BrightnessFilter() {
        this(0.0f);
    }

    public BrightnessFilter(float value) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        mValue = value;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setBrightness(mValue);
    }

    /**
     * Stores the value so onInitialized can send it again, and queues the uniform write, which
     * takes effect on the next onDrawFrame.
     */
    public void setBrightness(final float value) {
        mValue = value;
        setFloat(mLocation, mValue);
    }
}
