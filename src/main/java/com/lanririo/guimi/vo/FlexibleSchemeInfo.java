/*
 * Holds one entry parsed from JSON and makes it Parcelable. parse copies each field only when its
 * key exists, so absent strings stay null and absent numbers stay 0; parseList applies parse to
 * each array element. writeToParcel and the Parcel constructor use the same field order and types,
 * which the Parcel depends on to read values back.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlexibleSchemeInfo implements Parcelable {
	public String id;
	public String redGiftId;
	public int redGiftTotal;
	/**
	 * Kept as a String, unlike the int redCount in FlexibleSchemeGrabInfo, so red_count is read
	 * with optString and parcelled with writeString.
	 */
	public String redCount;
	public String content;
	public String giftName;
	public String aiaiNum;
	public String groupId;
	public String redId;
	public String sendAiaiNum;
	public String nickName;
	public String picId;
	public boolean isGrab;
	public int leftCount;
	public static FlexibleSchemeInfo parse(JSONObject json) {
		FlexibleSchemeInfo info = new FlexibleSchemeInfo();
		if (json.has("id")) {
			info.id = json.optString("id");
		}
		if (json.has("red_gift_id")) {
			info.redGiftId = json.optString("red_gift_id");
		}
		if (json.has("red_gift_total")) {
			info.redGiftTotal = json.optInt("red_gift_total");
		}
		if (json.has("red_count")) {
			info.redCount = json.optString("red_count");
		}
		if (json.has("content")) {
			info.content = json.optString("content");
		}
		if (json.has("gift_name")) {
			info.giftName = json.optString("gift_name");
		}
		if (json.has("uid")) {
			info.aiaiNum = json.optString("uid");
		}
		if (json.has("group_id")) {
			info.groupId = json.optString("group_id");
		}
		if (json.has("red_id")) {
			info.redId = json.optString("red_id");

		}
		if (json.has("send_uid")) {
			info.sendAiaiNum = json.optString("send_uid");
		}
		if (json.has("nick_name")) {
			info.nickName = json.optString("nick_name");
		}
		if (json.has("pic_id")) {
			info.picId = json.optString("pic_id");
		}
		if (json.has("is_grab")) {
			// Only 1 maps to true; any other or non-numeric value maps to false.
			info.isGrab = json.optInt("is_grab") == 1 ? true : false;
		}
		if (json.has("left_count")) {
			info.leftCount = json.optInt("left_count");
		}
		return info;
	}

	public static List<FlexibleSchemeInfo> parseList(JSONArray json) {
		List<FlexibleSchemeInfo> list = new ArrayList<FlexibleSchemeInfo>();
		// A null array or a non-object element raises an exception that ends the loop; entries
		// parsed before it are still returned.
		try {
			for (int i = 0; i < json.length(); i++) {
				list.add(FlexibleSchemeInfo.parse(json.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
		return list;
	}

	public FlexibleSchemeInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Parcel constructor field for field, including the String type
		// of redCount.
		dest.writeString(this.id);
		dest.writeString(this.redGiftId);
		dest.writeInt(this.redGiftTotal);
		dest.writeString(this.redCount);
		dest.writeString(this.content);
		dest.writeString(this.giftName);
		dest.writeString(this.aiaiNum);
		dest.writeString(this.groupId);
		dest.writeString(this.redId);
		dest.writeString(this.sendAiaiNum);
		dest.writeString(this.nickName);
		dest.writeString(this.picId);
		// The boolean goes through as a single byte and comes back true for any non-zero byte.
		dest.writeByte(this.isGrab ? (byte) 1 : (byte) 0);
		dest.writeInt(this.leftCount);
	}

	protected FlexibleSchemeInfo(Parcel in) {
		this.id = in.readString();
		this.redGiftId = in.readString();
		this.redGiftTotal = in.readInt();
		this.redCount = in.readString();
		this.content = in.readString();
		this.giftName = in.readString();
		this.aiaiNum = in.readString();
		this.groupId = in.readString();
		this.redId = in.readString();
		this.sendAiaiNum = in.readString();
		this.nickName = in.readString();
		this.picId = in.readString();
		this.isGrab = in.readByte() != 0;
		this.leftCount = in.readInt();
	}

	/**
	 * Used by Parcel readers to rebuild instances and arrays of this class.
	 */
	public static final Parcelable.Creator<FlexibleSchemeInfo> CREATOR = new Parcelable.Creator<FlexibleSchemeInfo>() {
		public FlexibleSchemeInfo createFromParcel(Parcel source) {
			return new FlexibleSchemeInfo(source);
		}

		public FlexibleSchemeInfo[] newArray(int size) {
			return new FlexibleSchemeInfo[size];
		}
	};
}
