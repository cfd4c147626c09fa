/*
 * Wraps one shared xUtils DbUtils handle for reading and saving Userinfo rows. getInstance always
 * calls initDB, and each data method calls it if the handle is still null; initDB fetches the
 * handle once and ensures the Userinfo table exists. Database errors are printed and swallowed, so
 * callers see null or no change rather than an exception.
 */
package com.lanririo.guimi.vo;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lanririo.guimi.util.DbUtil;

import java.util.List;

public class UserInfoDBManager {

    private UserInfoDBManager() {
    }

    private static class SimpleUserInfoManagerHolder {
        private static UserInfoDBManager INSTANCE = new UserInfoDBManager();
    }

    public static UserInfoDBManager getInstance() {
        initDB();
        return SimpleUserInfoManagerHolder.INSTANCE;
    }

    private static DbUtils dbUtils;

    public static void initDB() {
        if (dbUtils == null) {
            dbUtils = DbUtil.getDbUtils();
        }
        try {
            dbUtils.createTableIfNotExist(Userinfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public  List<Userinfo> getAllSavedSimpleUserInfo() {
        // Stays null if findAll throws, so callers must handle null as well as an empty list.
        List<Userinfo> list = null;
        if (dbUtils == null) {
            initDB();
        }
        try {
            list = dbUtils.findAll(Userinfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void saveUserInfo(Userinfo userinfo) {
        if (dbUtils == null) {
            initDB();
        }
        try {
            dbUtils.saveOrUpdate(userinfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void saveSimpleUserInfo(List<Userinfo> userinfoList) {
        if (dbUtils == null) {
            initDB();
        }
        try {
            dbUtils.saveAll(userinfoList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any of aiaiNum, nickName, picList, isVip or user_type differs; the first
     * argument's three string fields must be non-null because equals is called on them.
     */
    public boolean isNeedUpdate(Userinfo userinfo, Userinfo userinfo1) {
        return !userinfo.getAiaiNum().equals(userinfo1.getAiaiNum()) || !userinfo.getNickName().equals(userinfo1.getNickName())
                || !userinfo.getPicList().equals(userinfo1.getPicList()) || userinfo.getIsVip() != userinfo1.getIsVip() || userinfo.getUser_type() != userinfo1.getUser_type();
    }

}
