package com.draviria.filter.filter.base.gpuimage;

import android.opengl.GLES20;

/**
 * 色相：在 YIQ 空间里把色度转 hue 度
 */
public class HueFilter extends GPUImageFilter {
    public static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform mediump float hueAdjustment;\n" +
            "const highp vec4 kRGBToYPrime = vec4(0.299, 0.587, 0.114, 0.0);\n" +
            "const highp vec4 kRGBToI = vec4(0.595716, -0.274453, -0.321263, 0.0);\n" +
            "const highp vec4 kRGBToQ = vec4(0.211456, -0.522591, 0.31135, 0.0);\n" +
            "const highp vec4 kYIQToR = vec4(1.0, 0.9563, 0.6210, 0.0);\n" +
            "const highp vec4 kYIQToG = vec4(1.0, -0.2721, -0.6474, 0.0);\n" +
            "const highp vec4 kYIQToB = vec4(1.0, -1.1070, 1.7046, 0.0);\n" +
            "void main() {\n" +
            "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float y = dot(color, kRGBToYPrime);\n" +
            "    highp float i = dot(color, kRGBToI);\n" +
            "    highp float q = dot(color, kRGBToQ);\n" +
            "    highp float hue = atan(q, i) + radians(hueAdjustment);\n" +
            "    highp float chroma = sqrt(i * i + q * q);\n" +
            "    highp vec4 yiq = vec4(y, chroma * cos(hue), chroma * sin(hue), 0.0);\n" +
            "    gl_FragColor = vec4(dot(yiq, kYIQToR), dot(yiq, kYIQToG), dot(yiq, kYIQToB), color.a);\n" +
            "}";

    private int mLocation;
    private float mValue;

    public HueFilter() {
        this(0.0f);
    }

    public HueFilter(float value) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        mValue = value;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mLocation = GLES20.glGetUniformLocation(getProgram(), "hueAdjustment");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setHue(mValue);
    }

    /**
     * The value is in degrees and the shader converts it with radians(), so 0 and 360 both leave
     * colors unchanged.
     */
    public void setHue(final float value) {
        mValue = value;
        setFloat(mLocation, mValue);
    }
}
