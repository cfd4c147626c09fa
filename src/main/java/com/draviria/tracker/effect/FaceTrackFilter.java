/*
 * The base for face-driven effects: a GPUImageFilter whose default vertex shader multiplies
 * positions by a uMVPMatrix uniform, plus helpers that turn landmark pixel coordinates into
 * normalized shader values. onInitialized finds the matrix uniform through initMvpLocation, and
 * onDrawArraysPre uploads the matrix through uploadMvpMatrix. onDrawArraysAfter calls onDrawEnd.
 * Subclasses override these three hooks to look up, push and clean up their own uniforms. The face
 * helpers read the result given by setTrackResult, so it must be set before they are used.
 */
package com.draviria.tracker.effect;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.bean.KwTrackResult;
import com.draviria.tracker.bean.result_68_t;
import com.draviria.tracker.filter.TrackerFilter;
import com.draviria.tracker.gles.Drawable2d;

import java.nio.FloatBuffer;

public class FaceTrackFilter extends GPUImageFilter implements TrackerFilter {

    protected KwTrackResult trackResult;
    private final Drawable2d drawable = new Drawable2d();
    private int mvpLocation;
    /**
     * This starts as the identity matrix, so the default shader draws the quad unchanged. It is
     * public so callers can replace the transform.
     */
    public final float[] mvpMatrix = new float[16];

    public FaceTrackFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    protected void initMvpLocation() {
        // Needs a linked program in mGLProgId, which is why it is called from onInitialized.
        mvpLocation = GLES20.glGetUniformLocation(mGLProgId, "uMVPMatrix");
    }

    /**
     * Only mvpMatrix is uploaded here. The other arguments exist for subclasses.
     */
    protected void uploadMvpMatrix(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride, FloatBuffer texCoordBuffer, int texCoordStride) {
        // Load the model-view-projection transformation into the filter shader.
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
    }

    protected void onDrawEnd() {
    }

    public FaceTrackFilter() {
        this("uniform mat4 uMVPMatrix;\n" +
                        "\n" +
                        "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        "\n" +
                        "varying vec2 textureCoordinate;\n" +
                        "\n" +
                        "void main() {\n" +
                        "    gl_Position = uMVPMatrix * position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onDrawArraysAfter() {
        super.onDrawArraysAfter();
        onDrawEnd();
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // The drawable's geometry is passed on for subclasses; the upload here sends only the
        // matrix.
        uploadMvpMatrix(mvpMatrix, drawable.getVertexArray(), drawable.getCoordsPerVertex(), drawable
                .getVertexStride(), drawable.getTexCoordArray(), drawable.getTexCoordStride());
    }

    @Override
    protected void onInitialized() {
        super.onInitialized();
        initMvpLocation();
    }

    public void setTrackResult(KwTrackResult t) {
        trackResult = t;
    }

    @Override
    protected void setFloat(final int location, final float floatValue) {
        // Uploads straight to the current program with glUniform1f, so the call needs this
        // filter's program bound on the GL thread.
        GLES20.glUniform1f(location, floatValue);
    }

    @Override
    protected void setPoint(final int location, final PointF point) {
        GLES20.glUniform2fv(location, 1, new float[]{
                point.x,
                point.y
        }, 0);
    }

    protected PointF normalizePoint(PointF point, boolean isXY) {
        // Example with input 720×1280 and point (360, 320): x = 0.5. With isXY true, y = 0.25;
        // with false, y is flipped to 1 − 0.25 = 0.75.
        float x = point.x / mIntputWidth;
        float y = isXY ? (point.y / mIntputHeight) : (1 - point.y / mIntputHeight);
        return new PointF(x, y);
    }

    protected PointF normalizeMidpoint(PointF p1, PointF p2, boolean isXY) {
        // Example with input 400×800 and points (100, 200) and (300, 600): midX = 400/800 = 0.5.
        // midY = 800/1600 = 0.5, and the flipped value is 1 − 0.5 = 0.5.
        float midX = (p1.x + p2.x) / (2 * mIntputWidth);
        float midY = isXY ? ((p1.y + p2.y) / (2 * mIntputHeight)) : (1 - (p1.y + p2.y) /
                (2 * mIntputHeight));
        return new PointF(midX, midY);
    }

    protected float pointDistance(PointF p1, PointF p2, float bias, int rotation) {
        float x1 = p1.x;
        float x2 = p2.x;
        float y1 = p1.y;
        float y2 = p2.y;
        // This is the Euclidean distance in pixels. It is multiplied by bias and divided by the
        // input width for rotation 1 or 3 (quarter turns), or by the height otherwise. Example:
        // distance 100, bias 2, rotation 1, width 400 gives 0.5.
        float res = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        return res * bias / ((rotation == 1 || rotation == 3) ? mIntputWidth : (float)
                mIntputHeight);
    }

    protected PointF[] getFacePoints() {
        // Uses only the first face and assumes a non-null result with at least one face; check
        // hasNoFace first.
        return trackResult.getFaceTrackArrs()[0].getPointsArray();
    }

    public boolean hasNoFace() {
        result_68_t[] facePoints = trackResult.getFaceTrackArrs();
        // Returns true when nothing was tracked or the face array is null or empty. The result
        // itself must not be null.
        return !trackResult.isTrackedFace() || null == facePoints || facePoints.length == 0;
    }

    @Override
    protected float getAspectRatio() {
        // Height over width, for example 1280/720 ≈ 1.78. ThinFaceFilter sends this to its shader.
        return (float) mIntputHeight / mIntputWidth;
    }
}
