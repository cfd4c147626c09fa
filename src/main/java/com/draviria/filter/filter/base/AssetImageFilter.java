/*
 * Applies a colour lookup table read from an image in assets. The shader picks two tiles of the
 * table by the blue channel, samples each at red and green, and blends them. The table texture is
 * loaded on the GL thread at the first draw after initialization, bound to texture unit 3 around
 * each draw, and deleted in onDestroy.
 */
package com.draviria.filter.filter.base;

import android.opengl.GLES20;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.filter.utils.MagicParams;
import com.draviria.filter.utils.OpenGlUtils;

/**
 * 查找表滤镜：assets 里的 512x512 图片是 64 级的颜色立方体（8x8 格），
 * 每个像素的颜色按它在表里的位置换成表中的颜色
 */
public class AssetImageFilter extends GPUImageFilter {
    /**
     * Example: blue 0.5 gives 31.5, so tile 31 (row 3, column 7) and tile 32 (row 4, column 0) are
     * blended half and half. Each tile is 0.125 wide. The half-texel offset and the 0.125 - 1/512
     * span keep samples inside the tile's 64 texel centres.
     */
    public static final String LOOKUP_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform lowp float intensity;\n" +
            "void main() {\n" +
            "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float blueColor = textureColor.b * 63.0;\n" +
            "    highp vec2 quad1;\n" +
            "    quad1.y = floor(floor(blueColor) / 8.0);\n" +
            "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n" +
            "    highp vec2 quad2;\n" +
            "    quad2.y = floor(ceil(blueColor) / 8.0);\n" +
            "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n" +
            "    highp vec2 texPos1;\n" +
            "    texPos1.x = (quad1.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.r);\n" +
            "    texPos1.y = (quad1.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.g);\n" +
            "    highp vec2 texPos2;\n" +
            "    texPos2.x = (quad2.x * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.r);\n" +
            "    texPos2.y = (quad2.y * 0.125) + 0.5 / 512.0 + ((0.125 - 1.0 / 512.0) * textureColor.g);\n" +
            "    lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n" +
            "    lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n" +
            "    lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n" +
            "    gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);\n" +
            "}";

    private final String assetPath;
    /**
     * This stays NO_TEXTURE until the queued load runs, and again after onDestroy. The draw hooks
     * check it.
     */
    private int lookupTexture = OpenGlUtils.NO_TEXTURE;
    private int lookupLocation;
    private int intensityLocation;

    /**
     * @param assetPath 查找表图片在 assets 里的路径
     */
    public AssetImageFilter(String assetPath) {
        super(NO_FILTER_VERTEX_SHADER, LOOKUP_FRAGMENT_SHADER);
        this.assetPath = assetPath;
    }

    @Override
    protected void onInit() {
        super.onInit();
        lookupLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        // Intensity 1.0 replaces the colour fully, while 0 would leave the input unchanged.
        setFloat(intensityLocation, 1.0f);
        // 纹理要在 GL 线程创建，放到下一次绘制时加载
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                lookupTexture = OpenGlUtils.loadTexture(MagicParams.getContext(), assetPath);
            }
        });
    }

    @Override
    protected void onDrawArraysPre() {
        if (lookupTexture != OpenGlUtils.NO_TEXTURE) {
            // Unit 3 keeps the table apart from the input image. The sampler uniform takes the
            // unit index, not the texture id.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture);
            GLES20.glUniform1i(lookupLocation, 3);
        }
    }

    @Override
    protected void onDrawArraysAfter() {
        if (lookupTexture != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Returning to unit 0 undoes the switch made before the draw.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(1, new int[]{lookupTexture}, 0);
        // This reset means a later draw hook will not bind the deleted id.
        lookupTexture = OpenGlUtils.NO_TEXTURE;
    }
}
