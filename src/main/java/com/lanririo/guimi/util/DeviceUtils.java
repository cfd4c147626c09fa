package com.lanririo.guimi.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * 功能：设备信息获取工具类。
 */
public class DeviceUtils {

    public static final String TAG = DeviceUtils.class.getSimpleName();
    static String model = Build.MODEL;
    static String manufacturer = Build.MANUFACTURER;

    /**
     * 判断是否是魅族系统
     *
     * @return
     */
    public static boolean isMeizu() {
        // The check is case-sensitive and matches "Meizu" anywhere in the manufacturer name.
        return manufacturer != null && manufacturer.contains("Meizu");
    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, or 1 if failed to get result
     */
    public static int getCpuCount() {
        // Before API 10 (GINGERBREAD_MR1) the result is always 1.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            return 1;
        }
        //Private Class to display only CPU devices in the directory listing
        class CpuFileFilter implements java.io.FileFilter {
            @Override
            public boolean accept(File pathname) {
                //Check if filename is "cpu", followed by a single digit number
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }

        // If listFiles returns null, files.length throws a NullPointerException, which is caught
        // here and gives 1.
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFileFilter());
            //Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            //Default to return 1 core
            return 1;
        }
    }

    /**
     * Returns the Intent to allow user to enable Draw Over Other Apps permission
     */
    public static Intent getOverlayPermissionIntent(Context context) {

        // The Settings action exists only from API 23 on.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        return intent;
    }

    /**
     * 获取品牌
     *
     * @return
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * sdk版本号
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    static {
        isMeizu();
    }

    private static String[] romBrands = new String[]{
            "letv"};
    private static String[] letvSafePackages = new String[]{
            "com.letv.android.letvsafe"};
    private static String[] letvPermissionActivities = new String[]{
            "com.letv.android.letvsafe.PermissionAndApps"};
}
