/*
 * Singleton for the global-message animation interval, kept in a static field so every caller
 * shares one value.
 */
package com.lanririo.guimi;

public class DataCache {
    private static class DataCacheHolder {
        public static final DataCache instance = new DataCache();
    }

    private DataCache() {
    }

    public static DataCache getInstance() {
        return DataCacheHolder.instance;
    }


    // 全局消息的显示动画出现的时间间隔，上限30秒，下限500毫秒
    private static int globalMsgAniIntervalTime = 10000; // 默认10秒

    public int getGlobalMsgAniIntervalTime() {
        return globalMsgAniIntervalTime;
    }

    /**
     * Bounds are exclusive: 500, 30000 and 40000 are ignored and keep the prior value, while 20000
     * is stored.
     */
    public void setGlobalMsgAniIntervalTime(int msGlobalMsgAniIntervalTime) {
        if (msGlobalMsgAniIntervalTime > 500 && msGlobalMsgAniIntervalTime < 30000)
            DataCache.globalMsgAniIntervalTime = msGlobalMsgAniIntervalTime;
    }
}
