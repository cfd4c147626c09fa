/*
 * Parses gift transaction records from server JSON into serializable objects. parseJsonArray walks
 * the array and calls parseJsonObject for each element. parseJsonObject reads every field with
 * opt* defaults, so it does not throw. It computes value as amount times price and reads the
 * red-packet and place fields only when their keys are present. Both parsers are instance methods
 * that return new objects and leave the receiver untouched.
 */
package com.lanririo.guimi.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物流水记录
 */
public class GiftRecord implements  Serializable{
	public String fromAiaiNum;
	public String fromNickName;
	public String toAiaiNum;
	public String toNickName;
	public String orderId;
	public String time;
	public int amount;
	public int price;
	public int value;
	public String gift;
	public String activityName;
	/**
	 * Starts at 0 and is overwritten from "is_red" during parsing, where an absent key also gives
	 * 0.
	 */
	public int isLuckyMoney = GiftRecord.TYPE_IS_NOT_LUCKY_MONEY;
	public int type;
	public int memberType;
	public String hxGourpId;   //房间号或聊天室号
	public String giftPackId;
	public String giftPackDes; //红包描述
	public int giftPackType;  //红包类型  聊天室或私密
	public String giftPackPlaceId;  //聊天室或房间号
	public String groupName;
	public int isReSend;
	public static final int CAN_RESEND = 1;
	public static final int CAN_NOT_RESEND = 0;

	/**
	 * A non-object element makes getJSONObject throw. The records collected so far are then
	 * cleared and the loop continues, so the result holds only the entries after the last bad
	 * element.
	 */
	public List<GiftRecord> parseJsonArray(JSONArray jsonArray){
		List<GiftRecord> records = new ArrayList<>();
		if (jsonArray != null){
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					records.add(parseJsonObject(jsonArray.getJSONObject(i)));
				} catch (JSONException e) {
					records.clear();
					e.printStackTrace();
				}
			}
		}

		return records;
	}

	public GiftRecord parseJsonObject(JSONObject jsonObject){
		GiftRecord giftRecord = new GiftRecord();
		giftRecord.fromAiaiNum = jsonObject.optString("from_uid");
		giftRecord.fromNickName = jsonObject.optString("from_nick_name");
		giftRecord.toAiaiNum = jsonObject.optString("to_uid");
		giftRecord.toNickName = jsonObject.optString("to_nick_name");
		giftRecord.orderId = jsonObject.optString("order_id");
		giftRecord.time = jsonObject.optString("create_time");
		giftRecord.amount = jsonObject.optInt("gift_total");
		giftRecord.price = jsonObject.optInt("gift_price");
		// Derived rather than read: gift_total 5 and gift_price 20 give value 100.
		giftRecord.value = giftRecord.amount * giftRecord.price;
		giftRecord.gift = jsonObject.optString("gift_name");
		giftRecord.activityName = jsonObject.optString("activity_name");
		giftRecord.isLuckyMoney = jsonObject.optInt("is_red");
		giftRecord.type = jsonObject.optInt("gift_type");
		giftRecord.memberType = jsonObject.optInt("mem_type");
		if (jsonObject.has("red_id")){
			giftRecord.giftPackId = jsonObject.optString("red_id");
		}
		if (jsonObject.has("red_desc")){
			giftRecord.giftPackDes = jsonObject.optString("red_desc");
		}
		if (jsonObject.has("red_place_type")){
			giftRecord.giftPackType = jsonObject.optInt("red_place_type");
		}
		if (jsonObject.has("red_place_id")){
			giftRecord.giftPackPlaceId = jsonObject.optString("red_place_id");
		}
		if (jsonObject.has("resend")){
			giftRecord.isReSend = jsonObject.optInt("resend");
		}
		// If place_info is missing or not an object, the null checks leave groupName and hxGourpId
		// null.
		if (jsonObject.has("place_info")){
			JSONObject jsonObject1 = jsonObject.optJSONObject("place_info");
			if (jsonObject1 != null && jsonObject1.has("group_name"))
				giftRecord.groupName = jsonObject1.optString("group_name");
			if (jsonObject1 != null && jsonObject1.has("group_hx_id"))
				giftRecord.hxGourpId = jsonObject1.optString("group_hx_id");
		}
		return giftRecord;
	}

	public static final int TYPE_IS_LUCKY_MONEY = 1;
	public static final int TYPE_IS_NOT_LUCKY_MONEY = 0;

	public static final int TYPE_SYTEM_SEND = 1;
	public static final int TYPE_PERSON_SEND = 2;

	public static int TYPE_CHAT_ROOM = 1;
	public static int TYPE_CHAT_GROUP = 2;
}
