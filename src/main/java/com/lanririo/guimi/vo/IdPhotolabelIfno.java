/*
 * Holds an ID-photo label made of an image path, a description, a code and an optional path for
 * display, and passes it between components as a Parcelable.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 证件照片标签bean
 */
public class IdPhotolabelIfno implements Parcelable {
    public String imgPath;
    public String description;
    public String code;
    public String showImgPath;

    public IdPhotolabelIfno(String imgPath, String description, String code, String showImgPath) {
        this.imgPath = imgPath;
        this.description = description;
        this.code = code;
        this.showImgPath = showImgPath;
    }

    /**
     * Leaves showImgPath null; the Parcel round trip keeps that null because writeString and
     * readString accept null.
     */
    public IdPhotolabelIfno(String imgPath, String description, String code) {
        this.imgPath = imgPath;
        this.description = description;
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(this.imgPath);
        dest.writeString(this.description);
        dest.writeString(this.code);
        dest.writeString(this.showImgPath);
    }

    protected IdPhotolabelIfno(Parcel in) {
        this.imgPath = in.readString();
        this.description = in.readString();
        this.code = in.readString();
        this.showImgPath = in.readString();
    }

    public static final Creator<IdPhotolabelIfno> CREATOR = new Creator<IdPhotolabelIfno>() {
        @Override
        public IdPhotolabelIfno createFromParcel(Parcel source) {
            return new IdPhotolabelIfno(source);
        }

        @Override
        public IdPhotolabelIfno[] newArray(int size) {
            return new IdPhotolabelIfno[size];
        }
    };
}
