/*
 * Builds vertex and texture coordinates for drawing a rotated preview into a surface with a centre
 * crop. setRotation rebuilds both buffers, and the getters return the latest ones.
 */
package com.draviria.tracker.utils;

import com.draviria.filter.utils.OpenGlUtils;
import com.draviria.filter.utils.Rotation;
import com.draviria.filter.utils.TextureRotationUtil;

import java.nio.FloatBuffer;

/**
 * 预览画面铺进 surface 时的顶点和纹理坐标：保持比例居中裁剪
 */
public class TextureCubeUtils {
    private FloatBuffer mGLCubeBuffer = OpenGlUtils.toFloatBuffer(TextureRotationUtil.CUBE);
    private FloatBuffer mGLTextureBuffer = OpenGlUtils.toFloatBuffer(
            TextureRotationUtil.getRotation(Rotation.NORMAL, false, false));

    public void setRotation(Rotation rotation, int previewWidth, int previewHeight, int surfaceWidth, int surfaceHeight) {
        float[] texture = TextureRotationUtil.getRotation(rotation, false, false);
        // If any size is zero or negative, only the rotation is applied and nothing is cropped.
        if (previewWidth > 0 && previewHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0) {
            // A turn of 90 or 270 swaps the preview's width and height on screen, so the crop
            // moves to the other texture axis.
            boolean swap = rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270;
            float imageRatio = swap ? (float) previewHeight / previewWidth : (float) previewWidth / previewHeight;
            float surfaceRatio = (float) surfaceWidth / surfaceHeight;
            // 比例不同时裁掉较长方向的两边
            float cropX = imageRatio > surfaceRatio ? (1 - surfaceRatio / imageRatio) / 2 : 0;
            float cropY = imageRatio < surfaceRatio ? (1 - imageRatio / surfaceRatio) / 2 : 0;
            for (int i = 0; i < texture.length; i += 2) {
                float cropU = swap ? cropY : cropX;
                float cropV = swap ? cropX : cropY;
                // Each coordinate is taken to be 0 or 1: a 0 becomes the crop, and any other value
                // becomes 1 minus the crop.
                texture[i] = texture[i] == 0f ? cropU : 1f - cropU;
                texture[i + 1] = texture[i + 1] == 0f ? cropV : 1f - cropV;
            }
        }
        mGLCubeBuffer = OpenGlUtils.toFloatBuffer(TextureRotationUtil.CUBE);
        mGLTextureBuffer = OpenGlUtils.toFloatBuffer(texture);
    }

    public FloatBuffer getmGLCubeBuffer() {
        return mGLCubeBuffer;
    }

    public FloatBuffer getmGLTextureBuffer() {
        return mGLTextureBuffer;
    }
}
