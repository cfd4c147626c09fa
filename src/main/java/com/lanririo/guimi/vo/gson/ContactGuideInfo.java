/*
 * Carries the guide shown during contact, made up of an image Uri, a text and a mode number. The
 * Parcelable methods let the whole object be flattened into an Android Parcel and rebuilt from it.
 */
package com.lanririo.guimi.vo.gson;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系时出现的引导信息。
 */
public class ContactGuideInfo implements Parcelable {

    /**
     * 根据类型需要显示的图片URI
     */
    public Uri uri;

    public String txt;

    /**
     * 显示类型
     */
    public int mode;

    public static final Creator<ContactGuideInfo> CREATOR = new Creator<ContactGuideInfo>() {
        @Override
        public ContactGuideInfo createFromParcel(Parcel in) {
            return new ContactGuideInfo(in);
        }

        @Override
        public ContactGuideInfo[] newArray(int size) {
            return new ContactGuideInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order uri, txt, mode must match the read order in the Parcel constructor,
        // because a Parcel is read by position and a swap misreads every later field.
        parcel.writeParcelable(uri,i);
        parcel.writeString(txt);
        parcel.writeInt(mode);
    }

    /**
     * The no-argument constructor leaves uri and txt null and mode 0.
     */
    public ContactGuideInfo()
    {

    }
    protected ContactGuideInfo(Parcel parcel) {

        // Uri's class loader lets readParcelable find Uri's creator, and a null uri written
        // earlier reads back as null.
        uri=parcel.readParcelable(Uri.class.getClassLoader());
        txt=parcel.readString();
        mode=parcel.readInt();
    }
}
