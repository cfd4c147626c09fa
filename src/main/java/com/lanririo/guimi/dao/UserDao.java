/*
 * Copies user fields from server JSON onto Userinfo objects, turns a feeds_list array into Feed
 * objects, and clears the stored Userinfo table. Each fill method writes onto the Userinfo it is
 * given and reads its own key set. fillUserFull reads with throwing getters, so one bad value
 * stops it. fillUserWithDefaults uses JsonUtils helpers with fallback values, and a few of its
 * fields are written even when their keys are absent. fillUserBrief and fillFollowUser copy
 * smaller sets under different key names. parseUserList runs fillUserWithDefaults on each element
 * of an array.
 */
package com.lanririo.guimi.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.JsonUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.vo.Feed;
import com.lanririo.guimi.vo.Userinfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so callers never need an instance.
 */
public class UserDao {

	public UserDao() {

	}

	/**
	 * Deletes every Userinfo row through the DbUtils instance returned by DbUtil.getDbUtils(). A
	 * DbException is printed and swallowed, so the caller cannot tell whether the rows were
	 * removed.
	 */
	public static void clearAll(Context context) {
		DbUtils db = DbUtil.getDbUtils();
		try {
			db.deleteAll(Userinfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mostly uses getInt/getString, which throw JSONException when a present value cannot be
	 * converted. The single catch wraps every statement, so the first bad value ends the copy.
	 * Keys read before it stay set and all later keys are skipped. For example, if "gender" holds
	 * a non-numeric string, userId through uid are already written, but age and everything after
	 * are not.
	 */
	public static void fillUserFull(JSONObject json, Userinfo user) {
		try {
			if (json.has("userId")) {
				user.setUserId(json.getInt("userId"));
			}
			if (json.has("userName")) {
				user.setUserName(json.getString("userName"));
			}
			if (json.has("nickName")) {
				user.setNickName(json.getString("nickName"));
			}
			if (json.has("faceUrl")) {
				user.setFaceUrl(json.getString("faceUrl"));
			}
			if (json.has("uid")) {
				user.setAiaiNum(json.getString("uid"));
			}
			if (json.has("gender")) {
				user.setGender(json.getInt("gender"));
			}
			if (json.has("age")) {
				user.setAge(json.getInt("age"));
			}
			// an unknown gender (-1) is stored as 0
			if (user.getGender() == -1)
				user.setGender(0);
			if (json.has("platType")) {
				user.setPlatType(json.getInt("platType"));
			}
			if (json.has("phoneNum")) {
				user.setPhoneNum(json.getString("phoneNum"));
			}
			if (json.has("status")) {
				user.setStatus(json.getInt("status"));
			}
			if (json.has("real_bind")) {
				user.setRealBind(json.getInt("real_bind"));
			}
			if (json.has("vip_permission")) {
				user.setVipPermission(json.getInt("vip_permission"));
			}
			if (json.has("user_status")) {
				user.setUserStatus(json.getInt("user_status"));
			}
			if (json.has("platform")) {
				user.setPlatform(json.getInt("platform"));
			}
			if (json.has("city")) {
				user.setCity(json.getString("city"));
			}
			if (json.has("registerTime")) {
				user.setRegisterTime(json.getString("registerTime"));
			}
			if (json.has("lastLoginTime")) {
				user.setLastLoginTime(json.getString("lastLoginTime"));
			}
			if (json.has("lastLogoutTime")) {
				user.setLastLogoutTime(json.getString("lastLogoutTime"));
			}
			if (json.has("lastupdatetime")) {
				user.setLastUpdateTime(json.getString("lastupdatetime"));
			}
			if (json.has("birthday")) {
				user.setBirthDay(json.getString("birthday"));
			}
			if (json.has("taglist")) {
				user.setLabel(json.getString("taglist"));
			}
			if (json.has("signature")) {
				user.setSignature(json.getString("signature"));
			}
			if (json.has("like_number")) {
				user.setLikeNum(json.getString("like_number"));
			}
			if (json.has("follow_number")) {
				user.setFollowNum(json.getString("follow_number"));
			}
			if (json.has("ispraise")) {
				user.setIsPraise(json.getInt("ispraise"));
			}
			if (json.has("isfollow")) {
				user.setIsFollow(json.getInt("isfollow"));
			}
			if (json.has("isblock")) {
				user.setIsBlock(json.getInt("isblock"));
			}
			if (json.has("blockout")) {
				user.setBlockOut(json.getInt("blockout"));
			}
			if (json.has("isfans")) {
				user.setIsMyFans((json.getInt("isfans")));
			}
			if (json.has("picList")) {
				user.setPicList(json.getString("picList"));
			}
			if (json.has("onlineStatus")) {
				// Unlike the neighbouring reads, this goes through JsonUtils.optInteger with 0 as
				// the third argument rather than getInt.
				user.setOnlineStatus(JsonUtils.optInteger(json, "onlineStatus", 0));
			}
			if (json.has("userDev")) {
				user.setUserLastDev((json.getString("userDev")));
			}
			if (json.has("user_type")){
				user.setUser_type(JsonUtils.optInteger(json,"user_type",0));
			}
			if(json.has("istest")){
				user.setIsTest(json.getInt("istest"));
			}
			if (json.has("feeds_list")) {
				// optJSONArray gives null when the value is not an array. The loop condition
				// checks for null, so in that case three empty lists still replace the user's
				// previous feed lists.
				JSONArray feeds_array = json.optJSONArray("feeds_list");
				List<String> contentList = new ArrayList<String>();
				List<String> picUrlList = new ArrayList<String>();
				List<String> idList = new ArrayList<String>();
				for (int i = 0; feeds_array != null && i < feeds_array.length(); i++) {
					// getJSONObject throws for a non-object element and jumps to the outer catch.
					// The three feed lists are then never set, and every key after feeds_list is
					// skipped too.
					JSONObject tempJsonObject = feeds_array.getJSONObject(i);
					// optString yields an empty string for a missing key, so the three lists
					// always grow together and index i in each refers to the same feed element.
					contentList.add(tempJsonObject.optString("content"));
					picUrlList.add(tempJsonObject.optString("pic_1"));
					idList.add(tempJsonObject.optString("feed_id"));
				}
				user.setFeedsContentList(contentList);
				user.setFeedsPicUrlList(picUrlList);
				user.setFeedsIdList(idList);
			}

			if (json.has("recharged_total")) {
				// The opt getters used from here on return 0 or an empty string instead of
				// throwing, so these keys cannot abort the copy.
				user.setWealthTotal(json.optLong("recharged_total"));
			}
			if (json.has("charm_total")) {
				user.setCharmTotal(json.optLong("charm_total"));
			}
			if (json.has("balance_coin")) {
				user.setAiaiCoins(json.optInt("balance_coin"));
			}

			if(json.has("voice_signature")){
				user.setVoiceSignature(json.optString("voice_signature"));
			}
			if(json.has("voice_time")){
				user.setVoiceSignatureTime(json.optInt("voice_time"));
			}
			if (json.has("feeds_total")) {
				user.setFeedsTotal(json.getInt("feeds_total"));
			}
			if(json.has("is_vip")){
				user.setIsVip(json.optInt("is_vip"));
			}
			// photo_src is set only when the key is present.
			if(json.has("photo_src")){
				user.setIdPhotoSrc(json.optString("photo_src"));
			}
			if (json.has("photo_publish_time")) {
				user.setIdPhotoPublishTime(json.optString("photo_publish_time"));
			}


			//voice_switch
			if(json.has("voice_call")){
				user.setVoiceSwitch(json.optInt("voice_call"));
			}
			if(json.has("voice_call_price")){
				user.setVoiceCallPrice(json.optInt("voice_call_price"));
			}

			if(json.has("level")){
				user.setLevel(json.optInt("level"));
			}
			if(json.has("content")){
				// The top-level "content" key becomes the mood. The "content" inside each
				// feeds_list element goes to the feed content list instead.
				user.setMood(json.optString("content"));
			}
			if(json.has("active_time")){
				user.setActiveTime(json.optString("active_time"));
			}
			if(json.has("vipType")){
				user.setVipType(json.optString("vipType"));
			}
			if (json.has("appellation_id")){
				user.setAppellation_id(json.optString("appellation_id"));
			}
			if (json.has("smType")){
				user.setSmType(json.optString("smType"));
			}
			if (json.has("certify_status")){
				user.setCertifyStatus(json.optString("certify_status"));
			}

			if(json.has("weixinNum")){
				user.setWxId(json.optString("weixinNum"));
			}
			if(json.has("qqNum")){
				user.setQqId(json.optString("qqNum"));
			}
			if(json.has("video_call_price")){
				user.setVideoCallPrice(json.optInt("video_call_price"));
			}
		} catch (JSONException e) {
			// Only a fixed message under the tag "UserDao" is logged. The exception and the key
			// that failed are discarded.
			LogUtils.info("UserDao", "adaptUser方法json处理失败！");
		}
	}


	/**
	 * Reads each top-level value through JsonUtils helpers or the org.json opt getters, which take
	 * a fallback and do not throw JSONException. A malformed feed element is caught inside the
	 * loop instead. Several keys are routed differently from fillUserFull, and later writes
	 * override earlier ones, so the order of these blocks matters.
	 */
	public static void fillUserWithDefaults(JSONObject json, Userinfo user) {
		if (json.has("userId")) {
			user.setUserId(JsonUtils.optInteger(json,"userId",0));
		}
		if (json.has("userName")) {
			user.setUserName(JsonUtils.optString(json, "userName", ""));
		}
		if (json.has("nickName")) {
			user.setNickName(JsonUtils.optString(json, "nickName", ""));
		}
		if (json.has("faceUrl")) {
			user.setFaceUrl(JsonUtils.optString(json, "faceUrl", ""));
		}
		if (json.has("uid")) {
			user.setAiaiNum(JsonUtils.optString(json, "uid", ""));
		}
		if (json.has("gender")) {
			user.setGender(JsonUtils.optInteger(json, "gender", 0));
		}
		if (json.has("vipType")){
			// Here vipType is also read as an integer into isVip. When "is_vip" is present, its
			// later write replaces this value. The string form of vipType is stored separately
			// further down.
			user.setIsVip(JsonUtils.optInteger(json,"vipType",0));
		}
		if(json.has("age")){
			// Passes 18 instead of 0 as the third argument to optInteger, unlike the other integer
			// reads here.
			user.setAge(JsonUtils.optInteger(json,"age",18));
		}
		// an unknown gender (-1) is stored as 0
		if (user.getGender() == -1)
			user.setGender(0);
		if (json.has("platType")) {
			user.setPlatType(JsonUtils.optInteger(json, "platType", 0));
		}
		if (json.has("phoneNum")) {
			user.setPhoneNum(JsonUtils.optString(json, "phoneNum", ""));
		}
		if (json.has("status")) {
			user.setStatus(JsonUtils.optInteger(json, "status", 0));
		}
		if(json.has("user_status")){
			// "user_status" is written into status, not userStatus as in fillUserFull. Because it
			// runs after the "status" block, it wins when both keys are present.
			user.setStatus(JsonUtils.optInteger(json,"user_status",0));
		}
		if (json.has("platform")) {
			user.setPlatform(JsonUtils.optInteger(json, "platform", 0));
		}
		if (json.has("city")) {
			user.setCity(JsonUtils.optString(json, "city", ""));
		}
		if (json.has("registerTime")) {
			user.setRegisterTime(JsonUtils.optString(json, "registerTime", ""));
		}
		if (json.has("lastLoginTime")) {
			user.setLastLoginTime(JsonUtils.optString(json, "lastLoginTime",
					""));
		}
		if (json.has("lastLogoutTime")) {
			user.setLastLogoutTime(JsonUtils.optString(json, "lastLogoutTime",
					""));
		}
		if (json.has("lastupdatetime")) {
			user.setLastUpdateTime(JsonUtils.optString(json, "lastupdatetime",
					""));
		}
		if (json.has("birthday")) {
			user.setBirthDay(JsonUtils.optString(json, "birthday", ""));
		}
		if (json.has("taglist")) {
			user.setLabel(JsonUtils.optString(json, "taglist", ""));
		}
		if (json.has("signature")) {
			user.setSignature(JsonUtils.optString(json, "signature", ""));
		}
		if (json.has("like_number")) {
			user.setLikeNum(JsonUtils.optString(json, "like_number", "0"));
		}
		if (json.has("follow_number")) {
			user.setFollowNum(JsonUtils.optString(json, "follow_number", "0"));
		}
		if (json.has("ispraise")) {
			user.setIsPraise(JsonUtils.optInteger(json, "ispraise", 0));
		}
		if (json.has("isfollow")) {
			user.setIsFollow(JsonUtils.optInteger(json, "isfollow", 0));
		}
		if (json.has("isblock")) {
			user.setIsBlock(JsonUtils.optInteger(json, "isblock", 0));
		}
		if (json.has("blockout")) {
			user.setBlockOut(JsonUtils.optInteger(json, "blockout", 0));
		}
		if (json.has("isfans")) {
			user.setIsMyFans((JsonUtils.optInteger(json, "isfans", 0)));
		}
		if (json.has("picList")) {
			user.setPicList(JsonUtils.optString(json, "picList", ""));
		}
		if (json.has("onlineStatus")) {
			user.setOnlineStatus(JsonUtils.optInteger(json, "onlineStatus", 0));
		}
		if (json.has("userDev")) {
			user.setUserLastDev((JsonUtils.optString(json, "userDev", "")));
		}
		if(json.has("istest")){
			user.setIsTest(JsonUtils.optInteger(json,"istest",0));
		}
		// time_str is read only by this method.
		if(json.has("time_str")) {
			user.setTime_str(JsonUtils.optString(json, "time_str", ""));
		}
		if (json.has("user_type")) {
			user.setUser_type(JsonUtils.optInteger(json,"user_type",0));
		}
		
		if (json.has("feeds_list")) {
			JSONArray feeds_array = json.optJSONArray("feeds_list");
			List<String> contentList = new ArrayList<String>();
			List<String> picUrlList = new ArrayList<String>();
			List<String> idList = new ArrayList<String>();
			for (int i = 0; feeds_array != null && i < feeds_array.length(); i++) {
				JSONObject tempJsonObject;
				// The try sits inside the loop, so a non-object element is skipped and the loop
				// goes on. All three adds come after getJSONObject succeeds, so the lists stay the
				// same length.
				try {
					tempJsonObject = feeds_array.getJSONObject(i);
					contentList.add(tempJsonObject.optString("content"));
					picUrlList.add(tempJsonObject.optString("pic_1"));
					idList.add(tempJsonObject.optString("feed_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			user.setFeedsContentList(contentList);
			user.setFeedsPicUrlList(picUrlList);
			user.setFeedsIdList(idList);
		}

		if (json.has("recharged_total")) {
			user.setWealthTotal(json.optLong("recharged_total"));
		}
		if (json.has("charm_total")) {
			user.setCharmTotal(json.optLong("charm_total"));
		}
		if (json.has("balance_coin")) {
			user.setAiaiCoins(json.optInt("balance_coin"));
		}

		if(json.has("voice_signature")){
			user.setVoiceSignature(json.optString("voice_signature"));
		}
		if(json.has("voice_time")){
			user.setVoiceSignatureTime(json.optInt("voice_time"));
		}
		if(json.has("is_vip")){
			user.setIsVip(json.optInt("is_vip"));
		}
		if(json.has("photo_src")){

		}
		// Runs whether or not the key exists. A missing photo_src gives an empty string, which
		// replaces any value the user already had.
		user.setIdPhotoSrc(json.optString("photo_src"));
		if (json.has("photo_publish_time")) {
			user.setIdPhotoPublishTime(json.optString("photo_publish_time"));
		}

		//voice_switch
		user.setVoiceSwitch(json.optInt("voice_call"));
		// Both voice-call values are written without a presence check, so an absent key resets the
		// field to 0.
		user.setVoiceCallPrice(json.optInt("voice_call_price"));

		// Level and mood are also unconditional: level falls back to 0 and mood to an empty
		// string.
		user.setLevel(json.optInt("level"));
		user.setMood(json.optString("content"));
		// gift_info is an optional nested object, and only its gift_name is copied. When gift_info
		// is missing or not an object, optJSONObject gives null and the gift name is left
		// unchanged.
		JSONObject object = json.optJSONObject("gift_info");
		if(object != null) {
			if (object.has("gift_name")) {
				user.setVoiceGiftName(object.optString("gift_name"));
			}
		}
		if(json.has("active_time")){
			user.setActiveTime(json.optString("active_time"));
		}
		if(json.has("vipType")){
			user.setVipType(json.optString("vipType"));
		}
		if (json.has("appellation_id")){
			user.setAppellation_id(json.optString("appellation_id"));
		}
		if (json.has("smType")){
			user.setSmType(json.optString("smType"));
		}
		if (json.has("certify_status")){
			user.setCertifyStatus(json.optString("certify_status"));
		}

		if(json.has("video_call_price")){
			user.setVideoCallPrice(json.optInt("video_call_price"));
		}
	}

	/**
	 * Returns a new list that is empty, not null, when feeds_list is missing or not an array.
	 * Feeds keep the array's order.
	 */
	public static List<Feed> parseFeeds(JSONObject response) {
		List<Feed> dataList = new ArrayList<Feed>();
		if (response.has("feeds_list")) {
			JSONArray jsonDataArray = response.optJSONArray("feeds_list");
			if (jsonDataArray != null) {
				for (int i = 0; i < jsonDataArray.length(); i++) {
					JSONObject tempJSONObject = jsonDataArray.optJSONObject(i);

					Feed tempFeed = new Feed();
					tempFeed.content = tempJSONObject.optString("content");
					tempFeed.id = tempJSONObject.optString("feed_id");

					String picUrl = tempJSONObject.optString("pic_1");
					// At most one picture URL goes into picList, and only when pic_1 is non-empty.
					if (StringUtils.isNotEmpty(picUrl))
						tempFeed.picList.add(picUrl);
					// The video values fall back to 0 or an empty string when their keys are
					// missing, so every Feed gets a value for each.
					tempFeed.isVideoFeed = tempJSONObject.optInt("is_video_topic");
					tempFeed.videoUrl = tempJSONObject.optString("video_url");
					tempFeed.videoWidth = tempJSONObject.optInt("video_width");
					tempFeed.videoHeight = tempJSONObject.optInt("video_Height");
					tempFeed.videoThumbUrl = tempJSONObject.optString("video_thumb_img");

					dataList.add(tempFeed);
				}
			}
		}
		return dataList;
	}


	/**
	 * Uses the nick_name and pic_id keys rather than nickName and picList. It never throws,
	 * because only opt getters and JsonUtils are used. Unlike the other fill methods, it does not
	 * change a gender of -1 to 0.
	 */
	public static void fillUserBrief(JSONObject json,Userinfo user){
		if(json.has("nick_name")){
			user.setNickName(json.optString("nick_name"));
		}
		if(json.has("uid")){
			user.setAiaiNum(json.optString("uid"));
		}
		if(json.has("gender")){
			// optInt turns a missing or non-numeric gender into 0. Because the has() check runs
			// first, this only happens when the key exists with an unusable value.
			user.setGender(json.optInt("gender"));
		}
		if(json.has("is_vip")){
			user.setIsVip(JsonUtils.optInteger(json,"is_vip",0));
		}
		if(json.has("signature")){
			user.setSignature(json.optString("signature"));
		}
		if(json.has("pic_id")){
			user.setPicList(json.optString("pic_id"));
		}
		if(json.has("user_type")){
			user.setUser_type(json.optInt("user_type"));
		}
		if(json.has("vipType")){
			user.setVipType(json.optString("vipType"));
		}
		if (json.has("appellation_id")){
			user.setAppellation_id(json.optString("appellation_id"));
		}
		if (json.has("smType")){
			user.setSmType(json.optString("smType"));
		}
		if (json.has("certify_status")){
			user.setCertifyStatus(json.optString("certify_status"));
		}

		if (json.has("recharged_total")) {
			user.setWealthTotal(json.optLong("recharged_total"));
		}
		if (json.has("charm_total")) {
			user.setCharmTotal(json.optLong("charm_total"));
		}

	}

	/**
	 * Maps follow_-prefixed keys (follow_uid, follow_nickname, follow_sign, follow_picList) onto
	 * the same fields that other methods fill from uid, nickName, signature and picList. userId
	 * and gender keep their usual names.
	 */
	public static void fillFollowUser(JSONObject json,Userinfo user){
		if(json.has("userId")){
			user.setUserId(JsonUtils.optInteger(json,"userId",0));
		}
		if(json.has("follow_uid")){
			user.setAiaiNum(JsonUtils.optString(json,"follow_uid",""));
		}
		if(json.has("follow_nickname")){
			user.setNickName(JsonUtils.optString(json,"follow_nickname",""));
		}
		if(json.has("follow_sign")){
			user.setSignature(JsonUtils.optString(json,"follow_sign",""));
		}
		if(json.has("follow_picList")){
			user.setPicList(JsonUtils.optString(json,"follow_picList",""));
		}
		if(json.has("gender")){
			user.setGender(JsonUtils.optInteger(json, "gender", 0));
		}
		if(json.has("is_vip")){
			user.setIsVip(JsonUtils.optInteger(json,"is_vip",0));
		}
		// an unknown gender (-1) is stored as 0
		if (user.getGender() == -1)
			user.setGender(0);
		if(json.has("onlineStatus")){
			user.setOnlineStatus(JsonUtils.optInteger(json,"onlineStatus",0));
		}
		if(json.has("user_type")){
			user.setUser_type(JsonUtils.optInteger(json,"user_type",0));
		}
		if (json.has("vipType")){
			user.setVipType(json.optString("vipType"));
		}
		if (json.has("appellation_id")){
			user.setAppellation_id(json.optString("appellation_id"));
		}
		if (json.has("smType")){
			user.setSmType(json.optString("smType"));
		}
		if (json.has("certify_status")){
			user.setCertifyStatus(json.optString("certify_status"));
		}
		if (json.has("recharged_total")) {
			user.setWealthTotal(json.optLong("recharged_total"));
		}
		if (json.has("charm_total")) {
			user.setCharmTotal(json.optLong("charm_total"));
		}



	}



	/**
	 * Builds one Userinfo per array element with fillUserWithDefaults and keeps the array's order.
	 * Elements that are not objects are skipped with a printed stack trace, so the result can be
	 * shorter than the array. For example, [{…}, 5, {…}] yields two users.
	 */
	public static List<Userinfo> parseUserList(JSONArray jsonObject) {

		List<Userinfo> dataList = new ArrayList<Userinfo>();
		for (int i = 0; i < jsonObject.length(); i++) {
			try {
				JSONObject tempJSONObject = jsonObject.getJSONObject(i);
				// A fresh Userinfo is made for each element, so no field carries over from one
				// parsed user to the next.
				Userinfo tempUser = new Userinfo();
				UserDao.fillUserWithDefaults(tempJSONObject, tempUser);
				dataList.add(tempUser);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dataList;
	}
}
