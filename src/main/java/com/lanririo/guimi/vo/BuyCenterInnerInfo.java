/*
 * Holds one permission, a name and an id, parsed from JSON by fromInnerJson or fromJsonInnerArray
 * and passed between Android components as a Parcelable. The parcel writes the name and then the
 * id, and the Parcel constructor reads them back in that order.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCenterInnerInfo implements Parcelable {
	public String permissionName;// 描述
	public int permissionId; // 权限id

	public BuyCenterInnerInfo() {
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	
	/**
	 * A missing permission_name gives an empty string, and a missing permission_id gives 0.
	 */
	public static BuyCenterInnerInfo fromInnerJson(JSONObject jsonObject)
			throws JSONException {

		BuyCenterInnerInfo info = new BuyCenterInnerInfo();
		info.permissionName = jsonObject.optString("permission_name");
		info.permissionId = jsonObject.optInt("permission_id");
		return info;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.permissionName);
		dest.writeInt(this.permissionId);
	}

	protected BuyCenterInnerInfo(Parcel in) {
		this.permissionName = in.readString();
		this.permissionId = in.readInt();
	}

	public static final Creator<BuyCenterInnerInfo> CREATOR = new Creator<BuyCenterInnerInfo>() {
		@Override
		public BuyCenterInnerInfo createFromParcel(Parcel source) {
			return new BuyCenterInnerInfo(source);
		}

		@Override
		public BuyCenterInnerInfo[] newArray(int size) {
			return new BuyCenterInnerInfo[size];
		}
	};

	/**
	 * Throws a JSONException for a null or empty array. Any element that is not an object also
	 * aborts with one, so no partial list is ever returned.
	 */
	public static List<BuyCenterInnerInfo> fromJsonInnerArray(JSONArray jsonArray)
			throws JSONException {
		if (jsonArray == null || jsonArray.length() <= 0) {
			throw new JSONException("Circle category is empty");
		}

		List<BuyCenterInnerInfo> users = new ArrayList<BuyCenterInnerInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			users.add(fromInnerJson(jsonArray.getJSONObject(i)));
		}

		return users;
	}
}
