/*
 * Replaces each pixel with white minus its Sobel edge strength on luminance. onInit looks up the
 * two uniform locations, and onInitialized sets strength to 2.0. onInputSizeChanged sets one-texel
 * steps, so neighbour sampling follows the image size.
 */
package com.draviria.filter.filter.advanced;

import android.opengl.GLES20;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;

/**
 * 素描：Sobel 求亮度边缘，白底黑线
 */
public class SketchFilter extends GPUImageFilter {
    /**
     * Example: a vertical step in luminance from 0 to 0.1 gives gx = 0.4, which is edge 0.8 at
     * strength 2, so the output is grey 0.2. A step of 0.125 or more is fully black. Alpha is
     * always 1.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 singleStepOffset;\n" +
            "uniform float strength;\n" +
            "const vec3 W = vec3(0.299, 0.587, 0.114);\n" +
            "float lum(vec2 offset) {\n" +
            "    return dot(texture2D(inputImageTexture, textureCoordinate + offset * singleStepOffset).rgb, W);\n" +
            "}\n" +
            "void main() {\n" +
            "    float tl = lum(vec2(-1.0, -1.0));\n" +
            "    float t = lum(vec2(0.0, -1.0));\n" +
            "    float tr = lum(vec2(1.0, -1.0));\n" +
            "    float l = lum(vec2(-1.0, 0.0));\n" +
            "    float r = lum(vec2(1.0, 0.0));\n" +
            "    float bl = lum(vec2(-1.0, 1.0));\n" +
            "    float b = lum(vec2(0.0, 1.0));\n" +
            "    float br = lum(vec2(1.0, 1.0));\n" +
            "    float gx = -tl - 2.0 * l - bl + tr + 2.0 * r + br;\n" +
            "    float gy = -tl - 2.0 * t - tr + bl + 2.0 * b + br;\n" +
            "    float edge = clamp(length(vec2(gx, gy)) * strength, 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(vec3(1.0 - edge), 1.0);\n" +
            "}";

    private int stepOffsetLocation;
    private int strengthLocation;

    public SketchFilter() {
        this(FRAGMENT_SHADER);
    }

    /**
     * Lets subclasses swap the fragment shader while keeping these uniforms. Their shader must
     * declare singleStepOffset and strength.
     */
    protected SketchFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
    }

    @Override
    protected void onInit() {
        super.onInit();
        stepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setFloat(strengthLocation, 2.0f);
    }

    @Override
    public void onInputSizeChanged(int width, int height) {
        super.onInputSizeChanged(width, height);
        // One texel is 1/width by 1/height in texture space, and a zero size gives infinite steps.
        setFloatVec2(stepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
