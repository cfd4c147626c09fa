/*
 * Holds only the parameter object for the thumbnail memory cache.
 */
package com.lanririo.guimi.video.util;

/**
 * Settings of the thumbnail cache of the video picker.
 */
public class ImageCache {

    public static class ImageCacheParams {
        /**
         * 5120 KB, used whenever setMemCacheSizePercent is not called.
         */
        private static final int DEFAULT_MEM_CACHE_SIZE_KB = 1024 * 5;

        public int memCacheSize = DEFAULT_MEM_CACHE_SIZE_KB;

        /**
         * The memory cache gets this share (0.01 to 0.8) of the memory the app may use, in KB.
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
            }
            // maxMemory is in bytes, so dividing by 1024 gives KB. For example, 0.25 of a
            // 268435456-byte heap gives 65536.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
