/*
 * Holds one postal address record. parse and parseListInfo build it from a JSON object or array,
 * and the Parcelable methods let it pass between Android components. Fields whose JSON key is
 * absent stay null, and isDefault stays false. writeToParcel and the Parcel constructor must
 * handle the same ten fields in the same order, because a Parcel is read back by position.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressInfo implements Parcelable {
    public String addressId;
    public String aiaiNum;
    public String receivePrizeName;
    public String telPhone;
    public String country;
    public String provoince;
    public String city;
    public String district;
    public String address;
    public boolean isDefault;

    /**
     * Each field is set only when its key is present, so an absent key leaves the field null
     * rather than the empty string optString would return.
     */
    public static AddressInfo parse(JSONObject jo) {
        AddressInfo ret = new AddressInfo();
        if (jo.has("address_id")) {
            ret.addressId = jo.optString("address_id");
        }
        if (jo.has("uid")) {
            ret.aiaiNum = jo.optString("uid");
        }
        if (jo.has("consignee")) {
            ret.receivePrizeName = jo.optString("consignee");
        }
        if (jo.has("mobile")) {
            ret.telPhone = jo.optString("mobile");
        }
        if (jo.has("country")) {
            ret.country = jo.optString("country");
        }
        if (jo.has("province")) {
            ret.provoince = jo.optString("province");
        }
        if (jo.has("city")) {
            ret.city = jo.optString("city");
        }
        if (jo.has("district")) {
            ret.district = jo.optString("district");
        }
        if (jo.has("address")) {
            ret.address = jo.optString("address");
        }
        if (jo.has("is_default")) {
            // Only the integer 1 marks the default address; 0, any other number or a non-numeric
            // value gives false.
            ret.isDefault = jo.optInt("is_default") == 1 ? true : false;
        }
        return ret;
    }

    /**
     * A null array, or an element that is not a JSON object, ends the loop through the catch. The
     * addresses parsed before that point are returned, so the result can be empty or partial.
     */
    public static List<AddressInfo> parseListInfo(JSONArray ja) {
        List<AddressInfo> ret = new ArrayList<AddressInfo>();
        try {
            for (int i = 0; i < ja.length(); i++) {
                ret.add(parse(ja.getJSONObject(i)));
            }
        } catch (Exception e) {

        }
        return ret;
    }

    public AddressInfo() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addressId);
        dest.writeString(this.aiaiNum);
        dest.writeString(this.receivePrizeName);
        dest.writeString(this.telPhone);
        dest.writeString(this.country);
        dest.writeString(this.provoince);
        dest.writeString(this.city);
        dest.writeString(this.district);
        dest.writeString(this.address);
        // The boolean travels as one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.isDefault ? (byte) 1 : (byte) 0);
    }

    protected AddressInfo(Parcel in) {
        this.addressId = in.readString();
        this.aiaiNum = in.readString();
        this.receivePrizeName = in.readString();
        this.telPhone = in.readString();
        this.country = in.readString();
        this.provoince = in.readString();
        this.city = in.readString();
        this.district = in.readString();
        this.address = in.readString();
        this.isDefault = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AddressInfo> CREATOR = new Parcelable.Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel source) {
            return new AddressInfo(source);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };
}
