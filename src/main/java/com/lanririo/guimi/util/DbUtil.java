/*
 * Lazily opens one shared xUtils database named xUtils.db at version 71, checking twice, once
 * outside and once inside a lock on the class, before creating it. Its upgrade listener rebuilds
 * the AccountInfo table while keeping one account row.
 */
package com.lanririo.guimi.util;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.obj.AccountInfo;

/**
 * 数据库工具类，使用xUtil
 */
public class DbUtil {

    private static DbUtils dbUtils;

    /**
     * 获取DbUtils
     */
    public static DbUtils getDbUtils() {
        if (dbUtils == null) {
            synchronized (DbUtil.class) {
                if (dbUtils == null) {
                    dbUtils = DbUtils.create(GuimiApplication.getInstance(), "xUtils.db", 71, new DbUtils.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
                            // Any upgrade to version 71 starts below 72, so this runs on every
                            // upgrade. The first AccountInfo row is read, the table is dropped and
                            // recreated from the current class, and that row is saved back. Other
                            // rows are lost, and a DbException is only printed.
                            if (oldVersion < 72) {
                                try {
                                    AccountInfo accountInfo = db.findFirst(AccountInfo.class);
                                    db.dropTable(AccountInfo.class);
                                    db.createTableIfNotExist(AccountInfo.class);
                                    if (accountInfo != null) {
                                        db.save(accountInfo);
                                    }
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
                }
            }
        }
        return dbUtils;
    }
}
