/*
 * Holds one purchasable package from the purchase centre. fromJsonArray builds the list from
 * server JSON through fromJson, and the Parcelable methods carry it between Android components.
 * The permission list stays a raw JSONArray and goes through the parcel as text. isOpen and
 * mVisibility start collapsed and hidden; they are neither parceled nor set by the parsers.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyCenterInfo implements Parcelable {

	/**
	 * fromJson does not read this field, so it stays 0 for parsed items; only the parcel carries a
	 * value for it.
	 */
	public int recommend;// 信息推荐状态
	public int comboId;// 套餐id
	public String comboName;// 套餐名称
	public int comboPri;// 套餐价格

	public String comboDesc;// 描述
	public int buyStatus;// 购买状态
	public JSONArray permission_list;

	public boolean isOpen = false;
	public int mVisibility = View.GONE;

	public static ArrayList<BuyCenterInnerInfo> mImage = new ArrayList<BuyCenterInnerInfo>();

	public BuyCenterInfo() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The recommend value is written first and read first. The JSONArray is written as a string,
	 * and the Parcel constructor reads the fields back in this same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.recommend);
		dest.writeInt(this.comboId);
		dest.writeString(this.comboName);
		dest.writeInt(this.comboPri);
		dest.writeString(this.comboDesc);
		dest.writeInt(this.buyStatus);
		dest.writeString(this.permission_list == null ? null : this.permission_list.toString());
	}

	protected BuyCenterInfo(Parcel in) {
		this.recommend = in.readInt();
		this.comboId = in.readInt();
		this.comboName = in.readString();
		this.comboPri = in.readInt();
		this.comboDesc = in.readString();
		this.buyStatus = in.readInt();
		// A null string means the list was absent and is restored as null. Text that fails to
		// parse also gives null instead of an exception.
		String permissions = in.readString();
		try {
			this.permission_list = permissions == null ? null : new JSONArray(permissions);
		} catch (JSONException e) {
			this.permission_list = null;
		}
	}

	public static final Parcelable.Creator<BuyCenterInfo> CREATOR = new Parcelable.Creator<BuyCenterInfo>() {
		public BuyCenterInfo createFromParcel(Parcel source) {
			return new BuyCenterInfo(source);
		}

		public BuyCenterInfo[] newArray(int size) {
			return new BuyCenterInfo[size];
		}
	};

	/**
	 * Missing keys give 0 or an empty string. permission_list is null when its key is absent or is
	 * not an array. Nothing here actually throws, despite the declared JSONException.
	 */
	public static BuyCenterInfo fromJson(JSONObject jsonObject)
			throws JSONException {

		BuyCenterInfo info = new BuyCenterInfo();
		info.comboId = jsonObject.optInt("id");
		info.comboName = jsonObject.optString("name");
		info.comboPri = jsonObject.optInt("price");
		info.comboDesc = jsonObject.optString("desc");
		info.buyStatus = jsonObject.optInt("is_has");
		info.permission_list = jsonObject.optJSONArray("permission_list");
		return info;
	}

	/**
	 * Rejects a null or empty array with a JSONException, so callers must handle that case. An
	 * element that is not an object also throws through getJSONObject, and the whole list is lost.
	 */
	public static List<BuyCenterInfo> fromJsonArray(JSONArray jsonArray)
			throws JSONException {
		if (jsonArray == null || jsonArray.length() <= 0) {
			throw new JSONException("Circle category is empty");
		}

		List<BuyCenterInfo> users = new ArrayList<BuyCenterInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			users.add(fromJson(jsonArray.getJSONObject(i)));
		}

		return users;
	}
}
