/*
 * Turns one emoji entry of a face pack's JSON into an object and passes it between Android
 * components as a Parcelable. parse reads one JSON object and copies each field only when its key
 * is present. parseList runs every element of an array through parse, giving each the same pack
 * ID. writeToParcel and the Parcel constructor must handle the fields in the same order, because a
 * Parcel stores values without field names.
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
 * 表情的实体类
 */

public class EmojiSingleInfo implements Parcelable {

    public String facePackId;// 表情包ID
    public String imgId;// 图片ID
    public String dynamicPic;// 动态图
    public String staticPic;// 静态图
    public String description;// 描述
    /**
     * Starts as an empty list so parse can append to it; the Parcel constructor replaces it with a
     * newly created list.
     */
    public List<String> listPic = new ArrayList<String>();// 表情列表中的图片
    public boolean isDiceEmotion;// 是否骰子表情

    /**
     * facePackId is not in the emoji JSON, so the caller supplies it; keys that are absent leave
     * their fields null.
     */
    public static EmojiSingleInfo parse(JSONObject json, String facePackId) {
        EmojiSingleInfo result = new EmojiSingleInfo();
        result.facePackId = facePackId;

        if (json.has("img_id")) {
            result.imgId = json.optString("img_id");
        }
        if (json.has("static_pic")) {
            result.staticPic = json.optString("static_pic");
        }
        if (json.has("dynamic_pic")) {
            result.dynamicPic = json.optString("dynamic_pic");
        }
        if (json.has("remark")) {
            result.description = json.optString("remark");
        }

        if (json.has("show_pic")) {
            JSONArray array = json.optJSONArray("show_pic");
            // If show_pic holds something other than an array, optJSONArray returns null and this
            // loop throws; parseList catches that and drops the whole entry.
            for (int i = 0; i < array.length(); i++) {
                try {
                    result.listPic.add(array.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        if (json.has("face_type")) {
            // Only face_type 1 marks a dice emoji; values such as 0 or 2 give false, and a missing
            // key leaves the default false.
            result.isDiceEmotion = json.optInt("face_type") == 1;
        }

        return result;
    }

    /**
     * 解析表情列表
     */
    public static List<EmojiSingleInfo> parseList(JSONArray array, String facePackId) {
        List<EmojiSingleInfo> list = new ArrayList<>();
        // A failing element is logged and skipped, so the returned list can be shorter than the
        // array.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                EmojiSingleInfo result = parse(json, facePackId);
                list.add(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static final Creator<EmojiSingleInfo> CREATOR = new Creator<EmojiSingleInfo>() {
        @Override
        public EmojiSingleInfo createFromParcel(Parcel in) {
            return new EmojiSingleInfo(in);
        }

        @Override
        public EmojiSingleInfo[] newArray(int size) {
            return new EmojiSingleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(facePackId);
        dest.writeString(imgId);
        dest.writeString(staticPic);
        dest.writeString(dynamicPic);
        dest.writeString(description);
        // The flag is written as one byte, with true as 1, and it is read back as true for any
        // nonzero byte.
        dest.writeByte((byte) (isDiceEmotion ? 1 : 0));
        dest.writeStringList(listPic);
    }

    public EmojiSingleInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a new field must go at the same position in
     * both methods.
     */
    protected EmojiSingleInfo(Parcel in) {
        facePackId = in.readString();
        imgId = in.readString();
        staticPic = in.readString();
        dynamicPic = in.readString();
        description = in.readString();
        isDiceEmotion = in.readByte() != 0;
        listPic = in.createStringArrayList();
    }
}
