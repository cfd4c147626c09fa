/*
 * Brightens with a log curve, applied fully on skin-like pixels and halfway elsewhere.
 */
package com.draviria.filter.filter.advanced;

import android.opengl.GLES20;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;

/**
 * 美白：对数曲线提亮，肤色区域全量，其余一半
 */
public class SkinWhitenFilter extends GPUImageFilter {
    /**
     * With whitening 3, x becomes log(2x+1)/log 3, so 0 and 1 stay fixed and 0.5 rises to about
     * 0.63. A pixel counts fully as skin when red exceeds blue by at least 0.3 and blue is at most
     * green plus 0.1.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform float whitening;\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 white = log(color.rgb * (whitening - 1.0) + vec3(1.0)) / log(whitening);\n" +
            "    float skin = smoothstep(0.1, 0.3, color.r - color.b) * step(color.b, color.g + 0.1);\n" +
            "    gl_FragColor = vec4(mix(mix(color.rgb, white, 0.5), white, skin), color.a);\n" +
            "}";

    public SkinWhitenFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setFloat(GLES20.glGetUniformLocation(getProgram(), "whitening"), 3.0f);
    }
}
