/*
 * Holds one recommended topic read from a JSON object and lets it travel between Android
 * components as a Parcelable. fromJsonObject copies each key with opt getters, so absent keys give
 * empty strings or zero rather than errors, and fromJsonArray applies it to each element of an
 * array. writeToParcel and the Parcel constructor must keep the same field order, and CREATOR is
 * what the platform uses to rebuild items from that order.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题推荐
 * {
"active_num": "1 小休",
"description": "这儿下来有多少休闲的燃烧卡路里的活动，赶紧来围观吧！",
"is_active": 1,
"is_special": 0,
"pic": "67744b53e82060110e1aecd071f25dea1c47ab7e",
"title": "运动",
"topic_class_id": 19,
"topic_id": 150,
"topic_recommend": 0
}
 *
 */
public class TopicRecommendItem implements Parcelable{

    /**
     * Declared to throw JSONException, but the opt getters used here return defaults instead: a
     * missing string key becomes "" and a missing int key becomes 0, so an object without
     * is_special yields isSpecial 0.
     */
    public static TopicRecommendItem fromJsonObject(JSONObject jsonObject) throws JSONException{
        TopicRecommendItem item=new TopicRecommendItem();

        item.activityNum = jsonObject.optString("active_num");
        item.description=jsonObject.optString("description");
        item.isActive=jsonObject.optInt("is_active");
        item.isSpecial=jsonObject.optInt("is_special");
        item.pic =jsonObject.optString("pic");
        item.title=jsonObject.optString("title");
        item.topicClassId=jsonObject.optInt("topic_class_id");
        item.topicId=jsonObject.optInt("topic_id");
        item.topicRecommend=jsonObject.optInt("topic_recommend");

        return item;
    }

    /**
     * Returns an empty list for a null array. When getJSONObject fails on an element, the list
     * built so far is replaced by a new empty one and the loop goes on, so only elements after the
     * last failing one remain: for elements [ok, bad, ok] the result holds just the third item.
     */
    public static List<TopicRecommendItem>fromJsonArray(JSONArray array){
        List<TopicRecommendItem>items=new ArrayList<>();
        if(array!=null){
            for(int i=0;i<array.length();i++){
                try {
                    items.add(fromJsonObject(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    items=new ArrayList<>();
                }
            }
        }
        return items;
    }



    //-------------------------------------------------------------------------------------------------------

    /**
     * 活动数量，formated
     */
    public String activityNum;

    /**
     * 描述
     */
    public String description;

    public int isActive;

    public int isSpecial;

    /**
     * 背景图片ID
     */
    public String pic;

    /**
     * 主题名
     */
    public String title;

    public int topicClassId;

    /***
     * 主题ID
     */
    public int topicId;
    public int topicRecommend;

    /**
     * No-argument form used by fromJsonObject; fields stay null or 0 until it fills them.
     */
    protected TopicRecommendItem() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.activityNum);
        dest.writeString(this.description);
        dest.writeInt(this.isActive);
        dest.writeInt(this.isSpecial);
        dest.writeString(this.pic);
        dest.writeString(this.title);
        dest.writeInt(this.topicClassId);
        dest.writeInt(this.topicId);
        dest.writeInt(this.topicRecommend);
    }

    /**
     * Reads values back in the order writeToParcel wrote them; any mismatch would shift every
     * later field.
     */
    protected TopicRecommendItem(Parcel in) {
        this.activityNum = in.readString();
        this.description = in.readString();
        this.isActive = in.readInt();
        this.isSpecial = in.readInt();
        this.pic = in.readString();
        this.title = in.readString();
        this.topicClassId = in.readInt();
        this.topicId = in.readInt();
        this.topicRecommend = in.readInt();
    }

    public static final Parcelable.Creator<TopicRecommendItem> CREATOR = new Parcelable.Creator<TopicRecommendItem>() {
        @Override
        public TopicRecommendItem createFromParcel(Parcel source) {
            return new TopicRecommendItem(source);
        }

        @Override
        public TopicRecommendItem[] newArray(int size) {
            return new TopicRecommendItem[size];
        }
    };
}
