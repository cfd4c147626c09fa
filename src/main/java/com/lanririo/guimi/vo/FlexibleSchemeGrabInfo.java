/*
 * Models a grab record from JSON: the top-level fields, the caller's own grab under grab_info, and
 * a list of per-user GrabInfo entries under list. Both the outer class and GrabInfo are
 * Parcelable, so parsed objects can be passed through a Parcel. writeToParcel and the Parcel
 * constructor must handle fields in exactly the same order and types, since a Parcel carries no
 * field names. The outer parcel nests the GrabInfo list through writeTypedList and
 * GrabInfo.CREATOR.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlexibleSchemeGrabInfo implements Parcelable {
	public String id;
	public String redGifId;
	public int redGiftTotal;
	public int redCount;
	public String picId;
	public String content;
	public String nickName;
	public String giftName;
	public boolean isGrab;
	// 我抢到的 个数
	public int grabNum;
	public String grabCreateTime;
	public String sendAiaiNum;

	public int isVip;
	public int gender;
	public List<GrabInfo> grabInfoList = new ArrayList<GrabInfo>();

	public static FlexibleSchemeGrabInfo parse(JSONObject json) {
		FlexibleSchemeGrabInfo info = new FlexibleSchemeGrabInfo();
		if (json.has("id")) {
			info.id = json.optString("id");
		}
		if (json.has("red_gift_id")) {
			info.redGifId = json.optString("red_gift_id");
		}
		if (json.has("red_gift_total")) {
			info.redGiftTotal = json.optInt("red_gift_total");
		}
		if (json.has("red_count")) {
			info.redCount = json.optInt("red_count");
		}
		if (json.has("content")) {
			info.content = json.optString("content");
		}
		if (json.has("gift_name")) {
			info.giftName = json.optString("gift_name");
		}
		if (json.has("nick_name")) {
			info.nickName = json.optString("nick_name");
		}
		if (json.has("pic_id")) {
			info.picId = json.optString("pic_id");
		}
		if (json.has("send_uid")) {
			info.sendAiaiNum = json.optString("send_uid");
		}
		if (json.has("is_grab")) {
			// Only the integer 1 counts as grabbed; 0, any other number or a non-numeric value
			// gives false.
			info.isGrab = json.optInt("is_grab") == 1 ? true : false;
		}
		// grab_info is read only when it is a JSON object; otherwise grabNum stays 0 and
		// grabCreateTime stays null.
		if (json.has("grab_info") && json.optJSONObject("grab_info") != null) {
			if (json.optJSONObject("grab_info").has("num")) {
				info.grabNum = json.optJSONObject("grab_info").optInt("num");
			}
			if (json.optJSONObject("grab_info").has("create_time")) {
				info.grabCreateTime = json.optJSONObject("grab_info").optString(
						"create_time");
			}
		}
		if (json.has("list")) {
			// Replaces the default empty list; without the key the list stays empty.
			info.grabInfoList = GrabInfo.parseList(json.optJSONArray("list"));
		}
		return info;
	}

	public FlexibleSchemeGrabInfo() {
	}

	public static final Parcelable.Creator<FlexibleSchemeGrabInfo> CREATOR = new Creator<FlexibleSchemeGrabInfo>() {

		@Override
		public FlexibleSchemeGrabInfo[] newArray(int size) {
			return new FlexibleSchemeGrabInfo[size];
		}

		@Override
		public FlexibleSchemeGrabInfo createFromParcel(Parcel source) {
			return new FlexibleSchemeGrabInfo(source);
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format: giftName is written before nickName, matching the Parcel
		// constructor, and any reordering must be mirrored there.
		dest.writeString(this.id);
		dest.writeString(this.redGifId);
		dest.writeInt(this.redGiftTotal);
		dest.writeInt(this.redCount);
		dest.writeString(this.picId);
		dest.writeString(this.content);
		dest.writeString(this.giftName);
		dest.writeString(this.nickName);
		// The flag travels as a byte and is read back as true for any non-zero value.
		dest.writeByte(this.isGrab ? (byte) 1 : (byte) 0);
		dest.writeInt(this.grabNum);
		dest.writeString(this.grabCreateTime);
		dest.writeString(this.sendAiaiNum);
		// isVip and gender are carried through the parcel though parse does not set them, so they
		// hold 0 unless assigned directly.
		dest.writeInt(this.isVip);
		dest.writeInt(this.gender);
		dest.writeTypedList(grabInfoList);
	}

	protected FlexibleSchemeGrabInfo(Parcel in) {
		this.id = in.readString();
		this.redGifId = in.readString();
		this.redGiftTotal = in.readInt();
		this.redCount = in.readInt();
		this.picId = in.readString();
		this.content = in.readString();
		this.giftName = in.readString();
		this.nickName = in.readString();
		this.isGrab = in.readByte() != 0;
		this.grabNum = in.readInt();
		this.grabCreateTime = in.readString();
		this.sendAiaiNum = in.readString();
		this.isVip = in.readInt();
		this.gender = in.readInt();
		// Rebuilds the nested list with GrabInfo.CREATOR, pairing with writeTypedList in
		// writeToParcel.
		this.grabInfoList = in.createTypedArrayList(GrabInfo.CREATOR);
	}

	/**
	 * One user's grab entry from the list array, parcelled on its own and as part of the outer
	 * list.
	 */
	public static class GrabInfo implements Parcelable {
		public String aiaiNum;
		public String nickName;
		public int grabNum;
		public String avatarUrl;
		public String createTime;
		public String picId;
		public int isVip;
		public int gender;

		public static GrabInfo parse(JSONObject json) {
			GrabInfo info = new GrabInfo();
			if (json.has("uid")) {
				info.aiaiNum = json.optString("uid");
			}
			if (json.has("nick_name")) {
				info.nickName = json.optString("nick_name");
			}
			if (json.has("grab_num")) {
				info.grabNum = json.optInt("grab_num");
			}
			if (json.has("pic_id")) {
				// The pic_id key is stored in avatarUrl, not picId; picId gets a value only when
				// read from a parcel.
				info.avatarUrl = json.optString("pic_id");
			}
			if (json.has("is_vip")) {
				info.isVip = json.optInt("is_vip");
			}
			if (json.has("gender")) {
				info.gender = json.optInt("gender");
			}
			if (json.has("create_time")) {
				info.createTime = json.optString("create_time");
			}

			return info;
		}

		public static List<GrabInfo> parseList(JSONArray json) {
			List<GrabInfo> list = new ArrayList<GrabInfo>();
			// Stops at the first exception, such as a null array or a non-object entry, and
			// returns what was parsed so far.
			try {
				for (int i = 0; i < json.length(); i++) {
					list.add(parse(json.getJSONObject(i)));
				}
			} catch (Exception e) {
			}
			return list;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Field order must match the GrabInfo(Parcel) constructor.
			dest.writeString(this.aiaiNum);
			dest.writeString(this.nickName);
			dest.writeInt(this.grabNum);
			dest.writeString(this.avatarUrl);
			dest.writeString(this.createTime);
			dest.writeString(this.picId);
			dest.writeInt(this.isVip);
			dest.writeInt(this.gender);
		}

		public GrabInfo() {
		}

		protected GrabInfo(Parcel in) {
			this.aiaiNum = in.readString();
			this.nickName = in.readString();
			this.grabNum = in.readInt();
			this.avatarUrl = in.readString();
			this.createTime = in.readString();
			this.picId = in.readString();
			this.isVip = in.readInt();
			this.gender = in.readInt();
		}

		public static final Parcelable.Creator<GrabInfo> CREATOR = new Parcelable.Creator<GrabInfo>() {
			public GrabInfo createFromParcel(Parcel source) {
				return new GrabInfo(source);
			}

			public GrabInfo[] newArray(int size) {
				return new GrabInfo[size];
			}
		};
	}

}
