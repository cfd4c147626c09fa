/*
 * Holds a user's current and next level and the experience figures around them, parsed from one
 * JSON object, and carries them across components as a Parcelable.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 用户等级对应等级详情数据
 *
 */
public class LevelDetailInfo implements Parcelable {
    public int level;
    public int next_level;
    /**
     * These are boxed Doubles, which is why writeToParcel uses writeValue and readValue instead of
     * the primitive double calls.
     */
    public Double experience;
    public Double current_level_exp;
    public Double next_level_exp;
    public int exp_total;

    public static LevelDetailInfo fromJSONObject(JSONObject jsonObject) {
        LevelDetailInfo info = new LevelDetailInfo();
        info.level = jsonObject.optInt("level");
        info.next_level = jsonObject.optInt("next_level");
        // optDouble returns NaN for a missing or non-numeric key, so these fields are never null
        // after parsing but may be NaN.
        info.experience = jsonObject.optDouble("experience");
        info.current_level_exp = jsonObject.optDouble("current_level_exp");
        info.next_level_exp = jsonObject.optDouble("next_level_exp");
        info.exp_total = jsonObject.optInt("exp_total");
        return info;
    }


    public LevelDetailInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.level);
        dest.writeInt(this.next_level);
        // writeValue tags each value with its type, so a null Double also survives the round trip;
        // the constructor must read the fields in this same order.
        dest.writeValue(this.experience);
        dest.writeValue(this.current_level_exp);
        dest.writeValue(this.next_level_exp);
        dest.writeInt(this.exp_total);
    }

    protected LevelDetailInfo(Parcel in) {
        this.level = in.readInt();
        this.next_level = in.readInt();
        this.experience = (Double) in.readValue(Double.class.getClassLoader());
        this.current_level_exp = (Double) in.readValue(Double.class.getClassLoader());
        this.next_level_exp = (Double) in.readValue(Double.class.getClassLoader());
        this.exp_total = in.readInt();
    }

    public static final Creator<LevelDetailInfo> CREATOR = new Creator<LevelDetailInfo>() {
        @Override
        public LevelDetailInfo createFromParcel(Parcel source) {
            return new LevelDetailInfo(source);
        }

        @Override
        public LevelDetailInfo[] newArray(int size) {
            return new LevelDetailInfo[size];
        }
    };
}
