/*
 * Holds one item of a feed list, which is either a normal item or an advertisement as told by
 * dataType ("1" or "2"), and carries it between Android components as a Parcelable.
 * parseFromJsonObject reads data_type, turns an empty value into "1" and hands the JSON to the ad
 * parser or the item parser; phraseJsonToNewestList applies it to each element of an array. The
 * yes/no string flags hold "1" for yes and are read through the boolean helpers. The Parcel
 * constructor and writeToParcel must read and write fields in exactly the same order, and equals
 * and hashCode key an item on id for normal items and adsId for ads.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanririo.guimi.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情信息
 */
public class Feed implements Parcelable {

    /**
     * 非广告feed数据
     */
    public static final String TYPE_FEED = "1";

    /**
     * 广告类型的feed
     */
    public static final String TYPE_ADS = "2";

    /**
     * 当前的feed的类型
     */
    public String dataType = TYPE_FEED;

    /**
     * 广告id
     */
    public String adsId = "-1";
    /**
     * 广告类型
     */
    public String adsType;
    /**
     * 广告图片
     */
    public String adsPicUrl;
    /**
     * 广告跳转到的url
     */
    public String adsToUrl;
    /**
     * 广告url的类型
     */
    public int adsToUrlType;

    /**
     * Set only by parseToAdsFromJson from "is_del", so it is "" when that key is missing in ad
     * JSON and null on items that are not ads.
     */
    public String adsIsDelete;

    /**
     * From the ad JSON key "create_time"; normal items keep their publish time in the time field,
     * which the item parser reads from the same key name.
     */
    public String adsCreateTime;

    /**
     * From the ad JSON key "modify_time"; null on items that are not ads.
     */
    public String adsModifyTime;

    /**
     * 广告描述
     */
    public String adsDesc;

    /**
     * 点击广告跳转时类型
     */
    public int adsJumpType;
    /**
     * 点击跳转的值
     */
    public String adsJumpValue;
    /**
     * aiai表情信息
     */
    public String id = "-1";
    /**
     * 表情的头像的图片地址
     */
    public String picId;
    /**
     * 内容
     */
    public String content;
    /**
     * 发布者昵称
     */
    public String nickName;
    /**
     * 发布者性别 1男 .2女
     */
    public String gender;

    /**
     * Copied as text from the item JSON key "star"; no helper here interprets it.
     */
    public String star;
    /**
     * 用户类型
     */
    public String userType;

