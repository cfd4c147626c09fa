/*
 * Models one participation record from JSON: who took part, which goods entry, how many and when,
 * plus a picture URL, and carries it as a Parcelable. parseListInfo maps an array through parse,
 * and parse sets only the fields whose keys are present.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 参与夺宝记录实体
 *
 */
public class JoinIndianaPersonInfo implements Parcelable {
	public String imgUrl;
	public String name;
	public String Aiainum;
	public String wishingNum;
	public String wishingTime;
	public String goodsFightId;
	public String goodsId;

	public JoinIndianaPersonInfo() {
	}

	public static JoinIndianaPersonInfo parse(JSONObject json) {
		JoinIndianaPersonInfo info = new JoinIndianaPersonInfo();
		if (json.has("aiai_num"))
			info.Aiainum = json.optString("aiai_num");

		if (json.has("goods_id"))
			info.goodsId = json.optString("goods_id");

		if (json.has("goods_fight_id"))
			info.goodsFightId = json.optString("goods_fight_id");

		if (json.has("goods_num"))
			info.wishingNum = json.optString("goods_num");

		if (json.has("order_time"))
			info.wishingTime = json.optString("order_time");

		// The image URL is Define.downloadPicPathUrl followed by the pic_id value, then passed
		// through ParamsUtils.appendCommonQuery; without pic_id, imgUrl stays null.
		if (json.has("pic_id"))
			info.imgUrl = ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl
					+ json.optString("pic_id"));//图片id
		if (json.has("nick_name")) {
			info.name = json.optString("nick_name");
		}

		return info;
	}

	public static List<JoinIndianaPersonInfo> parseListInfo(JSONArray jsonArray) {
		List<JoinIndianaPersonInfo> listInfo = new ArrayList<JoinIndianaPersonInfo>();
		// Any exception stops the loop and is swallowed, so the list holds the records parsed
		// before the failure; a null array throws on length() and so returns an empty list.
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				listInfo.add(parse(jsonArray.getJSONObject(i)));
			}
		} catch (Exception e) {

		}
		return listInfo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor.
		dest.writeString(this.imgUrl);
		dest.writeString(this.name);
		dest.writeString(this.Aiainum);
		dest.writeString(this.wishingNum);
		dest.writeString(this.wishingTime);
		dest.writeString(this.goodsFightId);
		dest.writeString(this.goodsId);
	}

	protected JoinIndianaPersonInfo(Parcel in) {
		this.imgUrl = in.readString();
		this.name = in.readString();
		this.Aiainum = in.readString();
		this.wishingNum = in.readString();
		this.wishingTime = in.readString();
		this.goodsFightId = in.readString();
		this.goodsId = in.readString();
	}

	public static final Creator<JoinIndianaPersonInfo> CREATOR = new Creator<JoinIndianaPersonInfo>() {
		@Override
		public JoinIndianaPersonInfo createFromParcel(Parcel source) {
			return new JoinIndianaPersonInfo(source);
		}

		@Override
		public JoinIndianaPersonInfo[] newArray(int size) {
			return new JoinIndianaPersonInfo[size];
		}
	};
}
