/*
 * Describes one advertisement entry and turns server JSON into it, either a whole array through
 * phraseJsonToAdsList or a single object through parseJsonToAds. The constants give the jump
 * kinds, in-app link strings and ad slot codes that the fields can hold. Unparsed text fields are
 * null, except id, which starts at "-1", and desc, which starts with a placeholder.
 */
package com.lanririo.guimi.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ads implements Serializable {
    public static final int WISHING_TO_URL = 1;
    public static final int WISHING_TO_TREASURE_FROM_ID = 2;
    public static final int WISHING_TO_TREASURE_FROM_FIGHT_ID = 3;
    public final static int JUMP_STAGING_MALL_GOOD_FROM_ID=4;


    public static final String TO_CSMALL_GOOD_DETAIL_PREFIX="aifunsaiai://jumpto.csmall.goods";
    public static final String TO_SHOP="aifunsaiai://jumpto.shop";
    public static final String TO_PLAY="aifunsaiai://jumpto.play";
    public static final String TO_ME="aifunsaiai://jumpto.me";
    public static final String TO_MESSAGE="aifunsaiai://jumpto.message";
    public static final String TO_HELP="aifunsaiai://jumpto.help";


    public static final int TYPE_NEW = 0;
    public static final int TYPE_RECOMMEND = 1;
    public static final int TYPE_FOLLOWER = 2;
    public static final int TYPE_FRIEND_CIRCLE = 8;
    public static final int TYPE_CIRCLE = 3;
    public static final int TYPE_MALE = 6;
    public static final int TYPE_FEMALE = 5;
    public static final int TYPE_FEEDS = 7;
    public static final int TYPE_TOP_LIST = 9;
    public static final int TYPE_GROUP = 10;
    public static final int TYPE_DISCOVER = 11; //发现页面广告图
    public static final int TYPE_CIRCLE_FEED = 12; //圈子详情页面 推荐的圈子广告

    public static final int TYPE_WELCOME = 4;
    /**
     * Starts as "-1", so hashCode has a non-null id before parsing. Both parsers replace it
     * through optString, which returns an empty string rather than null for a missing key.
     */
    public String id = "-1";
    public String type;
    public String picUrl;
    public int adDuration;
    public String toUrl;
    public String isDelete;
    public String createTime;
    public String modifyTime;
    public String desc = "no description";
    public int toUrlType = 0;
    public String treasureJumpValue;
    public int treasureJumpType = 0;

    /**
     * Returns an empty list for a null or empty array. Unlike parseJsonToAds, this reads the link
     * from "jump_value" rather than "ad_url" and also fills the treasure jump fields, so toUrl and
     * treasureJumpValue end up holding the same string.
     */
    public static List<Ads> phraseJsonToAdsList(JSONArray array) {
        List<Ads> list = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                Ads ad = new Ads();
                JSONObject jsonObject = array.optJSONObject(i);
                ad.id = jsonObject.optString("ad_id");
                ad.type = jsonObject.optString("ad_type");
                ad.picUrl = jsonObject.optString("ad_pic");
                ad.adDuration = jsonObject.optInt("ad_time");
                ad.toUrl = jsonObject.optString("jump_value");
                ad.isDelete = jsonObject.optString("is_del");
                ad.createTime = jsonObject.optString("create_time");
                ad.modifyTime = jsonObject.optString("modify_time");
                ad.desc = jsonObject.optString("ad_description");
                ad.toUrlType = jsonObject.optInt("url_type");
                // The has checks keep the defaults, 0 and null, when the keys are absent.
                if (jsonObject.has("jump_type")) {
                    ad.treasureJumpType = jsonObject.optInt("jump_type");
                }
                if (jsonObject.has("jump_value")) {
                    ad.treasureJumpValue = jsonObject.optString("jump_value");
                }
                list.add(ad);
            }
        }
        return list;
    }

    /**
     * Does not read jump_type or jump_value, so treasureJumpType stays 0 and treasureJumpValue
     * stays null. Any other missing key gives an empty string or 0.
     */
    public static Ads parseJsonToAds(JSONObject jsonObject) {
        Ads ad = new Ads();
        ad.id = jsonObject.optString("ad_id");
        ad.type = jsonObject.optString("ad_type");
        ad.picUrl = jsonObject.optString("ad_pic");
        ad.adDuration = jsonObject.optInt("ad_time");
        ad.toUrl = jsonObject.optString("ad_url");
        ad.isDelete = jsonObject.optString("is_del");
        ad.createTime = jsonObject.optString("create_time");
        ad.modifyTime = jsonObject.optString("modify_time");
        ad.desc = jsonObject.optString("ad_description");
        ad.toUrlType = jsonObject.optInt("url_type");
        return ad;
    }
    @Override
    public int hashCode() {
        return id.hashCode()+527;
    }

}