    /**
     * Set from "uid" only when the item JSON has that key, so it stays null otherwise rather than
     * becoming "".
     */
    public String aiaiNum;
    /**
     * 热词id
     */
    public String theme_id;
    /**
     * 热词名称
     */
    public String theme_name;
    /**
     * 发布时间
     */
    public String time;
    /**
     * 点赞的总数
     */
    public String allLikeNum;
    /**
     * 点赞的用户集合
     */
    public ArrayList<Userinfo> likeUsers;
    /**
     * 表情图片的数组
     */
    public List<String> picList = new ArrayList<String>();
    /**
     * 商品fight id
     */
    public String goodsFightId;
    /**
     * 商品id
     */
    public String goodsId;
    /**
     * 商品名称
     */
    public String goods_name;
    /**
     * 商品砍价
     */
    public String goods_fight;
    /**
     * 幸运码
     */
    public String lottery_code;
    /**
     * 开奖时间
     */
    public String lottery_time;
    /**
     * 评论总数
     */
    public String allCommentNum;
    /**
     * 是否喜欢 0未喜欢，1 喜欢
     */
    public String isLike = "0";
    /**
     * 是否是自己的feed 0 不是,1是自己的
     */
    public String isOwn = "0";
    /**
     * 是否置顶
     */
    public String isTop = "0";
    /**
     * 是否是话题
     */
    public String isTopic = "0";
    /**
     * 是否是管理员
     */
    public String isAdmin = "0";
    /**
     * 是否是推荐
     */
    public String isRecommend = "0";
    /**
     * 是否是专题多图，2张及2张以上
     */
    public int isSpecial = 0;
    /**
     * 是否是热门
     */
    public String isHot = "0";
    /**
     * 是否是匿名
     */
    public String isAnonymous = "0";
    /**
     * 充值钻石数
     */
    public int wealthTotal;
    /**
     * 魅力
     */
    public int charmTotal;
    /**
     * 心跳状态:1在线 2隐身 3在横屏，4在直播
     */
    public int userStatus = 0;
    /**
     * vip
     */
    public int isVip = 0;
    /**
     * 签名语音地址
     */
    public String voiceUrl;
    /**
     * 签名语音时间
     */
    public int voiceTime = 0;
    /**
     * 用户等级
     */
    public int level;
    /**
     * From "top_by_uid"; isTopBySelf treats only 1 as true and setTopBySelf writes 1 or 0.
     */
    public int topByAiainum;
    /**
     * 是否是视频feed
     */
    public int isVideoFeed = 0;
    /**
     * 视频地址
     */
    public String videoUrl = "";
    /**
     * 缩略图
     */
    public String videoThumbUrl = "";
    /**
     * From "video_width"; optInt gives 0 when the key is missing or not numeric.
     */
    public int videoWidth;
    /**
     * From "video_height", with the same 0 fallback as videoWidth.
     */
    public int videoHeight;
    /**
     * 抽奖信息
     */
    public JSONObject luttery_info;
    /**
     * 该feed礼物总数
     */
    public int presentGiftTotal;
    /**
     * 审核状态 1 通过审核 0 未通过审核
     */
    public int reviewStatus;


    /**
     * 徽章id
     */
    public String appellation_id;

    /**
     * Set from "smType" only when the key exists, so it is null rather than "" when absent.
     */
    public String smType;
    /**
     * 实名认证 -1=未认证0=认证中;1=成功;2=失败
     */
    public String certifyStatus;

    /**
     * 当前vip类型
     */
    public String vipType;

    /**
     * Field initializers supply the defaults, such as "-1" for id and adsId and "0" for the yes/no
     * flags, which the parsers then overwrite.
     */
    public Feed() {
    }

    /**
     * luttery_info is carried as its JSON text and parsed back; it arrives as null when it was
     * null on writing.
     */
    protected Feed(Parcel in) {
        // Must read in exactly the order writeToParcel writes; a Parcel has no field names, so
        // moving or adding a field on one side only shifts every later value, for example reading
        // an int where a string was written.
        dataType = in.readString();
        adsId = in.readString();
        adsType = in.readString();
        adsPicUrl = in.readString();
        adsToUrl = in.readString();
        adsToUrlType = in.readInt();
        adsIsDelete = in.readString();
        adsCreateTime = in.readString();
        adsModifyTime = in.readString();
        adsDesc = in.readString();

        id = in.readString();
        picId = in.readString();
        content = in.readString();
        nickName = in.readString();
        gender = in.readString();
        star = in.readString();
        userType = in.readString();
        aiaiNum = in.readString();
        theme_id = in.readString();
        theme_name = in.readString();
        time = in.readString();
        allLikeNum = in.readString();
        // A null list written by writeTypedList or writeStringList reads back as null, so picList
        // can be null here despite its empty-list default.
        likeUsers = in.createTypedArrayList(Userinfo.CREATOR);
        picList = in.createStringArrayList();
        goodsFightId = in.readString();
        goodsId = in.readString();
        goods_name = in.readString();
        goods_fight = in.readString();
        lottery_code = in.readString();
        lottery_time = in.readString();
        allCommentNum = in.readString();
        isLike = in.readString();
        isOwn = in.readString();
        isTop = in.readString();
        isTopic = in.readString();
        isAdmin = in.readString();
        isRecommend = in.readString();
        isSpecial = in.readInt();
        isHot = in.readString();
        isAnonymous = in.readString();
        wealthTotal = in.readInt();
        charmTotal = in.readInt();
        userStatus = in.readInt();
        isVip = in.readInt();
        voiceUrl = in.readString();
        voiceTime = in.readInt();
        topByAiainum = in.readInt();
        level = in.readInt();
        isVideoFeed = in.readInt();
        videoUrl = in.readString();
        videoWidth = in.readInt();
        videoHeight = in.readInt();
        presentGiftTotal = in.readInt();
        reviewStatus = in.readInt();
        adsJumpType = in.readInt();
        adsJumpValue = in.readString();
        videoThumbUrl = in.readString();
        // Text that is not valid JSON leaves luttery_info null instead of failing the whole read.
        String lutteryText = in.readString();
        if (lutteryText != null) {
            try {
                luttery_info = new JSONObject(lutteryText);
            } catch (JSONException e) {
                luttery_info = null;
            }
        }
        appellation_id = in.readString();
        smType = in.readString();
        certifyStatus = in.readString();
        vipType = in.readString();
    }

