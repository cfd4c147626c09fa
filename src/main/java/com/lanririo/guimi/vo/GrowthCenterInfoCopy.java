/*
 * Uses the same task model and Parcelable layout as GrowthCenterInfo, but fromJsonArray also
 * tracks finished tasks and hides the whole list once every collected task is finished.
 * fromJsonObject builds each task from its JSON keys. The list method gathers the tasks together
 * with a second list of those whose finishStatus is 1, then compares the sizes of the two lists.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthCenterInfoCopy implements Parcelable {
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

    public static GrowthCenterInfoCopy fromJsonObject(JSONObject jsonObject) {
        GrowthCenterInfoCopy info = new GrowthCenterInfoCopy();
        info.taskName = jsonObject.optString("name");
        // taskExperience and experience both come from the experience key, so they hold the same
        // value.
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

    public static List<GrowthCenterInfoCopy> fromJsonArray(JSONArray jsonArray) {
        List<GrowthCenterInfoCopy> listInfo = new ArrayList<>();
        // Collects the tasks whose finishStatus is 1; this list is used only for the size
        // comparison at the end.
        List<GrowthCenterInfoCopy> isFinishListInfo = new ArrayList<>();
        if (null != jsonArray && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    GrowthCenterInfoCopy jsonObject = fromJsonObject(jsonArray.getJSONObject(i));
                    listInfo.add(jsonObject);
                    // Check the element just added directly, since after a reset the list indexes
                    // no longer match the array indexes.
                    if (jsonObject.finishStatus == 1) {
                        isFinishListInfo.add(jsonObject);
                    }
                } catch (JSONException e) {
                    // A non-object element drops the tasks collected so far, and parsing continues
                    // with the next index.
                    listInfo = new ArrayList<>();
                    e.printStackTrace();
                }
            }
        }
        // 全部任务都已完成时返回空列表
        if (listInfo.size() == isFinishListInfo.size()){
            listInfo.clear();
        }
        return listInfo;
    }

    public GrowthCenterInfoCopy() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor field by field.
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

    protected GrowthCenterInfoCopy(Parcel in) {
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

    public static final Creator<GrowthCenterInfoCopy> CREATOR = new Creator<GrowthCenterInfoCopy>() {
        @Override
        public GrowthCenterInfoCopy createFromParcel(Parcel in) {
            return new GrowthCenterInfoCopy(in);
        }

        @Override
        public GrowthCenterInfoCopy[] newArray(int size) {
            return new GrowthCenterInfoCopy[size];
        }
    };
}
