/*
 * GPU skin smoothing. For each pixel the shader averages a 5×5 grid of neighbours spaced two
 * texels apart, weighting each by how close its luminance is to the centre pixel. It then blends
 * toward that average, and toward a log brightening curve, in proportion to a reddish-skin mask
 * and the level. The sampling step follows the input size, and the level is sent again once the
 * program is ready.
 */
package com.draviria.tracker.effect;

import android.opengl.GLES20;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;

/**
 * 美颜：肤色区域做保边平滑并略提亮，等级 0 到 3
 */
public class BeautyFilter extends GPUImageFilter {
    /**
     * Weight example: a neighbour whose luminance differs by 0.05 gets 1 - 0.4 = 0.6, and
     * differences of 0.125 or more get 0, which keeps edges sharp. The skin mask is 0 when red
     * minus blue is below 0.02 and 1 above 0.15. At level 3 the amount equals the mask, and higher
     * levels are clamped to the same.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 singleStepOffset;\n" +
            "uniform float beautyLevel;\n" +
            "const vec3 W = vec3(0.299, 0.587, 0.114);\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 sum = color.rgb;\n" +
            "    float total = 1.0;\n" +
            "    for (int x = -2; x <= 2; x++) {\n" +
            "        for (int y = -2; y <= 2; y++) {\n" +
            "            if (x != 0 || y != 0) {\n" +
            "                vec3 c = texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * singleStepOffset * 2.0).rgb;\n" +
            "                float w = 1.0 - min(abs(dot(c - color.rgb, W)) * 8.0, 1.0);\n" +
            "                sum += c * w;\n" +
            "                total += w;\n" +
            "            }\n" +
            "        }\n" +
            "    }\n" +
            "    vec3 smooth = sum / total;\n" +
            "    float skin = smoothstep(0.02, 0.15, color.r - color.b);\n" +
            "    float amount = clamp(beautyLevel / 3.0, 0.0, 1.0) * skin;\n" +
            "    vec3 result = mix(color.rgb, smooth, amount);\n" +
            "    result = mix(result, log(result * 1.5 + vec3(1.0)) / log(2.5), amount * 0.3);\n" +
            "    gl_FragColor = vec4(result, color.a);\n" +
            "}";

    /**
     * Remembered so that a level set before the program exists can be applied later.
     */
    private float beautyLevel = 1.0f;
    private int stepOffsetLocation;
    private int levelLocation;

    public BeautyFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        super.onInit();
        stepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
        levelLocation = GLES20.glGetUniformLocation(getProgram(), "beautyLevel");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        // Reapplies the stored level now that levelLocation holds the real uniform location.
        setBeautyLevel(beautyLevel);
    }

    @Override
    public void onInputSizeChanged(int width, int height) {
        super.onInputSizeChanged(width, height);
        // One texel in texture units, for example 1/720 for a width of 720; the shader doubles
        // this step, so its samples reach four texels from the centre.
        setFloatVec2(stepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
        setFloat(levelLocation, level);
    }
}