    /**
     * 是否是视频feed
     * @return
     */
    public boolean isVideoFeed() {
        // Only the value 1 from "is_video_topic" counts; 0, the default, and any other number mean
        // a non-video item.
        return isVideoFeed == 1;
    }

    /**
     * 是否匿名 1.是
     * @return
     */
    public boolean isAnonymous(){
      // Comparing from the "1" constant means a null or "" flag yields false instead of throwing.
      return "1".equals(isAnonymous);
    }

    /**
     * 是否喜欢
     * @return
     */
    public boolean isLiked() {
        // False for "0", for "" (key missing in the JSON) and for null alike.
        return "1".equals(isLike);
    }

    /**
     * 是否是热门
     * @return
     */
    public boolean isHot() {
        return "1".equals(isHot);
    }

    /**
     * 是否是推荐的
     *
     * @return
     */
    public boolean isRecommend() {
        return "1".equals(isRecommend);
    }


    public boolean isAdmin() {
        return "1".equals(isAdmin);
    }


    public boolean isTop() {
        return "1".equals(isTop);
    }

    public boolean isTopic() {
        return "1".equals(isTopic);
    }

    /**
     * isOwn comes from "is_own"; true only for "1".
     */
    public boolean isOwn() {
        return "1".equals(isOwn);
    }

    public boolean isVip() {
        // Unlike isShowSign, only the value 1 counts here; for example isVip 3 gives false here
        // but true there.
        return 1 == isVip;
    }

    public boolean isMale() {
        // Only "1" means male; "2", "", null or any other value give false, so an unknown gender
        // reads as not male.
        return "1".equals(gender);
    }

    /**
     * 是否显示勋章
     *
     * @return
     */
    public boolean isShowSign() {
        // True for isVip values 1 through 4; 0, the default, and any other value hide the badge.
        return isVip == 1 || isVip == 2 || isVip == 3 || isVip == 4;
    }

    public boolean isTopBySelf() {
        return topByAiainum == 1;
    }


    public void setTopBySelf(boolean isTop) {
        // Writes the same int that "top_by_uid" fills, so parsing fresh JSON into a new Feed does
        // not carry this change over.
        this.topByAiainum = (isTop) ? 1 : 0;
    }

