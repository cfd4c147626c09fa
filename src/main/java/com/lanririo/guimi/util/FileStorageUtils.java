/*
 * Gives the api and mix_music subfolders of the cache directory, preferring external storage. Each
 * folder is created on first request, so callers can write into it directly.
 */
package com.lanririo.guimi.util;

import android.content.Context;

import java.io.File;

/**
 * The cache folders of the API answers and of the music for short videos.
 */
public class FileStorageUtils {

    private static File dir(Context context, String name) {
        File dir = new File(FileUtils.getCacheDirectory(context, true), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getApiCacheDir(Context context) {
        return dir(context, "api");
    }

    public static File getMixMusicCacheDir(Context context) {
        return dir(context, "mix_music");
    }
}
