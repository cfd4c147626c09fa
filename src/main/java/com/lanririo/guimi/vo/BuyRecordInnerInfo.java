/*
 * Holds one permission entry of a purchase record, its name and id. It is built from JSON by
 * fromInnerJson or fromJsonInnerArray and parceled as a Parcelable. The name is written before the
 * id, and the Parcel constructor reads them in that same order.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyRecordInnerInfo implements Parcelable {
	public String permissionName;// 描述
	public int permissionId; // 权限id

	public BuyRecordInnerInfo() {
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	
	/**
	 * An absent permission_name becomes an empty string, and an absent permission_id becomes 0.
	 */
	public static BuyRecordInnerInfo fromInnerJson(JSONObject jsonObject)
			throws JSONException {

		BuyRecordInnerInfo info = new BuyRecordInnerInfo();
		info.permissionName = jsonObject.optString("permission_name");
		info.permissionId = jsonObject.optInt("permission_id");
		return info;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.permissionName);
		dest.writeInt(this.permissionId);
	}

	protected BuyRecordInnerInfo(Parcel in) {
		this.permissionName = in.readString();
		this.permissionId = in.readInt();
	}

	public static final Creator<BuyRecordInnerInfo> CREATOR = new Creator<BuyRecordInnerInfo>() {
		@Override
		public BuyRecordInnerInfo createFromParcel(Parcel source) {
			return new BuyRecordInnerInfo(source);
		}

		@Override
		public BuyRecordInnerInfo[] newArray(int size) {
			return new BuyRecordInnerInfo[size];
		}
	};

	/**
	 * A null or empty array raises a JSONException, as does any element that is not an object. The
	 * caller gets either the full list or an exception, never a partial list.
	 */
	public static List<BuyRecordInnerInfo> fromJsonInnerArray(JSONArray jsonArray)
			throws JSONException {
		if (jsonArray == null || jsonArray.length() <= 0) {
			throw new JSONException("Circle category is empty");
		}

		List<BuyRecordInnerInfo> users = new ArrayList<BuyRecordInnerInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			users.add(fromInnerJson(jsonArray.getJSONObject(i)));
		}

		return users;
	}
}