    /**
     * 组装json为集合
     *
     * @param jsonArray
     * @return
     */
    public List<Feed> phraseJsonToNewestList(JSONArray jsonArray) {
        // A null array gives an empty list rather than null; elements keep their array order.
        List<Feed> newestList = new ArrayList<Feed>();
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                String dataType = json.optString("data_type");
                if (!StringUtils.isNotEmpty(dataType)) {
                }
                // Each element, ad or not, goes through parseFromJsonObject, which chooses the
                // parser by data_type.
                Feed feed = parseFromJsonObject(json);
                newestList.add(feed);
            }
        }
        return newestList;
    }

    /**
     * 将json解析为feed
     *
     * @param json
     * @return
     */
    public static Feed parseFromJsonObject(JSONObject json) {
        Feed feed = new Feed();
        // optString yields "" for a missing key, which the next check turns into TYPE_FEED, so
        // JSON without data_type parses as a normal item.
        String dataType = json.optString("data_type");
        feed.dataType = dataType;
        if (!StringUtils.isNotEmpty(feed.dataType)) {
            feed.dataType = TYPE_FEED;
        }
        // A data_type that is neither "1" nor "2", such as "3", matches neither branch, and the
        // method returns this Feed with only dataType set and all other fields at their defaults.
        if (TYPE_ADS.equals(feed.dataType)) {
            // 当前要组装的是广告
            feed = parseToAdsFromJson(json);
        } else if (TYPE_FEED.equals(feed.dataType)) {
            // 当前要组装的是表情
            feed = parseToFeedsFromJson(json);
        }
        return feed;
    }

    /**
     * 组装广告数据的单个数据
     *
     * @param json
     * @return
     */
    private static Feed parseToAdsFromJson(JSONObject json) {
        // Only the ad fields are filled; the other fields keep their defaults, so id stays "-1"
        // and picList stays empty.
        Feed feed = new Feed();
        // Copied without the empty-to-"1" fallback; the only caller shown reaches this parser just
        // when data_type is "2".
        feed.dataType = json.optString("data_type");
        feed.adsId = json.optString("ad_id");
        feed.adsType = json.optString("ad_type");
        feed.adsPicUrl = json.optString("ad_pic");
        feed.adsToUrl = json.optString("ad_url");
        feed.adsToUrlType = json.optInt("url_type");
        feed.adsIsDelete = json.optString("is_del");
        feed.adsCreateTime = json.optString("create_time");
        feed.adsModifyTime = json.optString("modify_time");
        feed.adsDesc = json.optString("ad_description");
        feed.adsJumpType = json.optInt("jump_type");
        feed.adsJumpValue = json.optString("jump_value");
        return feed;
    }

    /**
     * 组装feed
     *
     * @param json
     * @return
     */
    private static Feed parseToFeedsFromJson(JSONObject json) {
        Feed feed = new Feed();
        String dataType = json.optString("data_type");
        // Repeats the empty-to-TYPE_FEED fallback of parseFromJsonObject, so the parsed item is
        // typed "1" even when the JSON has no data_type.
        feed.dataType = dataType;
        if (!StringUtils.isNotEmpty(feed.dataType)) {
            feed.dataType = TYPE_FEED;
        }

        feed.id = json.optString("feed_id");
        feed.picId = json.optString("pic_id");
        feed.content = json.optString("content");
        feed.nickName = json.optString("nick_name");
        feed.gender = json.optString("gender");
        feed.star = json.optString("star");
        feed.userType = json.optString("user_type");
        // A missing user_type reads as "" through optString and is stored as "0" instead.
        if ("".equals(feed.userType)) {
            feed.userType = "0";
        }

        if (json.has("uid"))
            feed.aiaiNum = json.optString("uid");

        if (json.has("uid"))
            feed.aiaiNum = json.optString("uid");

        feed.theme_id = json.optString("topic_id");
        feed.theme_name = json.optString("topic_title");
        feed.isAnonymous = json.optString("anonymous");

        // Reads pic_1 to pic_9 in order and stops at the first empty one, so with pic_1 and pic_2
        // set and pic_3 missing the list holds two URLs and any pic_4 is ignored; at most nine are
        // kept.
        for (int i = 1; i < 10; i++) {
            String pic = json.optString("pic_" + i);
            if (TextUtils.isEmpty(pic)) {
                break;
            }
            feed.picList.add(pic);
        }

        // Counts stay strings; a missing key gives "" rather than "0".
        feed.allLikeNum = json.optString("like_total");
        feed.allCommentNum = json.optString("comment_total");

        //标签
        feed.isRecommend = json.optString("is_recommend");
        // Flags are overwritten with the raw strings, so a missing key turns the "0" default into
        // "", which the is* helpers still read as false.
        feed.isSpecial = json.optInt("is_special");
        feed.isHot = json.optString("is_hot");
        feed.isOwn = json.optString("is_own");
        feed.isAdmin = json.optString("is_admin");
        feed.isTop = json.optString("is_top");
        feed.isTopic = json.optString("is_topic");


        feed.time = json.optString("create_time");
        feed.isLike = json.optString("is_like");

        feed.userStatus = json.optInt("user_status");
        feed.isVip = json.optInt("is_vip");

        feed.voiceUrl = json.optString("voice_signature");
        feed.voiceTime = json.optInt("voice_time");
        feed.level = json.optInt("level");


        // likeUsers stays null when like_list is missing or not an array and is an empty list for
        // an empty array, so readers must handle both.
        JSONArray like_list = json.optJSONArray("like_list");
        if (like_list != null) {
            feed.likeUsers = new ArrayList<Userinfo>();
            for (int i = 0; i < like_list.length(); i++) {
                JSONObject jo = like_list.optJSONObject(i);
                Userinfo u = new Userinfo();
                // Each liker keeps only uid, pic_id, gender, is_vip and vipType from its JSON
                // object.
                u.setAiaiNum(jo.optString("uid"));
                u.setPicList(jo.optString("pic_id"));
                u.setGender(jo.optInt("gender"));
                u.setIsVip(jo.optInt("is_vip"));
                u.setVipType(jo.optString("vipType"));
                feed.likeUsers.add(u);

            }
        }


        // The goods and lottery fields below are copied out of the nested luttery_info object and
        // stay null when it is absent; the object itself is kept so it can be parceled.
        feed.luttery_info = json.optJSONObject("luttery_info");
        if (feed.luttery_info != null) {
            feed.goodsFightId = feed.luttery_info.optString("goods_fight_id");
            feed.goodsId = feed.luttery_info.optString("goodsId");
            feed.goods_name = feed.luttery_info.optString("goods_name");
            feed.goods_fight = feed.luttery_info.optString("goods_fight");
            feed.lottery_code = feed.luttery_info.optString("lottery_code");
            feed.lottery_time = feed.luttery_info.optString("lottery_time");
        }


        // Missing numeric keys become 0 through optInt.
        feed.wealthTotal = json.optInt("recharged_total");
        feed.charmTotal = json.optInt("charm_total");
        feed.topByAiainum = json.optInt("top_by_uid");
        feed.isVideoFeed = json.optInt("is_video_topic");
        feed.videoUrl = json.optString("video_url");
        feed.videoThumbUrl = json.optString("video_thumb_img");
        feed.videoWidth = json.optInt("video_width");
        feed.videoHeight = json.optInt("video_height");

        //礼物数
        feed.presentGiftTotal = json.optInt("present_gift_total");
        feed.reviewStatus = json.optInt("review_status");
        //添加徽章id

        if(json.has("appellation_id")){
            feed.appellation_id = json.optString("appellation_id");
        }

        if(json.has("smType")){
            feed.smType = json.optString("smType");
        }
        
        if(json.has("certify_status")){
            feed.certifyStatus = json.optString("certify_status");
        }
        if(json.has("vipType")){
            feed.vipType = json.optString("vipType");
        }
        return feed;
    }

    /**
     * 比较两个feed是否相同
     *
     * @param o
     * @return
     */
    @Override
    public boolean equals(Object o) {
        // The other object's dataType picks the key: ids are compared when it is "1", adsIds when
        // it is "2", and any other type gives false; for example two normal items with id "42" are
        // equal even when their other fields differ.
        boolean flag = false;
        if (o != null) {
            if (this == o) {
                flag = true;
            } else if (o instanceof Feed) {
                Feed adapterItem = (Feed) o;
                String appendType = adapterItem.dataType;
                if (TYPE_FEED.equals(appendType)) {
                    flag = adapterItem.id.equals(this.id);
                } else if (TYPE_ADS.equals(appendType)) {
                    flag = adapterItem.adsId.equals(this.adsId);
                }
            }
        }
        return flag;
    }

    /**
     * @return
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Combines dataType with the same key equals compares; for a normal item the result is 31
        // * (31 * 17 + dataType hash) + id hash, and for other types only dataType contributes.
        int hash = 17;
        hash = 31 * hash + dataType.hashCode();
        if (TYPE_FEED.equals(dataType)) {
            hash = 31 * hash + id.hashCode();
        } else if (TYPE_ADS.equals(dataType)) {
            hash = 31 * hash + adsId.hashCode();
        }
        return hash;
    }


    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor, which reads
     * back what writeToParcel wrote.
     */
    public static final Creator<Feed> CREATOR = new Creator<Feed>() {
        @Override
        public Feed createFromParcel(Parcel in) {
            return new Feed(in);
        }

        @Override
        public Feed[] newArray(int size) {
            return new Feed[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with the Parcel constructor; a new field must be written
        // and read at the same position on both sides.
        dest.writeString(dataType);
        dest.writeString(adsId);
        dest.writeString(adsType);
        dest.writeString(adsPicUrl);
        dest.writeString(adsToUrl);
        dest.writeInt(adsToUrlType);
        dest.writeString(adsIsDelete);
        dest.writeString(adsCreateTime);
        dest.writeString(adsModifyTime);
        dest.writeString(adsDesc);

        dest.writeString(id);
        dest.writeString(picId);
        dest.writeString(content);
        dest.writeString(nickName);
        dest.writeString(gender);
        dest.writeString(star);
        dest.writeString(userType);
        dest.writeString(aiaiNum);
        dest.writeString(theme_id);
        dest.writeString(theme_name);
        dest.writeString(time);
        dest.writeString(allLikeNum);
        // A null likeUsers is written as a null list and reads back as null.
        dest.writeTypedList(likeUsers);
        dest.writeStringList(picList);
        dest.writeString(goodsFightId);
        dest.writeString(goodsId);
        dest.writeString(goods_name);
        dest.writeString(goods_fight);
        dest.writeString(lottery_code);
        dest.writeString(lottery_time);
        dest.writeString(allCommentNum);
        dest.writeString(isLike);
        dest.writeString(isOwn);
        dest.writeString(isTop);
        dest.writeString(isTopic);
        dest.writeString(isAdmin);
        dest.writeString(isRecommend);
        dest.writeInt(isSpecial);
        dest.writeString(isHot);
        dest.writeString(isAnonymous);
        dest.writeInt(wealthTotal);
        dest.writeInt(charmTotal);
        dest.writeInt(userStatus);
        dest.writeInt(isVip);
        dest.writeString(voiceUrl);
        dest.writeInt(voiceTime);
        dest.writeInt(topByAiainum);
        dest.writeInt(level);

        dest.writeInt(isVideoFeed);
        dest.writeString(videoUrl);
        dest.writeInt(videoWidth);
        dest.writeInt(videoHeight);
        dest.writeInt(presentGiftTotal);
        dest.writeInt(reviewStatus);
        dest.writeInt(adsJumpType);
        dest.writeString(adsJumpValue);
        dest.writeString(videoThumbUrl);
        // JSONObject is not Parcelable, so it travels as its JSON text, and a null object is
        // written as a null string.
        dest.writeString(luttery_info == null ? null : luttery_info.toString());
        dest.writeString(appellation_id);
        dest.writeString(smType);
        dest.writeString(certifyStatus);
        dest.writeString(vipType);
    }
}
