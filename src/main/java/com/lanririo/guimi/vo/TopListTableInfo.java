/*
 * Parses the first-level leaderboard categories from a JSON array into Serializable objects. The
 * parsing methods are instance methods that create fresh objects, so a caller needs some instance
 * to call them on. Only seven fields are filled from JSON.
 */
package com.lanririo.guimi.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜一级目录
 */
public class TopListTableInfo implements Serializable {

    public String id;
    public String title;
    public String desc;
    public String descUrl;
    public String pic;
    public String picSelected;
    public String gender;
    public String period;
    public String limit;
    public String isActive;
    public String modifyTime;
    public String createTime;

    /**
     * A non-object element is logged and skipped, so the result keeps every other entry in order.
     */
    public List<TopListTableInfo> phraseTopListFromJsonArray(JSONArray array){
        List<TopListTableInfo> tableInfoList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                TopListTableInfo tableInfo = phraseInfoFromJson(array.getJSONObject(i));
                tableInfoList.add(tableInfo);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return tableInfoList;
    }

    private TopListTableInfo phraseInfoFromJson(JSONObject obj){
        // period, limit, isActive, modifyTime and createTime stay null here.
        TopListTableInfo info = new TopListTableInfo();
        info.id = obj.optString("top_id");
        info.title = obj.optString("top_title");
        info.desc = obj.optString("top_description");
        info.descUrl = obj.optString("top_url");
        info.pic = obj.optString("top_pic");
        info.picSelected = obj.optString("top_active_pic");
        info.gender = obj.optString("top_gender");
        return info;
    }
}
