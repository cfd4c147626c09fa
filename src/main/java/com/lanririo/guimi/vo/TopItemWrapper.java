/*
 * Represents a leaderboard row that is either a title header or a ranked user entry, with mType
 * telling the adapter which layout to use. parseFromJson reads one JSON object into a content row
 * whose user fields are filled by UserDao, and parseFromJsonArray repeats this for each element.
 * Title rows are built directly with the five-argument constructor.
 */
package com.lanririo.guimi.vo;

import com.lanririo.guimi.dao.UserDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜 封装类，主要就是为了展示 title 和 cotent item 不同布局类型
 */
public class TopItemWrapper {

    public static final int TYPE_CONTENT = 0;
    public static final int TYPE_TITLE = 1;


    public int mType;//属于那种布局类型 0 或 1
    public String mRuleUrl;

    public int mId;
    public String mTitle;

    //下面的属于 0
    public int mRank;
    public Userinfo mUserinfo;

    public int showType;//展示类型
    public int diff;

    public int mVoicePrice;
    public String mVoicGiftName;

    /**
     * Builds a header row; mRank and mUserinfo stay unset.
     */
    public TopItemWrapper(int id,String title,String rule_url,int showType,int diff){
        this.mId = id;
        this.mTitle = title;
        this.mRuleUrl = rule_url;
        this.mType = TYPE_TITLE;
        this.diff = diff;
        this.showType = showType;
    }

    /**
     * diff comes from top_diff in parseFromJson, so that server value decides whether voice
     * details are shown.
     */
    public boolean isShowVoice(){
        return this.diff == 1;
    }

    public TopItemWrapper(int id, String titile, int rank, String rule_url, Userinfo userinfo, int showType, int diff){
        this.mId = id;
        this.mTitle = titile;
        this.mRank = rank;
        this.mUserinfo = userinfo;
        this.mRuleUrl = rule_url;
        this.showType = showType;
        this.diff = diff;
        this.mType = TYPE_CONTENT;
    }

    /**
     * 解析服务器返回的json格式
     */
    public static TopItemWrapper parseFromJson(JSONObject o){
        Userinfo info = new Userinfo();
        UserDao.fillUserWithDefaults(o, info);

        // Missing top_id and top default to -1 rather than 0.
        int top_id = o.optInt("top_id", -1);//一级排行id
        String top_title = o.optString("top_title");//一级排行的title
        int top_c_rank = o.optInt("top", -1);//当前用户二级排行rank
        String top_url = o.optString("top_url");//二级排行规则url

        int showType = o.optInt("show_type");//展示类型
        int topDiff = o.optInt("top_diff");

        // Always produces a content row, never a title row.
        return new TopItemWrapper(top_id,top_title,top_c_rank,top_url,info,showType,topDiff);
    }

    public static List<TopItemWrapper> parseFromJsonArray(JSONArray array) throws JSONException {
        // An empty array returns null rather than an empty list; any element that is not an object
        // throws JSONException.
        List<TopItemWrapper> res = array.length() == 0 ? null : new ArrayList<TopItemWrapper>();
        for (int i = 0;i<array.length();i++){
            JSONObject o = array.getJSONObject(i);
            res.add(parseFromJson(o));
        }
        return res;
    }
}
