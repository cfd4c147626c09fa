/*
 * Holds the list-level state of one treasure draw, parsed from JSON by parseInfo and
 * parsrListInfo, and can be passed on as Parcelable or Serializable. parseInfo copies each present
 * key, then adjusts goodsWishStatus from lotteryStatus, while wishStatusTemp keeps the raw
 * wish_status. Only eight fields go through the Parcel, so the rest come back as null or zero
 * after a parcel round trip.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TreasureInfo implements Parcelable, Serializable {
	/**
	 * Lottery and treasure status codes; the third treasure status is derived by parseInfo for a
	 * finished draw whose lottery is still counting down.
	 */
	public static final int LOTTERY_STATUS_COUNTDOWN=1;//正在倒计时
	public static final int LOTTERY_STATUS_FINISHING=2;//正在开奖
	public static final int TREASURE_STATUS_WISHING=1;//夺宝中
	public static final int TREASURE_STATUS_FINISH=2;//夺宝完成
	public static final int TREASURE_STATUS_WISHING_COUNTDOWN=3;//夺宝中->夺宝完成
	public String id;
	public String goodId;
	public String goodFight;
	public int needNum;
	public int currentNum;
	public int goodsWishStatus;
	public String goodsName;
	public String goodsPic;
	//倒计时，自己算
	public long cuontDownTiem;
	public int lotteryStatus;
	//开奖结果
	public String luckyerAiaiNum;
	public String luckyerName;
	public String luckyCode;
	public String lotteryTime;
	public int wishCount;
	public int wishStatusTemp;
	//商品标签
	public String goodsFlagLabel;

	public static TreasureInfo parseInfo(JSONObject obj){
			TreasureInfo item=new TreasureInfo();
			// The JSON keys are crossed: id fills goodFight and goods_fight fills id, so callers
			// reading id get the goods_fight value.
			if(obj.has("id")){
				item.goodFight=obj.optString("id");
			}
			if(obj.has("goods_id")){
				item.goodId=obj.optString("goods_id");
			}
			if(obj.has("goods_fight")){
				item.id = obj.optString("goods_fight");
			}
			if(obj.has("now_people")){
				item.currentNum = obj.optInt("now_people");
			}
			if(obj.has("need_people")){
				item.needNum = obj.optInt("need_people");
			}
			if(obj.has("wish_status")){
				item.goodsWishStatus = obj.optInt("wish_status");
				// wishStatusTemp keeps the server value untouched, since goodsWishStatus may be
				// rewritten below.
				item.wishStatusTemp=obj.optInt("wish_status");
			}
			if(obj.has("goods_name")){
				item.goodsName = obj.optString("goods_name");
			}
			if(obj.has("goods_img")){
				item.goodsPic = obj.optString("goods_img");
			}
			if(obj.has("countdown_time")){
				item.cuontDownTiem = obj.optLong("countdown_time");
			}
			if(obj.has("lottery_status")){
				item.lotteryStatus = obj.optInt("lottery_status");
			}
			// Status is adjusted only after both keys are read: wish_status 2 with lottery_status
			// 1 becomes 3, and lottery_status 2 forces 2 whatever wish_status was, so wish_status
			// 1 with lottery_status 2 gives 2.
			if(item.goodsWishStatus==TreasureInfo.TREASURE_STATUS_FINISH&&item.lotteryStatus==TreasureInfo.LOTTERY_STATUS_COUNTDOWN){
				item.goodsWishStatus=TREASURE_STATUS_WISHING_COUNTDOWN;
			}
			if(item.lotteryStatus==LOTTERY_STATUS_FINISHING){
				item.goodsWishStatus=TREASURE_STATUS_FINISH;
			}
			if(obj.has("lottery_aiai_num")){
				item.luckyerAiaiNum = obj.optString("lottery_aiai_num");
			}
			if(obj.has("lottery_code")){
				item.luckyCode = obj.optString("lottery_code");
			}
			if(obj.has("lottery_time")){
				item.lotteryTime = obj.optString("lottery_time");
			}
			if(obj.has("lottery_wish_count")){
				item.wishCount = obj.optInt("lottery_wish_count");
			}
			if(obj.has("nick_name")){
				item.luckyerName = obj.optString("nick_name");
			}
			if(obj.has("active_goods_label")){
				item.goodsFlagLabel = obj.optString("active_goods_label");
			}
			return item;
	}
	/**
	 * Stops at the first element that is not an object and returns the items parsed before it; a
	 * null array also ends in an empty list through the catch.
	 */
	public static List<TreasureInfo> parsrListInfo(JSONArray array){
		List<TreasureInfo>list=new ArrayList<>();
		try{
			for(int i=0;i<array.length();i++){
				list.add(parseInfo(array.getJSONObject(i)));
			}
		}catch(Exception e){
			return list ;
		}
		return list ;
	}
	
	
	public TreasureInfo() {
		super();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.goodId);
		dest.writeString(this.goodFight);
		dest.writeInt(this.needNum);
		dest.writeInt(this.currentNum);
		dest.writeInt(this.goodsWishStatus);
		dest.writeString(this.goodsName);
		dest.writeString(this.goodsPic);
	}

	protected TreasureInfo(Parcel in) {
		this.id = in.readString();
		this.goodId = in.readString();
		this.goodFight = in.readString();
		this.needNum = in.readInt();
		this.currentNum = in.readInt();
		this.goodsWishStatus = in.readInt();
		this.goodsName = in.readString();
		this.goodsPic = in.readString();
	}

	public static final Parcelable.Creator<TreasureInfo> CREATOR = new Parcelable.Creator<TreasureInfo>() {
		@Override
		public TreasureInfo createFromParcel(Parcel source) {
			return new TreasureInfo(source);
		}

		@Override
		public TreasureInfo[] newArray(int size) {
			return new TreasureInfo[size];
		}
	};
}
