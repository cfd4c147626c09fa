/*
 * Checks the running Android API level, here whether it is KitKat (API 19) or later.
 */
package com.lanririo.guimi.util;

import android.os.Build;

/**
 * What the Android version of the phone offers.
 */
public class SdkUtils {

    /**
     * Animator.pause() and resume() exist from KitKat on.
     */
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
