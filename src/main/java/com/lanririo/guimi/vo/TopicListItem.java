/*
 * Parses topic entries from server JSON and lets them travel between Android components through a
 * Parcel. fromJsonArray calls fromJsonObject for each element. writeToParcel and the Parcel
 * constructor must handle the nine fields in the same order, and CREATOR hands that constructor to
 * the framework.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListItem implements Parcelable {
    public int isActive;
    public int isSpecial;
    public String pic;
    public String title;
    public String description;
    public String activityNum;
    public int topicClassId;
    public String topicId;
    public int topicRecommend;

    /**
     * Declares JSONException but reads every field with opt accessors, so missing keys give empty
     * strings or 0 instead of throwing.
     */
    public static TopicListItem fromJsonObject(JSONObject o) throws JSONException {
        TopicListItem item = new TopicListItem();
        item.activityNum = o.optString("active_num");
        item.description = o.optString("description");
        item.isActive = o.optInt("is_active");
        item.isSpecial = o.optInt("is_special");
        item.pic = o.optString("pic");
        item.title = o.optString("title");
        item.topicClassId = o.optInt("topic_class_id");
        item.topicId = o.optString("topic_id");
        item.topicRecommend = o.optInt("topic_recommend");
        return item;
    }

    public static List<TopicListItem> fromJsonArray(JSONArray array) {
        List<TopicListItem> res = new ArrayList<>();
        // A null array yields an empty list.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    TopicListItem item = fromJsonObject(array.getJSONObject(i));
                    res.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A non-object element discards everything parsed so far, yet the loop goes on
                    // and adds later elements.
                    res = new ArrayList<>();
                }
            }
        }
        return res;
    }

    public TopicListItem() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.isActive);
        dest.writeInt(this.isSpecial);
        dest.writeString(this.pic);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.activityNum);
        dest.writeInt(this.topicClassId);
        dest.writeString(this.topicId);
        dest.writeInt(this.topicRecommend);
    }

    /**
     * Reads in the same order writeToParcel writes: int, int, four strings, int, string, int. Any
     * reordering must change both methods.
     */
    protected TopicListItem(Parcel in) {
        this.isActive = in.readInt();
        this.isSpecial = in.readInt();
        this.pic = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.activityNum = in.readString();
        this.topicClassId = in.readInt();
        this.topicId = in.readString();
        this.topicRecommend = in.readInt();
    }

    public static final Parcelable.Creator<TopicListItem> CREATOR = new Parcelable.Creator<TopicListItem>() {
        @Override
        public TopicListItem createFromParcel(Parcel source) {
            return new TopicListItem(source);
        }

        @Override
        public TopicListItem[] newArray(int size) {
            return new TopicListItem[size];
        }
    };
}
