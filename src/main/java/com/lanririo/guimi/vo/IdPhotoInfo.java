/*
 * Pairs a photo's path, publish time and score with the user who published it, parsed from one
 * JSON record, and carries both across components as a Parcelable. parseList maps each array
 * element through parse. parse builds the nested Userinfo with UserDao.fillUserWithDefaults before
 * reading the photo keys.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanririo.guimi.dao.UserDao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IdPhotoInfo implements Parcelable {
    public Userinfo userinfo;
    public String photoSrc; // 图片路径
    public String photoPublishTime; // 发布时间
    public String photoPublicScore; // 发布评分


    public IdPhotoInfo() {
    }

    public static ArrayList<IdPhotoInfo> parseList(JSONArray jsonArray) {
        ArrayList<IdPhotoInfo> idPhotoInfoArrayList = new ArrayList<IdPhotoInfo>();
        // A null array yields an empty list.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                IdPhotoInfo idPhotoInfo = parse(jsonArray.optJSONObject(i));
                idPhotoInfoArrayList.add(idPhotoInfo);
            }
        }
        return idPhotoInfoArrayList;
    }

    public static IdPhotoInfo parse(JSONObject jsonObject) {
        IdPhotoInfo info = new IdPhotoInfo();
        Userinfo uInfo = new Userinfo();
        UserDao.fillUserWithDefaults(jsonObject, uInfo);
        if (jsonObject.has("is_follow")) {
            // is_follow overrides the follow state only when the key is present; otherwise the
            // value set by fillUserWithDefaults is kept.
            uInfo.setIsFollow(jsonObject.optInt("is_follow"));
        }
        info.userinfo = uInfo;
        // Photo fields are assigned only when their keys exist, so absent ones stay null.
        if (jsonObject.has("photo_src"))
            info.photoSrc = jsonObject.optString("photo_src");
        if (jsonObject.has("photo_publish_time"))
            info.photoPublishTime = jsonObject.optString("photo_publish_time");
        if (jsonObject.has("photo_publish_score"))
            info.photoPublicScore = jsonObject.optString("photo_publish_score");
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Userinfo is written first and must be read first by the Parcel constructor, followed
        // by the three strings in this order.
        dest.writeParcelable(this.userinfo, flags);
        dest.writeString(this.photoSrc);
        dest.writeString(this.photoPublishTime);
        dest.writeString(this.photoPublicScore);
    }

    protected IdPhotoInfo(Parcel in) {
        this.userinfo = in.readParcelable(Userinfo.class.getClassLoader());
        this.photoSrc = in.readString();
        this.photoPublishTime = in.readString();
        this.photoPublicScore = in.readString();
    }

    public static final Creator<IdPhotoInfo> CREATOR = new Creator<IdPhotoInfo>() {
        @Override
        public IdPhotoInfo createFromParcel(Parcel source) {
            return new IdPhotoInfo(source);
        }

        @Override
        public IdPhotoInfo[] newArray(int size) {
            return new IdPhotoInfo[size];
        }
    };
}
