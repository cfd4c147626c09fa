/*
 * A face-slimming distortion that supplies the halfpinch raw-resource shader to
 * SlimFaceDistortionFilter. Its two extra uniforms, thinparam and aspectRatio, are looked up
 * together with the matrix uniform. They are re-sent on each matrix upload, so the stored scale
 * (default 0.99) and the current input aspect ratio apply whenever the program draws.
 */
package com.draviria.tracker.effect;

import android.opengl.GLES20;
import android.util.Log;

import com.draviria.filter.R;
import com.draviria.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

/**
 * 瘦脸类型
 */
public class ThinFaceFilter extends SlimFaceDistortionFilter {

    private int thinParamLocation;
    private int aspectRatioLocation;

    private float scale = 0.99f;

    public ThinFaceFilter() {
        super(OpenGlUtils.readShaderFromRawResource(R.raw.halfpinch));
    }

    @Override
    protected void initMvpLocation() {
        super.initMvpLocation();
        // get handles
        thinParamLocation = GLES20.glGetUniformLocation(mGLProgId, "thinparam");
        aspectRatioLocation = GLES20.glGetUniformLocation(mGLProgId, "aspectRatio");

    }

    @Override
    protected void uploadMvpMatrix(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride, FloatBuffer texCoordBuffer, int texCoordStride) {
        super.uploadMvpMatrix(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texCoordBuffer, texCoordStride);
        // Height over width from FaceTrackFilter, so a change in input size reaches the shader on
        // the next draw.
        setAspectRatio(getAspectRatio());
        setScale(scale);
    }

    private void setAspectRatio(float aspectRatio) {
        setFloat(aspectRatioLocation, aspectRatio);
    }

    /**
     * Specifies scale of the thin effect
     *
     * @param scale scale of the thin effect
     */
    public void setScale(float scale) {
        Log.d("AAA", "setScale" + scale);
        // The value is stored so the next uploadMvpMatrix re-sends it. FilterProcessor calls this
        // method from its render-path queue.
        this.scale = scale;
        setFloat(thinParamLocation, this.scale);
    }
}
