/*
 * Keeps a single shared map from cache key to downloaded file path for files under the xaa_video
 * folder on external storage. runInit(1) must run first: it creates the folder, or loads the map
 * from config.txt in it. After a download, runEvict(1) drops files once the folder grows past
 * maxSize, and runSave(1) writes the map back. Any other action code does nothing.
 */
package com.lanririo.guimi.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DiskLruCache {

    /**
     * The holder class delays creating the instance until getInstance first touches it.
     */
    private static class DiskLruCacheHolder {
        private static final DiskLruCache instance = new DiskLruCache();
    }

    private DiskLruCache() {
    }

    public static DiskLruCache getInstance() {
        return DiskLruCacheHolder.instance;
    }

    private final String cacheDir = Environment.getExternalStorageDirectory() + "/xaa_video";
    private final int maxSize = 200;
    /**
     * Stays null until runInit(1); runEvict(1) and the download listener rely on that having run.
     */
    LinkedHashMap<String, String> cache;


    public void runInit(int action) {
        switch (action) {
            case 1:
                initCache();
                break;
            default:
                break;
        }
    }

    public void runSave(int action) {
        switch (action) {
            case 1:
                saveConfig();
                break;
            default:
                break;
        }
    }

    private void saveConfig() {
        if (cache != null) {
            FileUtils.writeStringToFile(serialize(cache), new File(cacheDir + "/config.txt"));
        }
    }

    private void initCache() {
        // Access order puts the least recently read or written entry first in iteration. This map
        // is kept only when the folder is new.
        cache = new LinkedHashMap<String, String>(0, .7f, true);
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        } else {
            // An empty or missing config makes parse return null, and the code falls back to a
            // fresh access-ordered map.
            cache = parse(FileUtils.readTextFile(cacheDir + "/config.txt"));
            if (cache == null) {
                cache = new LinkedHashMap<String, String>(0, .7f, true);
            }else{
                LogUtils.info("sss","DiskLruCache shortVideoCache : "+cache.toString());
            }
        }
    }

    final void runEvict(int action) {
        switch (action) {
            case 1:
                if (FileUtils.getFileSize(cacheDir, 3) - maxSize > 0) {
                    // Removes a quarter of the entries, rounded down, and deletes each one's file
                    // from disk: 10 entries remove 2, and fewer than 4 remove none.
                    int num = cache.size() / 4;
                    // 按访问顺序移除最久未用的四分之一缓存
                    Iterator<Map.Entry<String, String>> iterator = cache.entrySet().iterator();
                    while (num > 0 && iterator.hasNext()) {
                        Map.Entry<String, String> imapEntry = iterator.next();
                        FileUtils.deleteFileByPath(imapEntry.getValue());
                        iterator.remove();
                        num--;
                    }
                }
                break;
            default:
                break;
        }
    }

    private String serialize(LinkedHashMap<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Each entry becomes "key:value;". For example, k1 → /a/b.mp4 gives "k1:/a/b.mp4;".
            builder.append(entry.getKey()).append(":").append(entry.getValue()).append(";");
        }
        return builder.toString();
    }

    private LinkedHashMap<String, String> parse(String s) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        if (TextUtils.isEmpty(s)) {
            return null;
        } else {
            String entries[] = s.split(";");
            for (int i = 0; i < entries.length; i++) {
                String pair[] = entries[i].split(":");
                // A segment that does not split into exactly two parts is skipped, for example a
                // value that contains a colon.
                if (pair.length == 2) {
                    linkedHashMap.put(pair[0], pair[1]);
                }
            }
        }
        return linkedHashMap;

    }
}
