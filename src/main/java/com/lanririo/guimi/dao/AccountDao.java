/*
 * Reads and resets the locally stored account through xUtils DbUtils, and maps server JSON into
 * AccountInfo and Feed objects. getAccountInfo returns the first stored AccountInfo row, or null
 * when there is none or the query fails. resetAccount deletes every stored account row and then
 * saves the logged-in user's binding id. fillAccountFromJson copies server keys onto an existing
 * AccountInfo, and parseFeeds turns the same feeds_list array into Feed objects.
 */
package com.lanririo.guimi.dao;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.vo.Feed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDao {

    /**
     * 获取当前用户
     */
    public static AccountInfo getAccountInfo(Context context) {
        DbUtils db = DbUtil.getDbUtils();

        AccountInfo accountInfo = null;
        try {
            // findFirst gives null for an empty table; a DbException is printed and null is
            // returned as well.
            accountInfo = db.findFirst(AccountInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return accountInfo;
    }

    /**
     * 清空本地用户数据，并保存当前用户的绑定id
     */
    public static void resetAccount(Context context) {
        DbUtils db = DbUtil.getDbUtils();
        try {
            // Delete comes first and the binding id is read from the in-memory login user, so the
            // saved record does not depend on the rows just removed.
            db.deleteAll(AccountInfo.class);
            AccountInfo accountInfo = AccountHandler.getInstance().getLoginUser();
            db.saveBindingId(accountInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Most keys are copied only when present, so fields for absent keys keep their old values.
     * getInt and getString throw JSONException on a wrong type, which ends the method at the catch
     * below and leaves every later key unapplied.
     */
    public static void fillAccountFromJson(
            JSONObject obj, AccountInfo account) {
        try {
            if (obj.has("userId")) {
                account.setUserId(obj.getInt("userId"));
            }
            if (obj.has("userName")) {
                account.setUserName(obj.getString("userName"));
            }
            if (obj.has("nickName")) {
                account.setNickName(obj.getString("nickName"));
            }
            if (obj.has("faceUrl")) {
                account.setFaceUrl(obj.getString("faceUrl"));
            }
            if (obj.has("uid")) {
                // uid is written again further down with optString, and that later write is the
                // one that stays.
                account.setAiaiNum(obj.getString("uid"));
            }
            if (obj.has("gender")) {
                account.setGender(obj.getInt("gender"));
            }
            if (obj.has("age")) {
                // optString accepts a number or a string, so age never throws here.
                account.setAge(obj.optString("age"));
            }
            if (obj.has("platType")) {
                account.setPlatType(obj.getInt("platType"));
            }
            if (obj.has("phoneNum")) {
                account.setPhoneNum(obj.getString("phoneNum"));
            }
            if (obj.has("status")) {
                account.setStatus(obj.getInt("status"));
            }
            if (obj.has("user_status")) {
                account.setUserStatus(obj.getInt("user_status"));
            }
            if (obj.has("real_bind")) {
                account.setRealBind(obj.getInt("real_bind"));
            }
            if (obj.has("platform")) {
                account.setPlatform(obj.getInt("platform"));
            }
            if (obj.has("city")) {
                account.setCity(obj.getString("city"));
            }
            if (obj.has("registerTime")) {
                account.setRegisterTime(obj.getString("registerTime"));
            }
            if (obj.has("lastLoginTime")) {
                account.setLastLoginTime(obj.getString("lastLoginTime"));
            }
            if (obj.has("lastLogoutTime")) {
                account.setLastLogoutTime(obj.getString("lastLogoutTime"));
            }
            if (obj.has("signature")) {
                account.setSignature(obj.getString("signature"));
            }
            if (obj.has("taglist")) {
                account.setLabel(obj.getString("taglist"));
            }
            if (obj.has("birthday")) {
                account.setBirthDay(obj.getString("birthday"));
            }
            if (obj.has("star")) {
                account.setConstellation(obj.getString("star"));
            }

            if (obj.has("picList")) {
                account.setPicList(obj.getString("picList"));
            }

            if (obj.has("display")) {
                account.setDisplayStatus(obj.getString("display"));
            }

            if (obj.has("visited_number")) {
                account.setVisitorNum(obj.getString("visited_number"));
            }

            if (obj.has("like_number")) {
                account.setLikeNum(obj.getString("like_number"));
            }
            if (obj.has("follow_number")) {
                account.setFollowNum(obj.getString("follow_number"));
            }

            if (obj.has("userDev")) {
                account.setUserLastDev(obj.getString("userDev"));
            }

            if (obj.has("istest")) {
                account.setIsTest(obj.getInt("istest"));
            }
            if (obj.has("hx_pwd")) {
                account.setHxPassword(obj.getString("hx_pwd"));
            }
            if (obj.has("user_type")) {// 用户类型
                // The inner catch swallows a bad user_type, so the fields after it are still
                // filled.
                try {
                    account.setUser_type(obj.getInt("user_type"));
                } catch (Exception e) {
                }
            }

            // feeds条目
            if (obj.has("feeds_list")) {
                JSONArray array = obj.optJSONArray("feeds_list");
                List<String> contentList = new ArrayList<String>();
                List<String> picUrlList = new ArrayList<String>();
                List<String> idList = new ArrayList<String>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String content = jsonObject.optString("content");
                    String picUrl = jsonObject.optString("pic_1");

                    contentList.add(content);
                    picUrlList.add(picUrl);

                    String feedId = jsonObject.optString("feed_id");
                    idList.add(feedId);
                }
                account.setFeedsContentList(contentList);
                account.setFeedsPicUrlList(picUrlList);
                account.setFeedsIdList(idList);
            }

            if (obj.has("recharged_total")) { // 财富总值
                account.setWealthTotal(obj.optLong("recharged_total"));
            }

            if (obj.has("charm_total")) { // 魅力总值
                account.setCharmTotal(obj.optLong("charm_total"));
            }

            if (obj.has("balance_coin")) { // 爱币余额
                account.setAiaiCoins(obj.optInt("balance_coin"));
            }

            if (obj.has("voice_signature")) { // 语音签名
                account.setVoiceSignature(obj.optString("voice_signature"));
            }

            if (obj.has("voice_time")) { // 语音签名时长
                account.setVoiceSignatureTime(obj.optInt("voice_time"));
            }

            if (obj.has("feeds_total")) {
                account.setFeedsTotal(obj.getInt("feeds_total"));
            }
            if (obj.has("incognito_visit")) {
                // Only the value 1 counts as true; any other number gives false.
                account.setNoTraceVisit(obj.getInt("incognito_visit") == 1);
            }

            if (obj.has("is_vip")) {
                account.setIsVip(obj.optInt("is_vip"));
            }

            if (obj.has("photo_src")) { // 证件照地址
            }
            // Set whether or not the key exists, so a missing photo_src stores an empty string.
            account.setIdPhotoSrc(obj.optString("photo_src"));

            if (obj.has("photo_publish_time")) { // 证件照发布时间
                account.setIdPhotoPublishTime(obj.optString("photo_publish_time"));
            }

            // Set unconditionally; a missing key stores 0.
            account.setVipPermission(obj.optInt("vip_permission"));

            if (obj.has("feed_img_limit")) {
                account.setFeedImgLimit(obj.optInt("feed_img_limit"));
            }

            if (obj.has("voice_switch")) { // 语音通话开关
                account.setVoiceSwitch(obj.optInt("voice_switch"));
            }

            if (obj.has("video_switch")) { // 视频通话开关
                account.setVideoSwitch(obj.optInt("video_switch"));
            }

            if (obj.has("voice_call_price")) { // 语音邀请的价格
                account.setVoicePrice(obj.optInt("voice_call_price"));
            }

            if (obj.has("video_call_price")) { // 视频邀请的价格
                account.setVideoPrice(obj.optInt("video_call_price"));
            }

            if (obj.has("balance_game_coin")) {// 游戏币
                account.setGameCoinNum(obj.optInt("balance_game_coin"));
            }
            if (obj.has("video_status")) {
                // Writes the same field as voice_switch's neighbour video_switch, and runs after
                // it, so video_status wins when both keys are present.
                account.setVideoSwitch(obj.getInt("video_status"));//视频通话开关
            }

            // Set unconditionally, so radar_modle_switch and level become 0 when absent.
            account.setRadarSwitch(obj.optInt("radar_modle_switch")); // 雷达开关

            account.setLevel(obj.optInt("level")); // 用户等级

            if (obj.has("is_sign_in")) {
                // 1 means checked in; any other value gives false.
                account.setCheckIn(obj.optInt("is_sign_in") == 1); // 是否签到
            }

            if (obj.has("active_time")) {
                account.setActiveTime(obj.optString("active_time")); // 最近活跃时间
            }

            if (obj.has("uid")) {
                account.setAiaiNum(obj.optString("uid"));
            }

            if (obj.has("certify_status")) {
                account.setCertificteStatue(obj.optInt("certify_status"));
            }

            if (obj.has("vipType")) {
                account.setSmVipType(obj.optInt("vipType"));
            }

            if (obj.has("smType")) {
                account.setSmType(obj.optInt("smType"));
            }

            if (obj.has("vip_name")) {
                account.setAppellationName(obj.optString("vip_name"));
            }

            if (obj.has("appellation_id")) {
                account.setAppellationId(obj.optString("appellation_id"));
            }

            if (obj.has("level1_invite")) { // 一级邀请
                account.setLevel1Invite(obj.optString("level1_invite"));
            }

            if (obj.has("level2_invite")) { // 二级邀请
                account.setLevel2Invite(obj.optString("level2_invite"));
            }

            if (obj.has("invite_reward_total")) { // 邀请奖励总额
                account.setInviteRewardTotal(obj.optString("invite_reward_total"));
            }

            if (obj.has("reward_vip_month")) { // 赠送会员的月数
                account.setRewardVipMonth(obj.optString("reward_vip_month"));
            }

            if (obj.has("vip_end_time")) { // vip到期时间
                account.setVieEndTime(obj.optString("vip_end_time"));
            }

            if (obj.has("weixinNum")) { // 微信号
                account.setWxId(obj.optString("weixinNum"));
            }

            if (obj.has("qqNum")) { // QQ号
                account.setQqId(obj.optString("qqNum"));
            }


        } catch (JSONException e) {
            // Logged and printed only; the account keeps whatever fields were set before the
            // failing key.
            LogUtils.info("AccountDao", "adaptAccount方法json处理失败！");
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when feeds_list is missing or is not an array.
     */
    public static List<Feed> parseFeeds(JSONObject obj) {

        List<Feed> lists = new ArrayList<Feed>();
        if (obj.has("feeds_list")) {
            JSONArray array = obj.optJSONArray("feeds_list");
            if (array != null)
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);

                    Feed feed = new Feed();
                    feed.content = jsonObject.optString("content");
                    feed.id = jsonObject.optString("feed_id");
                    String url = jsonObject.optString("pic_1");
                    // Only a non-empty pic_1 is added, so each feed's picList holds at most one
                    // URL.
                    if (StringUtils.isNotEmpty(url)) {
                        feed.picList.add(url);
                    }

                    feed.isVideoFeed = jsonObject.optInt("is_video_topic"); // 是否是视频动态
                    feed.videoUrl = jsonObject.optString("video_url"); // 视频动态Url
                    feed.videoWidth = jsonObject.optInt("video_width"); // 视频动态宽度
                    // The key is read as "video_Height" with that capital letter, so a lowercase
                    // key from the server reads as 0.
                    feed.videoHeight = jsonObject.optInt("video_Height"); // 视频动态高度
                    feed.videoThumbUrl = jsonObject.optString("video_thumb_img"); // 视频动态缩略图

                    lists.add(feed);
                }
        }
        return lists;
    }

}
