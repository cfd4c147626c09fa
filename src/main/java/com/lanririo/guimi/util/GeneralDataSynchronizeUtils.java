/*
 * Lazily created singleton, built through a holder class, that throttles refreshing of the user's
 * remark data to once per 4,320,000 ms (72 minutes), measured from a time kept in preferences.
 */
package com.lanririo.guimi.util;

import com.lanririo.guimi.vo.NicknameRemarkManager;

/**
 * 通用信息同步
 */
public class GeneralDataSynchronizeUtils {

    private GeneralDataSynchronizeUtils() {
    }

    private static class GeneralDataUtilsHolder {
        private static final GeneralDataSynchronizeUtils INSTANCE = new GeneralDataSynchronizeUtils();
    }

    public static GeneralDataSynchronizeUtils getInstance() {
        return GeneralDataUtilsHolder.INSTANCE;
    }

    public void synchronizeData() {

        long lastTime = PrefUtils.getLong("last_synchronize_time", 0L);

        if (System.currentTimeMillis() - lastTime > 4320000L) {
            LogUtils.info("sss", "synchronizeData : true");
            // The timestamp is stored before the fetch is requested; a missing entry reads as 0,
            // so the first call always runs.
            PrefUtils.putLong("last_synchronize_time", System.currentTimeMillis());
            NicknameRemarkManager.getInstance().getMyRemarksInfo(true);//同步备注数据
        }
    }

}
