/*
 * Logging helpers for GL state; both need a GL context current on the calling thread.
 */
package com.draviria.tracker.utils;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GL 调试工具
 */
public class GlUtil {
    private static final String TAG = "GlUtil";

    public static void checkGlError(String op) {
        // glGetError returns one pending error per call, so a single check may leave other errors
        // queued.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static void logVersionInfo() {
        Log.i(TAG, "vendor  : " + GLES20.glGetString(GLES20.GL_VENDOR));
        Log.i(TAG, "renderer: " + GLES20.glGetString(GLES20.GL_RENDERER));
        Log.i(TAG, "version : " + GLES20.glGetString(GLES20.GL_VERSION));
    }
}
