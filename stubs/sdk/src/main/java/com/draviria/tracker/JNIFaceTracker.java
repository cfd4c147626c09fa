// Stand-in for the face tracker's native (JNI) library: it has no detector, so it finds no face.
package com.draviria.tracker;

import android.content.Context;

import java.io.File;

/**
 * 原生人脸跟踪接口的替身：能读到模型目录时初始化成功，但没有检测器，每帧都报告 0 张脸
 */
public class JNIFaceTracker {
    private static final int KW_OK = 0;
    private static final int KW_FORMAT_RGBA = 0;
    private static final int KW_FORMAT_NV21 = 1;
    private static final int KW_E_OUT_OF_DATE = -1;
    private static final int KW_E_DETECTOR_LOADFAILED = -3;
    private static final int KW_E_WRONG_IMAGE_FORMAT = -6;
    private static final int KW_E_NO_DETECT_FACE = -8;
    private static boolean initialized;

    /**
     * 返回 KW_OK，模型目录不存在时返回 KW_E_DETECTOR_LOADFAILED，
     * 没有 license 时返回 KW_E_OUT_OF_DATE
     */
    public static int init(Context context, String modelPath, String license) {
        if (license == null || license.isEmpty()) {
            return KW_E_OUT_OF_DATE;
        }
        if (modelPath == null || !new File(modelPath).isDirectory()) {
            return KW_E_DETECTOR_LOADFAILED;
        }
        initialized = true;
        return KW_OK;
    }

    /**
     * 返回检测到的人脸数，未初始化或格式不对时返回错误码
     */
    public static int track(byte[] data, int pixelFormat, int mirror, int rotate, int width, int height,
                            float[] outX, float[] outY, int[] outRect, float[] outAngle, boolean[] outExpression) {
        if (!initialized) {
            return KW_E_NO_DETECT_FACE;
        }
        if (pixelFormat != KW_FORMAT_RGBA && pixelFormat != KW_FORMAT_NV21) {
            return KW_E_WRONG_IMAGE_FORMAT;
        }
        return 0;
    }

    public static void destory() {
        initialized = false;
    }
}
