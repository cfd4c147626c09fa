/*
 * Holds a full-screen quad for triangle-strip drawing: four clip-space corners, matching texture
 * coordinates, and the sizes glVertexAttribPointer needs.
 */
package com.draviria.tracker.gles;

import com.draviria.filter.utils.OpenGlUtils;

import java.nio.FloatBuffer;

/**
 * 铺满画面的矩形：顶点和纹理坐标
 */
public class Drawable2d {
    private static final int SIZEOF_FLOAT = 4;
    /**
     * The order is bottom-left, bottom-right, top-left, top-right, which a four-vertex triangle
     * strip turns into two triangles.
     */
    private static final float[] RECTANGLE_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    private static final float[] RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
    private final FloatBuffer vertexArray = OpenGlUtils.toFloatBuffer(RECTANGLE_COORDS);
    private final FloatBuffer texCoordArray = OpenGlUtils.toFloatBuffer(RECTANGLE_TEX_COORDS);
    private final int coordsPerVertex = 2;

    public FloatBuffer getVertexArray() {
        return vertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return texCoordArray;
    }

    public int getCoordsPerVertex() {
        return coordsPerVertex;
    }

    /**
     * Two floats of 4 bytes each, so there are 8 bytes between vertices.
     */
    public int getVertexStride() {
        return coordsPerVertex * SIZEOF_FLOAT;
    }

    public int getTexCoordStride() {
        return 2 * SIZEOF_FLOAT;
    }
}
