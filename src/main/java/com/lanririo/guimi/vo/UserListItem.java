/*
 * Turns a JSON array from the server into list entries that are either users or ads, with a second
 * parser whose page code picks how much of each user is filled in. Each entry's dataType string
 * decides whether userInfo or adsInfo is set, and equals and hashCode branch on the same string.
 */
package com.lanririo.guimi.vo;

import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListItem implements Serializable {

    /**
     * The PAGE_ constants are the values that parseJsonObjectSpecial's page argument switches on.
     */
    public static final int PAGE_MY_FOLLOW = 1;// 我的关注人列表
    public static final int PAGE_LIKE_FEED = 2;// 喜欢的视频的用户列表
    public static final int PAGE_BE_FOLLOW = 3;// 关注"自己"的粉丝列表
    public static final int PAGE_BE_LIKE = 4;
    /**
     * Starts as "-1", which matches neither TYPE_USER nor TYPE_ADS; both parsers overwrite it, and
     * an empty type becomes TYPE_USER.
     */
    public String dataType = "-1";
    public static final String TYPE_USER = "1";
    public static final String TYPE_ADS = "2";
    public Ads adsInfo;
    public Userinfo userInfo;
    /**
     * Set only by parseJsonObjectSpecial: true just when is_group_member is the number 1, and
     * false when the key is absent or holds any other value.
     */
    public boolean isGroupMember;
    public String visitedTime;


    /**
     * Returns an empty list for a null array. Each element has its own try, so a non-object
     * element (null here, then failing on optString) or a failed fill is logged and skipped while
     * the rest still parse. Entries whose type is neither "1" nor "2" are dropped.
     */
    public static List<UserListItem> parseJsonObject(JSONArray json) {
        List<UserListItem> result = new ArrayList<UserListItem>();
        if (json == null)
            return result;
        for (int i = 0; i < json.length(); i++) {
            try {
                JSONObject jsonObject = json.optJSONObject(i);
                UserListItem userListItem = new UserListItem();
                // A missing data_type key gives optString's empty string, so the check below turns
                // the entry into a user.
                userListItem.dataType = jsonObject.optString("data_type");
                if (!StringUtils.isNotEmpty(userListItem.dataType)) {
                    userListItem.dataType = TYPE_USER;
                }
                if (TYPE_USER.equals(userListItem.dataType)) {
                    Userinfo userinfo = new Userinfo();
                    UserDao.fillUserWithDefaults(jsonObject, userinfo);
                    userListItem.userInfo = userinfo;
                    result.add(userListItem);
                } else if (TYPE_ADS.equals(userListItem.dataType)) {
                    userListItem.adsInfo = Ads.parseJsonToAds(jsonObject);
                    result.add(userListItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Unlike parseJsonObject, this skips null elements before parsing and also reads visited_time
     * and is_group_member.
     */
    public static List<UserListItem> parseJsonObjectSpecial(JSONArray json, int page) {
        List<UserListItem> result = new ArrayList<UserListItem>();
        if (json == null)
            return result;
        for (int i = 0; i < json.length(); i++) {
            try {
                JSONObject jsonObject = json.optJSONObject(i);
                if (null == jsonObject) {
                    continue;
                }
                LogUtils.debug("bbb", jsonObject.toString());
                UserListItem userListItem = new UserListItem();
                if (jsonObject.has("data_type")) {
                    userListItem.dataType = jsonObject.optString("data_type");
                } else {
                    userListItem.dataType = "";
                }
                userListItem.visitedTime = jsonObject.optString("visited_time");
                if (!StringUtils.isNotEmpty(userListItem.dataType)) {
                    userListItem.dataType = TYPE_USER;
                }

                userListItem.isGroupMember = false;
                if (jsonObject.has("is_group_member")) {
                    userListItem.isGroupMember = jsonObject.optInt("is_group_member") == 1;
                }
                if (TYPE_USER.equals(userListItem.dataType)) {
                    Userinfo userinfo = new Userinfo();
                    // Page 1 uses fillFollowUser, page 2 uses fillUserBrief, and pages 3 and 4 use
                    // fillUserWithDefaults. Any other page leaves the Userinfo unfilled, but the
                    // entry is still added to the result.
                    switch (page) {
                        case PAGE_MY_FOLLOW:
                            UserDao.fillFollowUser(jsonObject, userinfo);
                            break;
                        case PAGE_LIKE_FEED:
                            UserDao.fillUserBrief(jsonObject, userinfo);
                            break;
                        case PAGE_BE_FOLLOW:
                        case PAGE_BE_LIKE:
                            UserDao.fillUserWithDefaults(jsonObject, userinfo);
                            break;
                    }
                    userListItem.userInfo = userinfo;
                    result.add(userListItem);
                } else if (TYPE_ADS.equals(userListItem.dataType)) {
                    userListItem.adsInfo = Ads.parseJsonToAds(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o instanceof UserListItem) {
            UserListItem that = (UserListItem) o;
            // Two users are equal when their aiai numbers match, and two ads when their ids match.
            // A user never equals an ad, and an entry of any other type equals only itself.
            if (TYPE_USER.equals(dataType) && TYPE_USER.equals(that.dataType)) {
                return that.userInfo.getAiaiNum().equals(userInfo.getAiaiNum());
            }
            if (TYPE_ADS.equals(dataType) && TYPE_ADS.equals(that.dataType)) {
                return that.adsInfo.id.equals(adsInfo.id);
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;

        // Mixes in the type first, then the user's or ad's own hash when it is non-null, so a null
        // payload hashes by type alone.
        result = 31 * result + dataType.hashCode();

        if (TYPE_USER.equals(dataType)) {
            if (userInfo != null) {
                result = 31 * result + userInfo.hashCode();
            }
        }
        if (TYPE_ADS.equals(dataType)) {
            if (adsInfo != null) {
                result = 31 * result + adsInfo.hashCode();
            }
        }

        return result;
    }

}
