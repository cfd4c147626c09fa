/*
 * Copies the camera's external OES texture into an ordinary 2D texture. The program is built when
 * the surface is created, and the frame buffer is sized to the preview when the surface changes.
 * Both are freed when the surface is destroyed.
 */
package com.draviria.tracker.fbo;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * 把摄像头的 OES 纹理画成普通 2D 纹理
 */
public class PreviewFbo extends BaseFbo {
    private static final String OES_FRAGMENT_SHADER = "" +
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    public void onCreate(Activity activity) {
    }

    public void onDestory(Activity activity) {
    }

    public void onSurfaceCreated(Context context) {
        createProgram(OES_FRAGMENT_SHADER);
    }

    public void onSurfaceChanged(int width, int height, int previewWidth, int previewHeight) {
        createFrameBuffer(previewWidth, previewHeight);
    }

    public void onSurfaceDestroyed() {
        release();
    }

    public int draw(int oesTextureId, int texWidth, int texHeight) {
        // Rebuilds the target whenever the incoming size differs, so the output always matches the
        // texture size that was passed in.
        if (texWidth != width || texHeight != height) {
            createFrameBuffer(texWidth, texHeight);
        }
        return drawToFrameBuffer(oesTextureId);
    }

    @Override
    protected void bindInputs(int inputTexture) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Camera textures must be bound to the OES target to match the samplerExternalOES declared
        // in the shader.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, inputTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
    }
}
