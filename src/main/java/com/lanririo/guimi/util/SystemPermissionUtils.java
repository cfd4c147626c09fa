/*
 * Covers both ends of the runtime permission flow: one check asks the platform before a request,
 * the other reads the results array handed back afterwards.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Whether the app holds the permissions it asks for.
 */
public class SystemPermissionUtils {

    /**
     * Stops at the first permission that is not granted. An empty array yields true, because
     * nothing is missing.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every permission of a request was granted.
     */
    public static boolean isAllGranted(int[] grantResults) {
        // Unlike hasPermissions, a missing or empty result never counts as granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
