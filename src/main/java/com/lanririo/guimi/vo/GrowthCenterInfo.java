/*
 * Models one growth-center task read from a JSON object, with its experience, finish progress and
 * totals, and carries it across Android components as a Parcelable. fromJsonArray maps an array
 * through fromJsonObject, and writeToParcel and the Parcel constructor share one field order.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthCenterInfo implements Parcelable {
    public String taskName;
    public int taskExperience;
    public int finishStatus;
    public int maxFinish;
    public int finishCount;
    public int experience;
    public String desc;
    public int exp_total;
    public int type;
    public String anchor;


    public static GrowthCenterInfo fromJsonObject(JSONObject jsonObject) {
        GrowthCenterInfo info = new GrowthCenterInfo();
        info.taskName = jsonObject.optString("name");
        // taskExperience and experience both read the experience key, so they always hold equal
        // values after fromJsonObject.
        info.taskExperience = jsonObject.optInt("experience");
        info.finishStatus = jsonObject.optInt("finish_status");
        info.maxFinish = jsonObject.optInt("max_finish");
        info.finishCount = jsonObject.optInt("finish_count");
        info.experience = jsonObject.optInt("experience");
        info.desc = jsonObject.optString("desc");
        info.exp_total = jsonObject.optInt("exp_total");
        info.type = jsonObject.optInt("type");
        info.anchor = jsonObject.optString("anchor");
        return info;
    }

    public static List<GrowthCenterInfo> fromJsonArray(JSONArray jsonArray) {
        List<GrowthCenterInfo> listInfo = new ArrayList<>();
        // A null or empty array returns an empty, non-null list.
        if (null != jsonArray && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    listInfo.add(fromJsonObject(jsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    // An element that is not a JSON object throws away everything collected so
                    // far, and the loop goes on. The result then holds only the elements after the
                    // last failing one: with a failure at index 2 in an array of 5, the tasks from
                    // indices 3 and 4 are returned.
                    listInfo = new ArrayList<>();
                    e.printStackTrace();
                }
            }
        }
        return listInfo;
    }

    public GrowthCenterInfo() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly.
        dest.writeString(taskName);
        dest.writeInt(taskExperience);
        dest.writeInt(finishStatus);
        dest.writeInt(maxFinish);
        dest.writeInt(finishCount);
        dest.writeInt(experience);
        dest.writeString(desc);
        dest.writeInt(exp_total);
        dest.writeInt(type);
        dest.writeString(anchor);

    }

    protected GrowthCenterInfo(Parcel in) {
        taskName = in.readString();
        taskExperience = in.readInt();
        finishStatus = in.readInt();
        maxFinish = in.readInt();
        finishCount = in.readInt();
        experience = in.readInt();
        desc = in.readString();
        exp_total = in.readInt();
        type = in.readInt();
        anchor = in.readString();
    }

    public static final Creator<GrowthCenterInfo> CREATOR = new Creator<GrowthCenterInfo>() {
        @Override
        public GrowthCenterInfo createFromParcel(Parcel in) {
            return new GrowthCenterInfo(in);
        }

        @Override
        public GrowthCenterInfo[] newArray(int size) {
            return new GrowthCenterInfo[size];
        }
    };
}
