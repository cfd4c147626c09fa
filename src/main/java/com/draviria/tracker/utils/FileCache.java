/*
 * Mirrors an assets path onto storage by recursion: a path that lists children is treated as a
 * directory and created, and any other path is copied as a file.
 */
package com.draviria.tracker.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 assets 里的目录复制到磁盘，已存在且大小相同的文件跳过
 */
public class FileCache {
    public static void copyFilesFassets(Context context, String assetsPath, String savePath) {
        try {
            String[] names = context.getAssets().list(assetsPath);
            // An empty directory lists no children, so it falls through and is opened as a file,
            // and the resulting IOException is only logged.
            if (names != null && names.length > 0) {
                new File(savePath).mkdirs();
                for (String name : names) {
                    // Each child call has its own catch, so one failed file does not stop its
                    // siblings.
                    copyFilesFassets(context, assetsPath + "/" + name, savePath + "/" + name);
                }
                return;
            }
            File out = new File(savePath);
            try (InputStream is = context.getAssets().open(assetsPath)) {
                // Skips the copy when the existing file's length equals available() on the freshly
                // opened stream; otherwise the file is overwritten.
                if (out.exists() && out.length() == is.available()) {
                    return;
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = is.read(buffer)) != -1) {
                        os.write(buffer, 0, count);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("FileCache", "copy " + assetsPath + " failed:" + e);
        }
    }
}
