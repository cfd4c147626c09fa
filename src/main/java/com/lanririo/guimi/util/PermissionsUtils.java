/*
 * Runtime permission helpers: one picks an explanation string for a permission, and the other
 * checks whether every permission in an array is already granted.
 */
package com.lanririo.guimi.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.lanririo.guimi.R;

public class PermissionsUtils {

    public static String getPermissionTip(Context context, String permissions) {
        // The generic tip is the fallback for any permission other than storage write, camera or
        // audio recording.
        String permissionTips = context.getString(R.string.wl_permission_tips);

        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions)) {
            permissionTips = context.getString(R.string.wl_perimiss_note_storage);
        } else if (Manifest.permission.CAMERA.equals(permissions)) {
            permissionTips = context.getString(R.string.wl_perimiss_note_camera);
        } else if (Manifest.permission.RECORD_AUDIO.equals(permissions)) {
            permissionTips = context.getString(R.string.wl_perimiss_note_microphone);
        }

        return permissionTips;
    }


    /**
     * 检查权限
     *
     * @param context
     * @param permissions         需要检查的权限组
     * @return 是否得到全部权限的授予 如果为true则为得到权限授予否则未授权
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        final int[] permissionArr = new int[permissions.length];
        boolean permissionsGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            // Below API 23 permissions are granted at install time, so the loop treats each one as
            // granted and the method returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                permissionArr[i] = 0;
                permissionsGranted = false;
                // Returns false at the first permission that is not granted, without checking the
                // rest; an empty array returns true.
                return permissionsGranted;
            } else {
                permissionArr[i] = 1;
            }
        }
        return permissionsGranted;
    }
}
