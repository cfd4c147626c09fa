/*
 * Static holder for the application context and the resource paths derived from it. init must run
 * first, because getBasePath dereferences context.
 */
package com.draviria.tracker.common;

import android.content.Context;

import java.io.File;

/**
 * 人脸跟踪库的全局配置：上下文、调试开关、贴纸和滤镜资源的存放位置
 */
public class Config {
    public static boolean isDebug = false;
    /**
     * 跟踪模式
     */
    public static int TRACK_MODE = 0;
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context rather than the passed one, so the static field does not
        // hold on to an Activity.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 资源根目录：应用外部文件目录下的 kiwi，没有外部存储时用内部文件目录
     */
    private static String getBasePath() {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // Example: an external dir of /x/files gives /x/files/kiwi, stickers in
        // /x/files/kiwi/sticker and the config at /x/files/kiwi/sticker/StickerConfig.json.
        return dir.getAbsolutePath() + File.separator + "kiwi";
    }

    public static String getStickerPath() {
        return getBasePath() + File.separator + "sticker";
    }

    public static String getStickerConfigPath() {
        return getStickerPath() + File.separator + "StickerConfig.json";
    }

    public static String getFilterConfigPath() {
        return getBasePath() + File.separator + "filter" + File.separator + "FilterConfig.json";
    }
}
