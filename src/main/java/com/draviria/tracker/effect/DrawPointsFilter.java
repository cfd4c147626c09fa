package com.draviria.tracker.effect;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.draviria.filter.utils.OpenGlUtils;
import com.draviria.tracker.bean.KwTrackResult;
import com.draviria.tracker.bean.result_68_t;
import com.draviria.tracker.gles.Graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 绘制点的filter
 * 主要绘制特征点咯
 */
public class DrawPointsFilter extends FaceTrackFilter {

    /**
     * A debug overlay that draws the tracked facial landmarks as 5-pixel green points. After the
     * FaceTrackFilter pass draws the image, each point of each face in the latest track result is
     * converted with the input size. It is then drawn by its own one-vertex GL_POINTS call using a
     * small separate shader program.
     */
    private static final String TAG = DrawPointsFilter.class.getName();
    //顶点着色器代码
    private static final String vertexShader = "" +
            "attribute vec4 a_Position;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = a_Position;\n" +
            "    gl_PointSize = 5.0;\n" +
            "}";
    //片段着色器代码
    private static final String fragmentShader = "" +
            "precision mediump float;\n" +
            "\n" +
            "uniform vec4 u_Color;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    gl_FragColor = u_Color;\n" +
            "}";

    /**
     * This field is static, so every instance shares one program id. Each onInit loads a program
     * into it, and each onDestroy deletes it.
     */
    private static int programId;
    protected int positionHandle;
    protected int colorHandle;

    public DrawPointsFilter() {
    }

    @Override
    protected void onInit() {
        // The point program is built before the base init runs.
        initProgram();
        super.onInit();
    }

    private void initProgram() {
        programId = OpenGlUtils.loadProgram(vertexShader, fragmentShader);
        colorHandle = GLES20.glGetUniformLocation(programId, "u_Color");
        positionHandle = GLES20.glGetAttribLocation(programId, "a_Position");
    }

    private void toggleVertexArray(boolean b) {
        if (b) {
            GLES20.glEnableVertexAttribArray(positionHandle);
        } else {
            GLES20.glDisableVertexAttribArray(positionHandle);
        }
    }


    @Override
    public int onDrawFrame(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        int res = super.onDrawFrame(textureId, cubeBuffer, textureBuffer);
        // Uses the result given through setTrackResult and the input size from the base filter, so
        // the points are drawn over the frame the base pass just rendered.
        drawFaceLandmarks(trackResult, mIntputWidth, mIntputHeight);
        return res;
    }

    private void drawFaceLandmarks(KwTrackResult trackResult, int imageWidth, int imageHeight) {
        // The point program stays current after this method returns, even when there is nothing to
        // draw.
        GLES20.glUseProgram(programId);
        // A null result or a null face array draws nothing; an empty array simply skips the loop.
        if (trackResult == null) return;
        result_68_t[] faceTrackArrs = trackResult.getFaceTrackArrs();
        if (faceTrackArrs == null) return;
        for (int i = 0; i < faceTrackArrs.length; i++) {
            drawPoints(faceTrackArrs[i].getPointsArray(), imageWidth, imageHeight);
        }
    }

    private void drawPoints(PointF[] pointsArray, int imageWidth, int imageHeight) {
        for (PointF p : pointsArray) {
            // Each point is converted from image coordinates with the input size before it is
            // drawn.
            p = Graphics.translatScreenPoint(p, imageWidth, imageHeight);
            drawPoint(p);
        }
    }

    private void drawPoint(PointF p) {
        // Each point gets a new direct buffer of 2 floats × 4 bytes = 8 bytes, in native byte
        // order as GL requires.
        FloatBuffer vbuf = toFloatBuffer(p);
        vbuf.position(0);
        // Two floats per vertex, tightly packed (stride 0), read from the client-side buffer.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vbuf);
        // Opaque green, as RGBA (0, 1, 0, 1).
        GLES20.glUniform4f(colorHandle, 0.0f, 1.0f, 0.0f, 1.0f);
        // The attribute array is enabled only around the single-point draw and disabled again
        // afterwards.
        toggleVertexArray(true);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 1);
        toggleVertexArray(false);
    }

    private FloatBuffer toFloatBuffer(PointF p) {
        float[] pdata = new float[]{p.x, p.y};
        FloatBuffer vbuf = ByteBuffer.allocateDirect(pdata.length * 4).order(ByteOrder
                .nativeOrder()).asFloatBuffer();
        vbuf.put(pdata);
        return vbuf;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static program is deleted after the base cleanup.
        GLES20.glDeleteProgram(programId);
    }
}
