/*
 * Represents a broadcast notice parsed from server JSON and builds its display text. parseJson
 * fills the fields and stamps the local receive time. getDisplayText fills the {from}, {to}, {obj}
 * and {count} placeholders in the message template. getColorText lists the same four values, so
 * getColorfulMsg can highlight them with Tools.highlightKeywords. Nicknames in both steps go
 * through NicknameRemarkManager, so a user's remark name replaces the raw nickname in the text and
 * in the highlight alike.
 */
package com.lanririo.guimi.vo;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.Log;

import com.lanririo.guimi.util.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalMsg implements Serializable{

	public String msgId;
	public String msg;
	public int priority;
	/**
	 * Defaults to an empty string, so getColorText can call contains on it even when parseJson
	 * received null.
	 */
	public String fromNickName = "";
	public String fromAiaiNo;
	public String toNickName = "";
	public String toAiaiNo;
	public String fromPicList;
	public String toPicList;
	public String giftId;
	public String giftName;
	public String giftUrl;
	public int giftAmount;
	public int msgAnimationSpeed;
	public int msgType = 0;
	public long receiveIime;
	public String createTime;


	/**
	 * A null object still yields an instance, holding only the field defaults and no receive time.
	 */
	public static GlobalMsg parseJson(JSONObject jsonObject) {
		GlobalMsg globalMsg = new GlobalMsg();
		if (jsonObject != null) {
			globalMsg.msgId = jsonObject.optString("id");
			globalMsg.msg = jsonObject.optString("message");
			globalMsg.priority = jsonObject.optInt("priority");
			globalMsg.fromNickName = jsonObject.optString("from_nick_name");
			globalMsg.fromAiaiNo = jsonObject.optString("from_uid");
			globalMsg.toNickName = jsonObject.optString("to_nick_name");
			globalMsg.toAiaiNo = jsonObject.optString("to_uid");
			globalMsg.fromPicList = jsonObject.optString("from_pic_list");
			globalMsg.toPicList = jsonObject.optString("to_pic_list");
			globalMsg.giftId = jsonObject.optString("gift_id");
			globalMsg.giftName = jsonObject.optString("gift_name");
			globalMsg.giftUrl = jsonObject.optString("gift_pic");
			globalMsg.giftAmount = jsonObject.optInt("gift_total");
			globalMsg.msgAnimationSpeed = jsonObject.optInt("speed");
			globalMsg.msgType = jsonObject.optInt("notice_type");
			if (jsonObject.has("send_time")){
				globalMsg.createTime = jsonObject.optString("send_time");
			}
			// This is the local clock time at parse, not the server's send_time.
			globalMsg.receiveIime = System.currentTimeMillis();
		}
		return globalMsg;
	}

	/**
	 * A null array gives null rather than an empty list. Non-object elements become default
	 * instances, because parseJson accepts null.
	 */
	public static List<GlobalMsg> parseJson(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		List<GlobalMsg> globalMsgs = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			globalMsgs.add(parseJson(jsonArray.optJSONObject(i)));
		}
		return globalMsgs;
	}

	public static SpannableString getColorfulMsg(Context context, GlobalMsg msgData) {
		SpannableString colorfulMsg = getDisplayText(msgData);
		return Tools.highlightKeywords(context, colorfulMsg, getColorText(msgData), Color.parseColor("#FFF88C0A"));
	}

	/**
	 * Returns the same result as the two-argument overload.
	 */
	public static SpannableString getColorfulMsg(Context context, GlobalMsg msgData,boolean flag) {
		SpannableString colorfulMsg = getDisplayText(msgData);
		return Tools.highlightKeywords(context, colorfulMsg, getColorText(msgData), Color.parseColor("#FFF88C0A"));
	}

	/**
	 * Each placeholder is replaced only at its first occurrence. For example, "{from} gave {to}
	 * {count} {obj}" with nicknames x and y, gift Rose and amount 3 becomes "x gave y 3 Rose". If
	 * an exception occurs partway through, the substitutions already made are kept.
	 */
	public static SpannableString getDisplayText(GlobalMsg msgData) {
		String getMsg = msgData.msg;

		Matcher matcher;
        try {
            // Pattern.quote makes the braces match literally instead of as regex syntax.
            matcher = Pattern.compile(Pattern.quote("{from}")).matcher(getMsg);
            String from = msgData.fromNickName;
			// quoteReplacement inserts names as received, so $ and \ are shown literally.
            getMsg = matcher.replaceFirst(Matcher.quoteReplacement(NicknameRemarkManager.getInstance().getRemarkName(msgData.fromAiaiNo, from)));

            matcher = Pattern.compile(Pattern.quote("{to}")).matcher(getMsg);
            String to = msgData.toNickName;
            getMsg = matcher.replaceFirst(Matcher.quoteReplacement(NicknameRemarkManager.getInstance().getRemarkName(msgData.toAiaiNo, to)));

            matcher = Pattern.compile(Pattern.quote("{obj}")).matcher(getMsg);
            getMsg = matcher.replaceFirst(Matcher.quoteReplacement(msgData.giftName));

            matcher = Pattern.compile(Pattern.quote("{count}")).matcher(getMsg);
            // The count is a plain decimal number, so it needs no quoteReplacement.
            getMsg = matcher.replaceFirst("" + msgData.giftAmount);
        } catch (Exception e) {

        }

		return new SpannableString(getMsg);
	}

	/**
	 * The order from, to, gift, count mirrors the placeholders getDisplayText fills, so each
	 * string to highlight is text that appears in the display.
	 */
	public static List<String> getColorText(GlobalMsg msgData) {
		List<String> colorTexts = new ArrayList<>();
		Log.i("TestA","之前的数据："+msgData.fromNickName);
		if (msgData.fromNickName.contains("\\")){
			msgData.fromNickName.replaceAll("\\\\\\\\","\\\\");
			Log.i("改完的数据",msgData.fromNickName);
		}
		// Uses the same remark lookup as getDisplayText, so the highlighted name matches the
		// substituted one.
		colorTexts.add(NicknameRemarkManager.getInstance().getRemarkName(msgData.fromAiaiNo, msgData.fromNickName));
		colorTexts.add(NicknameRemarkManager.getInstance().getRemarkName(msgData.toAiaiNo, msgData.toNickName));
		colorTexts.add(msgData.giftName);
		colorTexts.add("" + msgData.giftAmount);
		return colorTexts;
	}

}
