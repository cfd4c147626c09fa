/*
 * Holds one circle parsed from a server JSON array, with yes/no flags kept as strings where "1"
 * means yes. Circles compare by id alone, so collections treat two objects with the same id as one
 * circle.
 */
package com.lanririo.guimi.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子
 */
public class Circle implements Serializable {

    //string 圈子id
    public String id = "-1";
    //string 圈子标题
    public String themeTitle;
    //string 圈子描述
    public String desc;
    //string 圈子图
    public String url = "";
    //string 是不是新圈子 1是是
    public String isNew = "0";
    //string 是不是热门圈子 1是是
    public String isHot = "0";
    //string 是不是推荐圈子 1是是
    public String isRecommend = "0";
    //string 分类标签
    public String category;
    //string 圈子活跃用户数
    public String amount;
    //string 查看限制级别
    public String limitLevel = "0";
    //圈子描述
    public String description;
    //是不是关注圈子
    public boolean isFollowed;

    /**
     * Json to List
     *
     * @param jsonArray 圈子信息
     */
    public static List<Circle> phraseJsonToList(JSONArray jsonArray) {
        // Always returns a list, empty when the array is null, with entries in the array's order.
        List<Circle> circles = new ArrayList<Circle>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                Circle circle = new Circle();
                // optString yields an empty string for a missing key, so field defaults such as
                // "-1" or "0" become "" whenever the server omits that key.
                circle.id = jsonObject.optString("topic_id");
                circle.themeTitle = jsonObject.optString("title");
                circle.desc = jsonObject.optString("desc");
                circle.isNew = jsonObject.optString("is_new");
                circle.isHot = jsonObject.optString("is_hot");
                circle.isRecommend = jsonObject.optString("is_recommend");
                circle.amount = jsonObject.optString("active_num");
                circle.url = jsonObject.optString("pic");
                circle.limitLevel = jsonObject.optString("flag");
                circle.category = jsonObject.optString("topic_class_id");
                // Only the integer 1 marks a followed circle; 0, a missing key or any other value
                // gives false.
                circle.isFollowed = jsonObject.optInt("followed") == 1 ? true : false;
                circle.description = jsonObject.optString("description");
                circles.add(circle);
            }
        }
        return circles;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument, a non-Circle or a null id on this object gives false. Otherwise the
        // same instance is equal at once, and another circle is equal when its id string matches,
        // e.g. two circles with id "12".
        if (obj != null && obj instanceof Circle && id != null) {
            return obj == this ? true : id.equals(((Circle) obj).id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only id, matching equals, so circles equal by id always land in the same hash
        // bucket.
        int result = 17;
        result = 31 * result + id.hashCode();
        return result;
    }
}
