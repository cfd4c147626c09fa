/*
 * Maps permission entries from server JSON into objects that can be passed between Android
 * components through a Parcel. fromJsonArray builds each entry with fromJson and filters them.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, with
 * CREATOR linking the constructor to the framework.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDescInfo implements Parcelable {
    public String permission_name;//标题
    public String permission_end_date;// 到期时间
    public int permission_type;// 权限分类
    public int permission_limit;// 权限数量
    public int permission_code;// 权限类型


    public int permission_count;
    public int permission_min;

    /**
     * Uses opt accessors, so missing keys yield empty strings and 0 rather than exceptions.
     */
    public static ServiceDescInfo fromJson(JSONObject o) {
        ServiceDescInfo info = new ServiceDescInfo();

        info.permission_name = o.optString("permission_name");
        info.permission_end_date = o.optString("permission_end_date");
        info.permission_type = o.optInt("permission_type");
        info.permission_limit = o.optInt("permission_limit");
        info.permission_code = o.optInt("permission_code");

        info.permission_count = o.optInt("permission_count");
        info.permission_min = o.optInt("permission_min");
        return info;
    }

    public static List<ServiceDescInfo> fromJsonArray(JSONArray mArray) {
        List<ServiceDescInfo> list = new ArrayList<>();
        // A null array yields an empty list rather than null.
        if (mArray == null) {
            return list;
        }
        for (int i = 0; i < mArray.length(); i++) {
            try {
                ServiceDescInfo serviceDescInfo = fromJson(mArray.getJSONObject(i));
                // Entries whose permission_type is 3 are left out.
                if(serviceDescInfo.permission_type != 3) {
                    list.add(serviceDescInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A non-object element discards every entry gathered so far, but the loop
                // continues and later elements are still added.
                list = new ArrayList<>();
            }
        }
        return list;
    }


    public ServiceDescInfo(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.permission_name);
        dest.writeString(this.permission_end_date);
        dest.writeInt(this.permission_type);
        dest.writeInt(this.permission_limit);
        dest.writeInt(this.permission_code);

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * mixes up values.
     */
    protected ServiceDescInfo(Parcel in) {
        this.permission_name = in.readString();
        this.permission_end_date = in.readString();
        this.permission_type = in.readInt();
        this.permission_limit = in.readInt();
        this.permission_code = in.readInt();
    }

    public static final Parcelable.Creator<ServiceDescInfo> CREATOR = new Parcelable.Creator<ServiceDescInfo>() {
        @Override
        public ServiceDescInfo createFromParcel(Parcel source) {
            return new ServiceDescInfo(source);
        }

        @Override
        public ServiceDescInfo[] newArray(int size) {
            return new ServiceDescInfo[size];
        }
    };
}
