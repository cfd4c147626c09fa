/*
 * Builds texture coordinates for the four-vertex CUBE strip: it reorders the unrotated corners for
 * a rotation, then mirrors x or y for the requested flips.
 */
package com.draviria.filter.utils;

/**
 * 纹理坐标按旋转和翻转变换
 */
public class TextureRotationUtil {

    public static final float TEXTURE_NO_ROTATION[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * Strip order in clip space is bottom-left, bottom-right, top-left, top-right, two floats per
     * vertex, drawn as a triangle strip.
     */
    public static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private TextureRotationUtil() {
    }

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords = new float[8];
        // 每转 90 度，四个顶点的纹理坐标依次轮换一位
        int[] order;
        switch (rotation) {
            case ROTATION_90:
                order = new int[]{1, 3, 0, 2};
                break;
            case ROTATION_180:
                order = new int[]{3, 2, 1, 0};
                break;
            case ROTATION_270:
                order = new int[]{2, 0, 3, 1};
                break;
            default:
                order = new int[]{0, 1, 2, 3};
                break;
        }
        // ROTATION_90 gives vertex 0 the corner of vertex 1, and so on, producing (1,1), (1,0),
        // (0,1), (0,0).
        for (int i = 0; i < 4; i++) {
            coords[i * 2] = TEXTURE_NO_ROTATION[order[i] * 2];
            coords[i * 2 + 1] = TEXTURE_NO_ROTATION[order[i] * 2 + 1];
        }
        // Flips act on the rotated coordinates: NORMAL with flipHorizontal moves the first vertex
        // from (0,1) to (1,1).
        for (int i = 0; i < 8; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }
}
