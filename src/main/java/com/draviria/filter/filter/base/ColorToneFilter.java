/*
 * Base class for the style presets. Each subclass only passes five parameters, which onInitialized
 * uploads once as uniforms. The shader then applies them to every pixel in a fixed order.
 */
package com.draviria.filter.filter.base;

import android.opengl.GLES20;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;

/**
 * 调色滤镜：按通道乘 tint、抬黑位 lift、对比度、饱和度、暗角，各风格滤镜只是参数不同
 */
public class ColorToneFilter extends GPUImageFilter {
    /**
     * The order is tint, lift, contrast around 0.5, saturation against Rec. 709 luma, vignette,
     * then clamp. Example: grey 0.5 with lift 0.1 becomes 0.55, and contrast 1.2 then gives 0.56.
     * The vignette starts at distance 0.3 from the centre and reaches about 0.975 of its strength
     * in the corners (distance about 0.71).
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec3 tint;\n" +
            "uniform vec3 lift;\n" +
            "uniform float saturation;\n" +
            "uniform float contrast;\n" +
            "uniform float vignette;\n" +
            "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "void main() {\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 c = color.rgb * tint;\n" +
            "    c = lift + c * (vec3(1.0) - lift);\n" +
            "    c = (c - vec3(0.5)) * contrast + vec3(0.5);\n" +
            "    c = mix(vec3(dot(c, W)), c, saturation);\n" +
            "    float d = distance(textureCoordinate, vec2(0.5));\n" +
            "    c *= 1.0 - vignette * smoothstep(0.3, 0.75, d);\n" +
            "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n" +
            "}";

    /**
     * The arrays are stored as passed, without copying, and each needs three elements for its vec3
     * uniform.
     */
    private final float[] tint;
    private final float[] lift;
    /**
     * Saturation 0 gives greyscale, 1 leaves colour unchanged, and values above 1 push colour away
     * from grey.
     */
    private final float saturation;
    private final float contrast;
    private final float vignette;

    public ColorToneFilter(float[] tint, float[] lift, float saturation, float contrast, float vignette) {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        this.tint = tint;
        this.lift = lift;
        this.saturation = saturation;
        this.contrast = contrast;
        this.vignette = vignette;
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setFloatVec3(GLES20.glGetUniformLocation(getProgram(), "tint"), tint);
        setFloatVec3(GLES20.glGetUniformLocation(getProgram(), "lift"), lift);
        setFloat(GLES20.glGetUniformLocation(getProgram(), "saturation"), saturation);
        setFloat(GLES20.glGetUniformLocation(getProgram(), "contrast"), contrast);
        setFloat(GLES20.glGetUniformLocation(getProgram(), "vignette"), vignette);
    }
}
