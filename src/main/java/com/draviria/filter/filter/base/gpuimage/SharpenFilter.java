/*
 * Sharpens with a five-point kernel. The vertex shader works out the coordinates of the four
 * neighbors one texel away and two weights from sharpness; the fragment shader scales the center
 * color and subtracts the weighted neighbors. The texel size comes from the input size, so
 * onInputSizeChanged must run for the neighbor offsets to be right.
 */
package com.draviria.filter.filter.base.gpuimage;

import android.opengl.GLES20;

/**
 * 锐化：中心像素减去四邻像素，sharpness -4 到 4，0 为原图
 */
public class SharpenFilter extends GPUImageFilter {
    /**
     * imageWidthFactor and imageHeightFactor are one texel in texture coordinates. The center
     * weight is 1 + 4 * sharpness and each neighbor weight is sharpness, so the weights sum to 1
     * and a flat area is unchanged: with sharpness 0.5 and all five samples at 0.4, 0.4 * 3 - 4 *
     * 0.5 * 0.4 = 0.4.
     */
    public static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "uniform float imageWidthFactor;\n" +
            "uniform float imageHeightFactor;\n" +
            "uniform float sharpness;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 leftTextureCoordinate;\n" +
            "varying vec2 rightTextureCoordinate;\n" +
            "varying vec2 topTextureCoordinate;\n" +
            "varying vec2 bottomTextureCoordinate;\n" +
            "varying float centerMultiplier;\n" +
            "varying float edgeMultiplier;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    vec2 widthStep = vec2(imageWidthFactor, 0.0);\n" +
            "    vec2 heightStep = vec2(0.0, imageHeightFactor);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    leftTextureCoordinate = inputTextureCoordinate.xy - widthStep;\n" +
            "    rightTextureCoordinate = inputTextureCoordinate.xy + widthStep;\n" +
            "    topTextureCoordinate = inputTextureCoordinate.xy + heightStep;\n" +
            "    bottomTextureCoordinate = inputTextureCoordinate.xy - heightStep;\n" +
            "    centerMultiplier = 1.0 + 4.0 * sharpness;\n" +
            "    edgeMultiplier = sharpness;\n" +
            "}";
    /**
     * Where the center differs from its neighbors, the difference grows: a center of 0.6 with
     * neighbors of 0.4 and sharpness 0.5 gives 0.6 * 3 - 4 * 0.5 * 0.4 = 1.0.
     */
    public static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 leftTextureCoordinate;\n" +
            "varying highp vec2 rightTextureCoordinate;\n" +
            "varying highp vec2 topTextureCoordinate;\n" +
            "varying highp vec2 bottomTextureCoordinate;\n" +
            "varying highp float centerMultiplier;\n" +
            "varying highp float edgeMultiplier;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    mediump vec3 textureColor = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "    mediump vec3 leftTextureColor = texture2D(inputImageTexture, leftTextureCoordinate).rgb;\n" +
            "    mediump vec3 rightTextureColor = texture2D(inputImageTexture, rightTextureCoordinate).rgb;\n" +
            "    mediump vec3 topTextureColor = texture2D(inputImageTexture, topTextureCoordinate).rgb;\n" +
            "    mediump vec3 bottomTextureColor = texture2D(inputImageTexture, bottomTextureCoordinate).rgb;\n" +
            "    gl_FragColor = vec4((textureColor * centerMultiplier - (leftTextureColor * edgeMultiplier + rightTextureColor * edgeMultiplier + topTextureColor * edgeMultiplier + bottomTextureColor * edgeMultiplier)), texture2D(inputImageTexture, bottomTextureCoordinate).w);\n" +
            "}";

    /**
     * Location of the sharpness uniform; the other two locations hold the texel step sizes.
     */
    private int mLocation;
    private float mValue;
    private int mWidthFactorLocation;
    private int mHeightFactorLocation;

    public SharpenFilter() {
        this(0.0f);
    }

    public SharpenFilter(float value) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        mValue = value;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mLocation = GLES20.glGetUniformLocation(getProgram(), "sharpness");
        mWidthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageWidthFactor");
        mHeightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageHeightFactor");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        setSharpness(mValue);
    }

    /**
     * Queues 1/width and 1/height for the next draw; a 720 by 1280 input gives steps of about
     * 0.00139 and 0.00078.
     */
    @Override
    public void onInputSizeChanged(final int width, final int height) {
        super.onInputSizeChanged(width, height);
        setFloat(mWidthFactorLocation, 1.0f / width);
        setFloat(mHeightFactorLocation, 1.0f / height);
    }

    /**
     * Stores the value for onInitialized to resend and queues the uniform write for the next draw.
     */
    public void setSharpness(final float value) {
        mValue = value;
        setFloat(mLocation, mValue);
    }
}
