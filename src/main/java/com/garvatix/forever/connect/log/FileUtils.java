package com.garvatix.forever.connect.log;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class FileUtils {
    /**
     * Returns application cache directory. If preferExternal is set, the card is mounted and the app has
     * appropriate permission, the external cache directory is used (and created if missing). Else -
     * Android defines cache directory on device's file system, with a fixed path as last resort.
     *
     * @param context Application context
     * @param preferExternal whether the external cache directory should be tried first
     * @return Cache {@link File directory}.
     */
    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File appCacheDir = null;
        // External cache is used only when storage is mounted and usable; otherwise falls back to
        // internal cache, then to a fixed path under /data/data.
        if (preferExternal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && canUseExternalStorage(context)) {
            appCacheDir = getExternalCacheDirectory(context);
        }
        if (appCacheDir == null) {
            appCacheDir = context.getCacheDir();
        }
        if (appCacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            Log.w("file", String.format("Can't define system cache directory! '%s' will be used.", cacheDirPath));
            appCacheDir = new File(cacheDirPath);
        }
        return appCacheDir;
    }

    /**
     * From KITKAT on, the app-specific external cache needs no WRITE_EXTERNAL_STORAGE permission,
     * so the check applies only to older releases.
     */
    private static boolean canUseExternalStorage(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || context.checkCallingOrSelfPermission
                (Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private static File getExternalCacheDirectory(Context context) {
        File dataDir = context.getExternalCacheDir();
        if (dataDir != null && !dataDir.exists()) {
            dataDir.mkdir();
        }
        return dataDir;
    }

    /**
     * The directory is not created here; callers such as writeLine must create it.
     */
    public static File getLongConnectionDir(Context context) {
        return new File(getCacheDirectory(context, true), "longConnection");
    }
}
