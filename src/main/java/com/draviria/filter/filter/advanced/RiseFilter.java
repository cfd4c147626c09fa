/*
 * Applies a fragment shader read from the raw resource rise, together with three extra image
 * textures loaded from assets. onInit looks up the three sampler uniforms. onInitialized queues
 * the texture loads through runOnDraw. Each draw binds the loaded textures to units 3 to 5 before
 * drawing and unbinds them afterwards. onDestroy deletes the textures and resets the slots so that
 * the draw hooks skip them.
 */
package com.draviria.filter.filter.advanced;

import android.opengl.GLES20;

import com.draviria.filter.R;
import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.filter.utils.MagicParams;
import com.draviria.filter.utils.OpenGlUtils;

public class RiseFilter extends GPUImageFilter {

    /**
     * Slot i holds the texture name for sampler inputImageTexture(i+2) on unit GL_TEXTURE3+i, and
     * NO_TEXTURE marks a slot that is not loaded yet.
     */
    private int[] textureIds = {OpenGlUtils.NO_TEXTURE, OpenGlUtils.NO_TEXTURE, OpenGlUtils.NO_TEXTURE};
    private int[] textureLocations = {-1, -1, -1};


    public RiseFilter() {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                OpenGlUtils.readShaderFromRawResource(R.raw.rise));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
        // Slots are reset after deletion so that a later draw cannot bind names that were already
        // deleted.
        for (int i = 0; i < textureIds.length; i++) {
            textureIds[i] = OpenGlUtils.NO_TEXTURE;
        }
    }

    @Override
    protected void onDrawArraysAfter() {
        for (int i = 0; i < textureIds.length; i++) {
            // Stops at the first slot that is still NO_TEXTURE, so before the queued loads run,
            // nothing extra is unbound.
            if (textureIds[i] == OpenGlUtils.NO_TEXTURE) {
                break;
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            // Makes unit 0 active again so that later texture calls act on the main input unit.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        for (int i = 0; i < textureIds.length; i++) {
            // Slot 0 maps to unit 3 and inputImageTexture2, slot 1 to unit 4 and
            // inputImageTexture3, and slot 2 to unit 5 and inputImageTexture4. Binding stops at
            // the first empty slot.
            if (textureIds[i] == OpenGlUtils.NO_TEXTURE) {
                break;
            }
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glUniform1i(textureLocations[i], 3 + i);
        }
    }

    @Override
    public void onInit() {
        super.onInit();

        for (int i = 0; i < textureLocations.length; i++) {
            // For i = 0, 1, 2 this gives inputImageTexture2 to inputImageTexture4, the same slot
            // order the draw hooks use.
            textureLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Creating textures needs the GL context, so the loads are deferred through runOnDraw.
        // Until they run, both draw hooks see NO_TEXTURE and do nothing.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                textureIds[0] = OpenGlUtils.loadTexture(MagicParams.getContext(),
                        "filter/image/blackboard1024.png");
                textureIds[1] = OpenGlUtils.loadTexture(MagicParams.getContext(),
                        "filter/image/overlaymap.png");
                textureIds[2] = OpenGlUtils.loadTexture(MagicParams.getContext(),
                        "filter/image/risemap.png");
            }
        });
    }
}
