/*
 * Wraps OpenGlUtils.loadTexture with the last argument fixed to false and returns the texture id
 * it produces.
 */
package com.draviria.tracker.gles;

import android.graphics.Bitmap;

import com.draviria.filter.utils.OpenGlUtils;

/**
 * 位图生成纹理，usedTexId 为 -1 时新建，否则更新该纹理
 */
public class LoadTextureUtils {
    public static int loadTexture(Bitmap bitmap, int usedTexId) {
        return OpenGlUtils.loadTexture(bitmap, usedTexId, false);
    }
}
