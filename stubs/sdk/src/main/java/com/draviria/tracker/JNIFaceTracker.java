// Stand-in for the face tracker's native (JNI) library and its licence check: the check always
// refuses, so the tracker never starts and finds no face.
package com.draviria.tracker;

import android.content.Context;

/**
 * 原生人脸跟踪接口的替身：license 校验总是拒绝，初始化总是失败，跟踪时报告未检测到人脸
 */
public class JNIFaceTracker {
    private static final int KW_E_OUT_OF_DATE = -1;
    private static final int KW_E_NO_DETECT_FACE = -8;

    /**
     * 无论给的是什么 license 都拒绝，返回 KW_E_OUT_OF_DATE
     */
    public static int init(Context context, String modelPath, String license) {
        return KW_E_OUT_OF_DATE;
    }

    /**
     * 跟踪器从未初始化成功，总是返回 KW_E_NO_DETECT_FACE
     */
    public static int track(byte[] data, int pixelFormat, int mirror, int rotate, int width, int height,
                            float[] outX, float[] outY, int[] outRect, float[] outAngle, boolean[] outExpression) {
        return KW_E_NO_DETECT_FACE;
    }

    public static void destory() {
    }
}
