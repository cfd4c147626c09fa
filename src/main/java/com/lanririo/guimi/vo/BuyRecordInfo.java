/*
 * Holds one purchase record: the package, its prices, the payment method, the purchase time and
 * status, plus the raw permission list. fromJsonArray maps a server array through fromJson, and
 * the Parcelable methods move records between Android components, with the permission list carried
 * as JSON text. isOpen and mVisibility start closed and hidden; they are neither parsed nor
 * parceled.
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

public class BuyRecordInfo implements Parcelable {

	public int comboId;// 套餐id
	public String comboName;// 套餐名称
	public int comboPri;// 套餐价格
	public int comboUserPri;// 使用
	public String payment;// 支付方式

	public String comboDesc;// 描述
	public String buyTime;// 时间
	/**
	 * Kept as the server's text, unlike buyStatus in BuyCenterInfo, which is an int.
	 */
	public String buyStatus;// 购买状态
	public JSONArray permission_list;

	public boolean isOpen = false;
	public int mVisibility = View.GONE;

	public static ArrayList<BuyRecordInnerInfo> mImage = new ArrayList<BuyRecordInnerInfo>();

	public BuyRecordInfo() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor field for field. The JSONArray is written
	 * as its JSON string.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.comboId);
		dest.writeString(this.comboName);
		dest.writeInt(this.comboPri);
		dest.writeInt(this.comboUserPri);
		dest.writeString(this.payment);
		dest.writeString(this.comboDesc);
		dest.writeString(this.buyTime);
		dest.writeString(this.buyStatus);
		dest.writeString(this.permission_list == null ? null : this.permission_list.toString());
	}

	protected BuyRecordInfo(Parcel in) {
		this.comboId = in.readInt();
		this.comboName = in.readString();
		this.comboPri = in.readInt();
		this.comboUserPri = in.readInt();
		this.payment = in.readString();
		this.comboDesc = in.readString();
		this.buyTime = in.readString();
		this.buyStatus = in.readString();
		// A null string restores a null list. If the text fails to parse, the stack trace is
		// printed and permission_list keeps its default of null.
		String permissions = in.readString();
		try {
			this.permission_list = permissions == null ? null : new JSONArray(permissions);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static final Parcelable.Creator<BuyRecordInfo> CREATOR = new Parcelable.Creator<BuyRecordInfo>() {
		public BuyRecordInfo createFromParcel(Parcel source) {
			return new BuyRecordInfo(source);
		}

		public BuyRecordInfo[] newArray(int size) {
			return new BuyRecordInfo[size];
		}
	};

	/**
	 * Never throws. Missing keys give empty strings or 0, and permission_list is null when its key
	 * is absent or is not an array.
	 */
	public static BuyRecordInfo fromJson(JSONObject jsonObject) {
		BuyRecordInfo info = new BuyRecordInfo();
		info.comboName = jsonObject.optString("name");
		info.comboPri = jsonObject.optInt("price");
		info.comboUserPri = jsonObject.optInt("use_price");
		
		info.payment = jsonObject.optString("payment");
		info.comboDesc = jsonObject.optString("desc");
		info.buyTime = jsonObject.optString("buy_time");
		
		info.buyStatus = jsonObject.optString("status");
		info.comboId = jsonObject.optInt("id");
		info.permission_list = jsonObject.optJSONArray("permission_list");
		return info;
	}

	/**
	 * A null array gives an empty list.
	 */
	public static List<BuyRecordInfo> fromJsonArray(JSONArray jsonArray) {
		List<BuyRecordInfo> list = new ArrayList<BuyRecordInfo>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					list.add(fromJson(jsonArray.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
					list = new ArrayList<BuyRecordInfo>();
				}
			}
		}
		return list;
	}
}
