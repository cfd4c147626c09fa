/*
 * Holds one selectable entry with description, code and times text plus selected and liked flags,
 * and moves it through a Parcel.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class DIDICommnentInfo implements Parcelable {
    public String descprition;
    public String code;
    public String times;
    public boolean isSelected = false;
    public boolean isLiked = false;

    public DIDICommnentInfo() {
    }

    public DIDICommnentInfo(String descprition, String code, String times) {
        this.descprition = descprition;
        this.code = code;
        this.times = times;
    }

    /**
     * Toggles selection in place; isLiked is left as it is.
     */
    public void switchStatus() {
        isSelected = !isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.descprition);
        dest.writeString(this.code);
        dest.writeString(this.times);
        // Each boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLiked ? (byte) 1 : (byte) 0);
    }

    protected DIDICommnentInfo(Parcel in) {
        this.descprition = in.readString();
        this.code = in.readString();
        this.times = in.readString();
        // Any non-zero byte reads back as true. The read order mirrors writeToParcel exactly, with
        // the two flag bytes last.
        this.isSelected = in.readByte() != 0;
        this.isLiked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DIDICommnentInfo> CREATOR = new Parcelable.Creator<DIDICommnentInfo>() {
        @Override
        public DIDICommnentInfo createFromParcel(Parcel source) {
            return new DIDICommnentInfo(source);
        }

        @Override
        public DIDICommnentInfo[] newArray(int size) {
            return new DIDICommnentInfo[size];
        }
    };
}
