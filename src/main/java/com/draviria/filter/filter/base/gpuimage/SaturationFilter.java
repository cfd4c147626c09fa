/*
 * Blends each pixel between its gray luminance and its own color by the saturation factor, and
 * keeps alpha. Luminance is the sum of R, G and B weighted by the constant weights.
 */
package com.draviria.filter.filter.base.gpuimage;

import android.opengl.GLES20;

/**
 * 饱和度：与灰度混合，0 为黑白，1 为原图，2 加倍
 */
public class SaturationFilter extends GPUImageFilter {
    /**
     * mix(gray, color, s) equals gray + (color - gray) * s: with luminance 0.4 and a red channel
     * of 0.6, saturation 0.5 gives 0.5, 0 gives 0.4 and 2 gives 0.8.
     */
    public static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform lowp float saturation;\n" +
            "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main() {\n" +
            "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    lowp float luminance = dot(color.rgb, luminanceWeighting);\n" +
            "    gl_FragColor = vec4(mix(vec3(luminance), color.rgb, saturation), color.a);\n" +
            "}";

    private int mLocation;
    private float mValue;

    public SaturationFilter() {
        this(1.0f);
    }

    public SaturationFilter(float value) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        mValue = value;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setSaturation(mValue);
    }

    /**
     * Stores the value for onInitialized to resend and queues the uniform write for the next draw.
     */
    public void setSaturation(final float value) {
        mValue = value;
        setFloat(mLocation, mValue);
    }
}
