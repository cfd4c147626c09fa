/*
 * Hands asset image loading to OpenGlUtils.getImageFromAssetsFile, so decoding and error handling
 * are whatever that method does.
 */
package com.draviria.tracker.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.draviria.filter.utils.OpenGlUtils;

/**
 * assets 读取
 */
public class AssetsUtils {
    /**
     * 读不到返回 null
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        return OpenGlUtils.getImageFromAssetsFile(context, fileName);
    }
}
