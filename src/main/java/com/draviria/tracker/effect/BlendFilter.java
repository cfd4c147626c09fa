/*
 * Draws the base frame through the parent filter, then gives subclasses drawBlend to composite a
 * textured quad with a second shader program. The second program is created in onInit and deleted
 * in onDestroy, alongside the parent's program. drawBlend switches back to mGLProgId when it
 * finishes.
 */
package com.draviria.tracker.effect;

import android.opengl.GLES20;

import com.draviria.filter.utils.OpenGlUtils;
import com.draviria.tracker.gles.Graphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * 先照常画底图，再用第二个程序把一张纹理按给定的四个顶点混合画上去
 */
public class BlendFilter extends FaceTrackFilter {
    private static final String BLEND_VERTEX_SHADER = "" +
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "attribute vec4 aColor;\n" +
            "varying vec2 vTexCoord;\n" +
            "varying vec4 vColor;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = aTexCoord;\n" +
            "    vColor = aColor;\n" +
            "}";
    private static final String BLEND_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "varying vec4 vColor;\n" +
            "uniform sampler2D uTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uTexture, vTexCoord) * vColor;\n" +
            "}";

    /**
     * Compiled in onInit, so drawBlend works only after initialisation and on the GL thread.
     */
    private int blendProgram;

    @Override
    protected void onInit() {
        super.onInit();
        blendProgram = OpenGlUtils.loadProgram(BLEND_VERTEX_SHADER, BLEND_FRAGMENT_SHADER);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteProgram(blendProgram);
    }

    /**
     * @param vertices  四个顶点的 xyz（标准化设备坐标）
     * @param texCoords 四个顶点的纹理坐标
     * @param index     三角形索引
     * @param colorData 四个顶点的颜色（与纹理相乘）
     */
    protected void drawBlend(float[] vertices, float[] texCoords, short[] index, float[] colorData,
                             int texture, Graphics.BlendMode mode) {
        GLES20.glUseProgram(blendProgram);
        // Attribute locations are looked up on every call instead of being cached; they do not
        // change for a linked program.
        int position = GLES20.glGetAttribLocation(blendProgram, "aPosition");
        int coord = GLES20.glGetAttribLocation(blendProgram, "aTexCoord");
        int color = GLES20.glGetAttribLocation(blendProgram, "aColor");
        // Vertices are read as 3 floats each, texture coordinates as 2 and colours as 4, so all
        // three arrays must describe the same number of vertices.
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, OpenGlUtils.toFloatBuffer(vertices));
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, OpenGlUtils.toFloatBuffer(texCoords));
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(color, 4, GLES20.GL_FLOAT, false, 0, OpenGlUtils.toFloatBuffer(colorData));
        GLES20.glEnableVertexAttribArray(color);
        // Texture unit 0 is the unit the sampler uniform is pointed at below.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(blendProgram, "uTexture"), 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        // ADD sums source and destination, so the image only brightens. Any other mode uses
        // ordinary alpha blending: a texel with alpha 0.25 keeps 75% of the frame beneath it.
        if (mode == Graphics.BlendMode.ADD) {
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        } else {
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        // GL reads indices from client memory here, so they go in a direct native-order buffer of
        // two bytes per unsigned short.
        ShortBuffer indices = ByteBuffer.allocateDirect(index.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        // Rewinds after put; otherwise GL would start reading at the end of the buffer.
        indices.put(index).position(0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, index.length, GLES20.GL_UNSIGNED_SHORT, indices);
        // Blending and the attribute arrays are turned off again, so later draws are not blended
        // or fed these pointers.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coord);
        GLES20.glDisableVertexAttribArray(color);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Restores the filter's own program for any drawing that follows.
        GLES20.glUseProgram(mGLProgId);
    }
}
