/*
 * Holds one user card, parsed from a server user object, and passes it between Android components
 * as a Parcelable. pareseObj first fills a full Userinfo through UserDao.fillUserFull from the
 * same JSON, then copies selected keys into the card's own fields, each only when its key is
 * present. parseListInfo applies pareseObj to each element of an array.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardItem implements Parcelable {

	public String userId;
	public int conn_status;
	public String activeTime;
	public int realBind;
	public String aiaiNum;
	public String nickName;
	public String age;
	public String constellation;
	public int gender;
	public int userStatus;
	public String wealthNum;
	public String charmNum;
	public String level;
	public String picList;
	public Userinfo userinfo;
	public int userType;
	public int isVip;

	public CardItem() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The Parcel constructor must read these fourteen values in exactly this order, because a
	 * Parcel is read by position. A new field has to be added at the same place in both methods.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.userId);
		dest.writeInt(this.conn_status);
		dest.writeString(this.activeTime);
		dest.writeInt(this.realBind);
		dest.writeString(this.aiaiNum);
		dest.writeString(this.nickName);
		dest.writeString(this.age);
		dest.writeInt(this.gender);
		dest.writeString(this.level);
		dest.writeString(this.picList);
		dest.writeString(this.constellation);
		dest.writeInt(this.userStatus);
		dest.writeString(this.wealthNum);
		dest.writeString(this.charmNum);
	}

	protected CardItem(Parcel in) {
		this.userId = in.readString();
		this.conn_status = in.readInt();
		this.activeTime = in.readString();
		this.realBind = in.readInt();
		this.aiaiNum = in.readString();
		this.nickName = in.readString();
		this.age = in.readString();
		this.gender = in.readInt();
		this.level = in.readString();
		this.picList = in.readString();
		this.constellation = in.readString();
		this.userStatus = in.readInt();
		this.wealthNum = in.readString();
		this.charmNum = in.readString();
	}

	public static final Parcelable.Creator<CardItem> CREATOR = new Parcelable.Creator<CardItem>() {
		public CardItem createFromParcel(Parcel source) {
			return new CardItem(source);
		}

		public CardItem[] newArray(int size) {
			return new CardItem[size];
		}
	};

	public static CardItem pareseObj(JSONObject jsonObject) {

		CardItem obj = new CardItem();
        // userinfo is always a fresh object, filled from the whole JSON before the card's own
        // fields, so it is set even when none of the keys below are present.
        obj.userinfo=new Userinfo();
		UserDao.fillUserFull(jsonObject, obj.userinfo);
		// Each field is copied only when its key exists, so absent keys leave null for strings and
		// 0 for numbers. Present keys go through optString or optInt, so a non-numeric value for
		// an int key gives 0.
		if (jsonObject.has("userId")) {
			obj.userId = jsonObject.optString("userId");
		}
		if (jsonObject.has("conn_status")) {
			obj.conn_status = jsonObject.optInt("conn_status");
		}
		if (jsonObject.has("active_time")) {
			obj.activeTime =  jsonObject.optString("active_time");
		}
		if (jsonObject.has("real_bind")) {
			obj.realBind =  jsonObject.optInt("real_bind");
		}
		// The card number comes from the "uid" key, not from "userId".
		if (jsonObject.has("uid")) {
			obj.aiaiNum = jsonObject.optString("uid");
		}
		if (jsonObject.has("nickName")) {
			obj.nickName = jsonObject.optString("nickName");
		}

		if (jsonObject.has("age")) {
			obj.age = jsonObject.optString("age");
		}

		if (jsonObject.has("gender")) {
			obj.gender = jsonObject.optInt("gender");
		}

		if (jsonObject.has("level")) {
			obj.level = jsonObject.optString("level");
		}

		if (jsonObject.has("picList")) {
			obj.picList = jsonObject.optString("picList");
		}

		// Expects the form "yyyy-M-d HH:mm:ss"; the month and day give the constellation. An empty
		// value, or one without a date and a time, gives an empty constellation.
		if (jsonObject.has("birthday")) {
			obj.constellation = Tools.getConstellationFromDate(jsonObject.optString("birthday"));
		}

		if (jsonObject.has("user_status")) {
			obj.userStatus = jsonObject.optInt("user_status");
		}

		// The wealth and charm figures are kept as the server's text from recharged_total and
		// charm_total, not parsed into numbers.
		if (jsonObject.has("recharged_total")) {
			obj.wealthNum = jsonObject.optString("recharged_total");
		}

		if (jsonObject.has("charm_total")) {
			obj.charmNum = jsonObject.optString("charm_total");
		}

		if(jsonObject.has("user_type")){
			obj.userType=jsonObject.optInt("user_type");
		}

		if(jsonObject.has("is_vip")){
			obj.isVip=jsonObject.optInt("is_vip");
		}

		return obj;
	}

	/**
	 * The first failing element ends parsing. Items already parsed
	 * are kept and returned.
	 */
	public static List<CardItem> parseListInfo(JSONArray jsonArray) {

		List<CardItem> list = new ArrayList<CardItem>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(pareseObj(jsonArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

}
