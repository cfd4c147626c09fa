/*
 * Keeps a boot timestamp string, loaded once from preferences under "install_app", replaces it
 * with a server-supplied timestamp, and attaches it to outgoing request maps as "boot_time"; it
 * also formats the package's first-install time. updateBootTime and putBootTime share the static
 * bootTime, so a server value stored by the former is what the latter sends afterwards.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lanririo.guimi.GuimiApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * 审核版本相关工具类
 */

public class ReviewUtil {

    /**
     * Read only at class initialization; after that, changes come through updateBootTime, which
     * writes this field and the preference together.
     */
    private static String bootTime = PrefUtils.getString("install_app", "");

    private static boolean hasBootTime() {
        return !StringUtils.isEmpty(bootTime);
    }

    public static void updateBootTime(JSONObject result) {
        getFirstInstallTime(GuimiApplication.getInstance());
        // The server timestamp is adopted only when a non-empty value is already held, so with an
        // empty preference this method never stores anything.
        if (hasBootTime()) {
            try {
                if (result.has("result")) {
                    JSONObject realResult = result.optJSONObject("result");
                    boolean hasTime = realResult.has("timestamp");
                    if (hasTime) {
                        bootTime = realResult.optString("timestamp");
                        //保存服务端返回的时间戳
                        PrefUtils.putString("install_app", bootTime);
                    }
                }
            } catch (NullPointerException e) {

            } catch (Exception e) {
            }

        }
    }

    /**
     * 附带首次启动时间
     */
    public static void putBootTime(Map jsonData) {
        if (hasBootTime()) {
            jsonData.put("boot_time", bootTime);
        }
    }

    /**
     * 返回应用首次安装时间，格式为 yyyy-MM-dd HH:mm:ss
     */
    public static String getFirstInstallTime(Context activity) {
        String packageName = activity.getPackageName();
        long firstInstallTime = 0;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                    packageName, 0);
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date resultdate = new Date(firstInstallTime);
        // If the package lookup failed, firstInstallTime stays 0 and the result is the epoch in
        // the device's default time zone, for example 1970-01-01 00:00:00 under UTC.
        return dateFormat.format(resultdate);
    }
}
