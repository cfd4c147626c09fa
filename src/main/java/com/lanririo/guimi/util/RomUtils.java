/*
 * Detects the MIUI version through a getprop shell call, checks whether the app may draw overlay
 * windows, and opens the MIUI permission editor for this app. openPermissionEditor picks the
 * editor screen from getMiuiVersion and isMiuiV6OrLater, then launches it only after
 * isIntentAvailable finds a matching activity. On KitKat and later, isOverlayAllowed delegates to
 * checkOpAllowed, which calls AppOpsManager.checkOp by reflection and treats any failure as not
 * allowed.
 */
package com.lanririo.guimi.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.widget.Toast;

import com.lanririo.guimi.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class RomUtils {
    /**
     * Return the miui version name.
     *
     * @return miui
     */
    public static String getMiuiVersion() {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");

            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first line of getprop output is used; readLine yields null when there is no
            // output, and an IOException also yields null.
            line = input.readLine();
            input.close();
            LogUtils.info("RomUtils", "miui version:" + line);
            return line;
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isOverlayAllowed(Context context) {
        // Starts as allowed; only the pre-KitKat branch can clear it, when the flag bit is absent.
        boolean ret = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//Android 4.4(KITKAT) AppOpsManager Brought
            // 24 = AppOpsManager.OP_SYSTEM_ALERT_WINDOW (hidden API)
            ret = checkOpAllowed(context, 24);
        } else {
            /*
             * Pre-KitKat devices decide from the application info flags
             * whether the application may display an overlay view.
             */
            if ((context.getApplicationInfo().flags & 0x8000000) == 0) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Checks if the app has permission to draw overlay views.
     */
    @TargetApi(19)
    public static boolean checkOpAllowed(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager)
                    context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class clazz = AppOpsManager.class;
                // The method is looked up by its (int, int, String) signature; the uid passed is
                // Binder.getCallingUid(), which outside an incoming binder call is this process's
                // own uid.
                Method dispatchMethod = clazz.getMethod("checkOp",
                        new Class[]{int.class, int.class, String.class});
                // checkOp is invoked by reflection
                int result = (int) dispatchMethod.invoke(manager, op, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
                if (result == AppOpsManager.MODE_ALLOWED) {
                    LogUtils.info("RomUtils", "OP_SYSTEM_ALERT_WINDOW is allowed");
                    return true;
                } else {
                    LogUtils.info("RomUtils", "OP_SYSTEM_ALERT_WINDOW is not allowed");
                    return false;
                }
            } catch (Exception e) {
                // Any reflection or invocation failure falls through to the final return false.
                e.printStackTrace();
            }
        } else {
            LogUtils.info("RomUtils", "Below API 19 cannot invoke!");
        }
        LogUtils.info("RomUtils", "OP_SYSTEM_ALERT_WINDOW is not allowed");
        return false;
    }

    public static void openPermissionEditor(Context context) {
        Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        String miuiVersion = getMiuiVersion();
        // V5 targets a settings component and passes the app uid, while V6 and later target the
        // security center and pass the package name; any other value, including null, only shows a
        // toast.
        if ("V5".equals(miuiVersion)) {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            localIntent.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
            localIntent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
        } else if (isMiuiV6OrLater(miuiVersion)) {
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", context.getPackageName());
        } else {
            Toast.makeText(context, R.string.permission_please_open_float_window, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isIntentAvailable(context, localIntent)) {
            // With a non-Activity context nothing is started, even when the intent resolves.
            if (context instanceof Activity) {
                ((Activity) context).startActivity(localIntent);
            }
        } else {
            LogUtils.warn("RomUtils", "Intent is not available!");
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (intent != null) {
            final PackageManager pm = context.getPackageManager();
            // True when at least one activity resolves the intent.
            return pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES).size() > 0;
        }
        return false;
    }

    private static boolean isMiuiV6OrLater(String miuiVersion) {
        if (miuiVersion == null || miuiVersion.length() < 2) {
            return false;
        }

        // Drops the leading character, so "V12" gives 12 and returns true; a suffix that is not an
        // integer makes parseInt throw NumberFormatException.
        int versionNumber = Integer.parseInt(miuiVersion.substring(1));
        return versionNumber >= 6;
    }
}
