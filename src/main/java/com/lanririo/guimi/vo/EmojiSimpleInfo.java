/*
 * Carries an emoji's name, image URL and description between Android components as a Parcelable.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class EmojiSimpleInfo implements Parcelable {
    public String name;
    public String imgUrl;
    public String description;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.imgUrl);
        dest.writeString(this.description);
    }

    public EmojiSimpleInfo() {
    }

    /**
     * Reads the three strings in the order writeToParcel writes them: name, imgUrl, description.
     * Changing either order mixes up the fields.
     */
    protected EmojiSimpleInfo(Parcel in) {
        this.name = in.readString();
        this.imgUrl = in.readString();
        this.description = in.readString();
    }

    public static final Parcelable.Creator<EmojiSimpleInfo> CREATOR = new Parcelable.Creator<EmojiSimpleInfo>() {
        @Override
        public EmojiSimpleInfo createFromParcel(Parcel source) {
            return new EmojiSimpleInfo(source);
        }

        @Override
        public EmojiSimpleInfo[] newArray(int size) {
            return new EmojiSimpleInfo[size];
        }
    };
}
