/*
 * A GPU filter with a pass-through vertex shader and a fragment shader read from a raw resource,
 * which exposes four float uniforms: smooth, hue, rouge and saturation. Each value is kept in a
 * field and pushed through setFloat when set. onInit looks up the uniform locations and then
 * re-applies all four cached values, so levels set before the program existed take effect once it
 * is built.
 */
package com.draviria.tracker.effect;

import android.opengl.GLES20;

import com.draviria.filter.R;
import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.filter.utils.OpenGlUtils;

public class Beauty2Filter extends GPUImageFilter {

    /**
     * Each level defaults to 0, and that is what onInit uploads unless a setter ran earlier.
     */
    private float smoothValue = 0.0f;
    private float hueValue = 0.0f;
    private float rougeValue = 0.0f;
    private float saturationValue = 0.0f;

    public Beauty2Filter() {
        super(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                OpenGlUtils.readShaderFromRawResource(R.raw.newbeauty)
        );
    }

    @Override
    public void onInputSizeChanged(int width, int height) {
        super.onInputSizeChanged(width, height);
    }

    /**
     * These stay 0 until onInit looks them up by uniform name.
     */
    private int smoothLocation, hueLocation, rougeLocation, saturationLocation;

    @Override
    protected void onInit() {
        super.onInit();
        smoothLocation = GLES20.glGetUniformLocation(getProgram(), "smoothparam");
        hueLocation = GLES20.glGetUniformLocation(getProgram(), "hueparam");
        rougeLocation = GLES20.glGetUniformLocation(getProgram(), "rouparam");
        saturationLocation = GLES20.glGetUniformLocation(getProgram(), "satparam");

        // Replays the cached values. Without this, levels set before init, or before a re-init,
        // would not reach the new program.
        setSmooth(smoothValue);
        setHue(hueValue);
        setRouge(rougeValue);
        setSaturation(saturationValue);
    }

    /**
     * 参数 ：平滑
     */
    public void setSmooth(float smooth) {
        // The field is updated before the upload so that a later onInit re-sends the latest value.
        this.smoothValue = smooth;
        setFloat(smoothLocation, smoothValue);
    }

    /**
     * 参数 ：色调
     */
    public void setHue(float hue) {
        this.hueValue = hue;
        setFloat(hueLocation, hueValue);
    }

    /**
     * 参数 ：红润度
     */
    public void setRouge(float rouge) {
        this.rougeValue = rouge;
        setFloat(rougeLocation, rougeValue);
    }

    /**
     * 参数 ：饱和度
     */
    public void setSaturation(float saturation) {
        this.saturationValue = saturation;
        setFloat(saturationLocation, saturationValue);
    }

    @Override
    public String toString() {
        return "NewBeautySkinFilter";
    }
}
