/*
 * Turns category JSON objects into CircleCategory values and carries them through a Parcel. The
 * four string fields are written and read back in the same order: id, name, sort, color.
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
 * 邂逅广场分类，包括顶部分类，分类管理分类
 */
public class CircleCategory implements Parcelable {
    //类别ID
    public String id;
    //类别名称
    public String name;
    //排序值
    public String sort;
    //分类背景色
    public String color;

    /**
     * Every field is read with optString, so a missing key becomes an empty string and no key
     * lookup here throws JSONException.
     */
    public static CircleCategory fromJson(JSONObject jsonObject) throws JSONException {
        CircleCategory category = new CircleCategory();
        category.id = jsonObject.optString("class_id");
        category.name = jsonObject.optString("class_name");
        category.sort = jsonObject.optString("class_sort");
        category.color = jsonObject.optString("class_color");

        return category;
    }

    public static List<CircleCategory> fromJsonList(JSONArray jsonArray) throws JSONException {
        // A null or empty array is treated as an error, so callers get JSONException rather than
        // an empty list.
        if (null == jsonArray || 0 >= jsonArray.length()) {
            throw new JSONException("Circle category is empty");
        }
        List<CircleCategory> categories = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws JSONException when an element is not an object, which aborts
            // the whole list.
            CircleCategory category = fromJson(jsonArray.getJSONObject(i));
            categories.add(category);
        }
        return categories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.sort);
        dest.writeString(this.color);
    }

    public CircleCategory() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one order without the
     * other swaps values between fields.
     */
    protected CircleCategory(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.sort = in.readString();
        this.color = in.readString();
    }

    public static final Parcelable.Creator<CircleCategory> CREATOR = new Parcelable.Creator<CircleCategory>() {
        @Override
        public CircleCategory createFromParcel(Parcel source) {
            return new CircleCategory(source);
        }

        @Override
        public CircleCategory[] newArray(int size) {
            return new CircleCategory[size];
        }
    };
}
