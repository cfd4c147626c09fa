/*
 * Carries one user's profile in three forms: an xUtils table row keyed by aiaiNum, a Parcelable
 * for passing between screens, and helpers that turn picList and isVip into picture URLs and badge
 * resources. The Parcel constructor and writeToParcel must list the same fields in the same order
 * with matching types. copyTo lists them as well, so any new field needs all three updated. The
 * three feed lists are kept out of the table by @Transient but still travel in parcels. equals and
 * hashCode both depend on aiaiNum alone.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Another user as the server describes him (UserDao fills it from JSON): kept in the xUtils
 * table by aiai number, and passed between screens as a Parcelable.
 */
@Table
public class Userinfo implements Parcelable {
    /**
     * The platform finds CREATOR by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<Userinfo> CREATOR = new Parcelable.Creator<Userinfo>() {
        @Override
        public Userinfo createFromParcel(Parcel source) {
            return new Userinfo(source);
        }

        @Override
        public Userinfo[] newArray(int size) {
            // Only allocates the array; the platform fills it.
            return new Userinfo[size];
        }
    };

    /**
     * The primary key, and the only field that equals and hashCode look at.
     */
    @Id
    private String aiaiNum = "";  // 爱爱号
    /**
     * Separate from the key: two records with one userId but different aiai numbers are unequal.
     */
    private int userId;
    private String userName;  // 电话号码
    private String nickName;  // 昵称
    private String faceUrl;  // 头像
    private int gender;  // 性别 1男
    /**
     * Held as text; the setAge(int) overload converts numbers into this form.
     */
    private String age;  // 年龄
    private String city;
    private String birthDay;  // 生日
    private String constellation;  // 星座
    private String signature;  // 签名
    private String label;  // 标签
    /**
     * Comma-separated picture ids, which firstPic splits to find the head picture.
     */
    private String picList;  // 图片组, 第一张是头像
    private String phoneNum;
    private int status;  // 在线状态位, 见 UserStateUtil
    private int userStatus;  // 设备状态
    private int realBind;
    private int platform;
    private int platType;
    private int vipPermission;
    private String registerTime;
    private String lastLoginTime;
    private String lastLogoutTime;
    private String lastUpdateTime;
    private String likeNum;
    private String followNum;
    private int isPraise;
    private int isFollow;
    private int isBlock;  // 我拉黑了对方
    private int blockOut;  // 对方拉黑了我
    private int isMyFans;
    private int onlineStatus;
    private String userLastDev;
    private int user_type;  // 用户类型
    private int isTest;
    /**
     * wealthTotal and charmTotal are longs, unlike the other counters, and are parcelled with
     * writeLong.
     */
    private long wealthTotal;  // 财富值
    private long charmTotal;  // 魅力值
    private int aiaiCoins;  // 爱爱币
    private String voiceSignature;  // 录音签名
    private int voiceSignatureTime;
    private int feedsTotal;
    private int isVip;
    private String idPhotoSrc;
    private String idPhotoPublishTime;
    private int voiceSwitch;
    private int videoSwitch;
    private int voiceCallPrice;  // 语音通话每分钟价格
    private int videoCallPrice;  // 视频通话每分钟价格
    private int level;  // 等级
    private String mood;
    private String activeTime;
    private String time_str;
    private String vipType;
    /**
     * Held as text, with an int overload of the setter that converts into this form.
     */
    private String appellation_id;
    private String smType;
    private String certifyStatus;
    private String wxId;
    private String qqId;
    private String voiceGiftName;
    /**
     * The three lists start empty, so a freshly built record can be read without null checks. The
     * Parcel constructor and the setters may replace them with other lists.
     */
    @Transient
    private List<String> feedsContentList = new ArrayList<String>();
    @Transient
    private List<String> feedsPicUrlList = new ArrayList<String>();
    @Transient
    private List<String> feedsIdList = new ArrayList<String>();

    /**
     * Leaves every field at its default, apart from aiaiNum and the lists set by their
     * declarations.
     */
    public Userinfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, using the matching read
     * method for each type. A read out of step shifts every later field: reading an int where a
     * string was written corrupts everything after it.
     */
    protected Userinfo(Parcel in) {
        aiaiNum = in.readString();
        userId = in.readInt();
        userName = in.readString();
        nickName = in.readString();
        faceUrl = in.readString();
        gender = in.readInt();
        age = in.readString();
        city = in.readString();
        birthDay = in.readString();
        constellation = in.readString();
        signature = in.readString();
        label = in.readString();
        picList = in.readString();
        phoneNum = in.readString();
        status = in.readInt();
        userStatus = in.readInt();
        realBind = in.readInt();
        platform = in.readInt();
        platType = in.readInt();
        vipPermission = in.readInt();
        registerTime = in.readString();
        lastLoginTime = in.readString();
        lastLogoutTime = in.readString();
        lastUpdateTime = in.readString();
        likeNum = in.readString();
        followNum = in.readString();
        isPraise = in.readInt();
        isFollow = in.readInt();
        isBlock = in.readInt();
        blockOut = in.readInt();
        isMyFans = in.readInt();
        onlineStatus = in.readInt();
        userLastDev = in.readString();
        user_type = in.readInt();
        isTest = in.readInt();
        // These two must be read as longs; reading them as ints would misalign the rest of the
        // parcel.
        wealthTotal = in.readLong();
        charmTotal = in.readLong();
        aiaiCoins = in.readInt();
        voiceSignature = in.readString();
        voiceSignatureTime = in.readInt();
        feedsTotal = in.readInt();
        isVip = in.readInt();
        idPhotoSrc = in.readString();
        idPhotoPublishTime = in.readString();
        voiceSwitch = in.readInt();
        videoSwitch = in.readInt();
        voiceCallPrice = in.readInt();
        videoCallPrice = in.readInt();
        level = in.readInt();
        mood = in.readString();
        activeTime = in.readString();
        time_str = in.readString();
        vipType = in.readString();
        appellation_id = in.readString();
        smType = in.readString();
        certifyStatus = in.readString();
        wxId = in.readString();
        qqId = in.readString();
        voiceGiftName = in.readString();
        // The lists come last, matching the writeStringList calls at the end of writeToParcel. A
        // list written as null comes back as null, not as the empty default.
        feedsContentList = in.createStringArrayList();
        feedsPicUrlList = in.createStringArrayList();
        feedsIdList = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel format; change it only together with the Parcel constructor.
        // flags is not consulted.
        dest.writeString(aiaiNum);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(faceUrl);
        dest.writeInt(gender);
        dest.writeString(age);
        dest.writeString(city);
        dest.writeString(birthDay);
        dest.writeString(constellation);
        dest.writeString(signature);
        dest.writeString(label);
        dest.writeString(picList);
        dest.writeString(phoneNum);
        dest.writeInt(status);
        dest.writeInt(userStatus);
        dest.writeInt(realBind);
        dest.writeInt(platform);
        dest.writeInt(platType);
        dest.writeInt(vipPermission);
        dest.writeString(registerTime);
        dest.writeString(lastLoginTime);
        dest.writeString(lastLogoutTime);
        dest.writeString(lastUpdateTime);
        dest.writeString(likeNum);
        dest.writeString(followNum);
        dest.writeInt(isPraise);
        dest.writeInt(isFollow);
        dest.writeInt(isBlock);
        dest.writeInt(blockOut);
        dest.writeInt(isMyFans);
        dest.writeInt(onlineStatus);
        dest.writeString(userLastDev);
        dest.writeInt(user_type);
        dest.writeInt(isTest);
        dest.writeLong(wealthTotal);
        dest.writeLong(charmTotal);
        dest.writeInt(aiaiCoins);
        dest.writeString(voiceSignature);
        dest.writeInt(voiceSignatureTime);
        dest.writeInt(feedsTotal);
        dest.writeInt(isVip);
        dest.writeString(idPhotoSrc);
        dest.writeString(idPhotoPublishTime);
        dest.writeInt(voiceSwitch);
        dest.writeInt(videoSwitch);
        dest.writeInt(voiceCallPrice);
        dest.writeInt(videoCallPrice);
        dest.writeInt(level);
        dest.writeString(mood);
        dest.writeString(activeTime);
        dest.writeString(time_str);
        dest.writeString(vipType);
        dest.writeString(appellation_id);
        dest.writeString(smType);
        dest.writeString(certifyStatus);
        dest.writeString(wxId);
        dest.writeString(qqId);
        dest.writeString(voiceGiftName);
        // The lists are written as they stand, so a list set to null is sent as null.
        dest.writeStringList(feedsContentList);
        dest.writeStringList(feedsPicUrlList);
        dest.writeStringList(feedsIdList);
    }

    public String getAiaiNum() {
        return aiaiNum;
    }

    /**
     * Changing the key changes equals and hashCode, so a record should not be re-keyed while it
     * sits in a hash set or map.
     */
    public void setAiaiNum(String aiaiNum) {
        this.aiaiNum = aiaiNum;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPicList() {
        return picList;
    }

    /**
     * getAvartarUrl and getThumbnail are worked out from this value on each call, so they follow a
     * change here immediately.
     */
    public void setPicList(String picList) {
        this.picList = picList;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getRealBind() {
        return realBind;
    }

    public void setRealBind(int realBind) {
        this.realBind = realBind;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setPlatType(int platType) {
        this.platType = platType;
    }

    public int getVipPermission() {
        return vipPermission;
    }

    public void setVipPermission(int vipPermission) {
        this.vipPermission = vipPermission;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLastLogoutTime(String lastLogoutTime) {
        this.lastLogoutTime = lastLogoutTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsBlock() {
        return isBlock;
    }

    public void setIsBlock(int isBlock) {
        this.isBlock = isBlock;
    }

    public int getBlockOut() {
        return blockOut;
    }

    public void setBlockOut(int blockOut) {
        this.blockOut = blockOut;
    }

    public int getIsMyFans() {
        return isMyFans;
    }

    public void setIsMyFans(int isMyFans) {
        this.isMyFans = isMyFans;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setUserLastDev(String userLastDev) {
        this.userLastDev = userLastDev;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public long getWealthTotal() {
        return wealthTotal;
    }

    public void setWealthTotal(long wealthTotal) {
        this.wealthTotal = wealthTotal;
    }

    public long getCharmTotal() {
        return charmTotal;
    }

    public void setCharmTotal(long charmTotal) {
        this.charmTotal = charmTotal;
    }

    public int getAiaiCoins() {
        return aiaiCoins;
    }

    public void setAiaiCoins(int aiaiCoins) {
        this.aiaiCoins = aiaiCoins;
    }

    public String getVoiceSignature() {
        return voiceSignature;
    }

    public void setVoiceSignature(String voiceSignature) {
        this.voiceSignature = voiceSignature;
    }

    public int getVoiceSignatureTime() {
        return voiceSignatureTime;
    }

    public void setVoiceSignatureTime(int voiceSignatureTime) {
        this.voiceSignatureTime = voiceSignatureTime;
    }

    public int getFeedsTotal() {
        return feedsTotal;
    }

    public void setFeedsTotal(int feedsTotal) {
        this.feedsTotal = feedsTotal;
    }

    public int getIsVip() {
        return isVip;
    }

    /**
     * This code decides both getSignResource and isVipOrAngel.
     */
    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getIdPhotoSrc() {
        return idPhotoSrc;
    }

    public void setIdPhotoSrc(String idPhotoSrc) {
        this.idPhotoSrc = idPhotoSrc;
    }

    public void setIdPhotoPublishTime(String idPhotoPublishTime) {
        this.idPhotoPublishTime = idPhotoPublishTime;
    }

    public int getVoiceSwitch() {
        return voiceSwitch;
    }

    public void setVoiceSwitch(int voiceSwitch) {
        this.voiceSwitch = voiceSwitch;
    }

    public int getVideoSwitch() {
        return videoSwitch;
    }

    public int getVoiceCallPrice() {
        return voiceCallPrice;
    }

    public void setVoiceCallPrice(int voiceCallPrice) {
        this.voiceCallPrice = voiceCallPrice;
    }

    public int getVideoCallPrice() {
        return videoCallPrice;
    }

    public void setVideoCallPrice(int videoCallPrice) {
        this.videoCallPrice = videoCallPrice;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getTime_str() {
        return time_str;
    }

    public void setTime_str(String time_str) {
        this.time_str = time_str;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getAppellation_id() {
        return appellation_id;
    }

    public void setAppellation_id(String appellation_id) {
        this.appellation_id = appellation_id;
    }

    public String getSmType() {
        return smType;
    }

    public void setSmType(String smType) {
        this.smType = smType;
    }

    public String getCertifyStatus() {
        return certifyStatus;
    }

    public void setCertifyStatus(String certifyStatus) {
        this.certifyStatus = certifyStatus;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public void setVoiceGiftName(String voiceGiftName) {
        this.voiceGiftName = voiceGiftName;
    }

    /**
     * Stores the caller's list itself, so the caller's later changes show here. A null is kept as
     * null.
     */
    public void setFeedsContentList(List<String> feedsContentList) {
        this.feedsContentList = feedsContentList;
    }

    public void setFeedsPicUrlList(List<String> feedsPicUrlList) {
        this.feedsPicUrlList = feedsPicUrlList;
    }

    public List<String> getFeedsIdList() {
        return feedsIdList;
    }

    public void setFeedsIdList(List<String> feedsIdList) {
        this.feedsIdList = feedsIdList;
    }

    /**
     * Stores the decimal text, so 25 becomes "25" and a negative age keeps its sign.
     */
    public void setAge(int age) {
        this.age = String.valueOf(age);
    }

    /**
     * A gender that is not a number is kept as unknown (-1).
     */
    public void setGender(String gender) {
        try {
            // parseInt accepts a sign but no spaces: "1" gives 1, while " 1", "" and null all fall
            // to -1.
            this.gender = Integer.parseInt(gender);
        } catch (NumberFormatException e) {
            this.gender = -1;
        }
    }

    /**
     * Converts a number into the stored text form, so 7 becomes "7".
     */
    public void setAppellation_id(int appellation_id) {
        this.appellation_id = String.valueOf(appellation_id);
    }

    /**
     * Overwrites every field of the other record. The three lists are shared by reference, so
     * changing one afterwards shows in both records.
     */
    public void copyTo(Userinfo info) {
        info.aiaiNum = aiaiNum;
        info.userId = userId;
        info.userName = userName;
        info.nickName = nickName;
        info.faceUrl = faceUrl;
        info.gender = gender;
        info.age = age;
        info.city = city;
        info.birthDay = birthDay;
        info.constellation = constellation;
        info.signature = signature;
        info.label = label;
        info.picList = picList;
        info.phoneNum = phoneNum;
        info.status = status;
        info.userStatus = userStatus;
        info.realBind = realBind;
        info.platform = platform;
        info.platType = platType;
        info.vipPermission = vipPermission;
        info.registerTime = registerTime;
        info.lastLoginTime = lastLoginTime;
        info.lastLogoutTime = lastLogoutTime;
        info.lastUpdateTime = lastUpdateTime;
        info.likeNum = likeNum;
        info.followNum = followNum;
        info.isPraise = isPraise;
        info.isFollow = isFollow;
        info.isBlock = isBlock;
        info.blockOut = blockOut;
        info.isMyFans = isMyFans;
        info.onlineStatus = onlineStatus;
        info.userLastDev = userLastDev;
        info.user_type = user_type;
        info.isTest = isTest;
        info.wealthTotal = wealthTotal;
        info.charmTotal = charmTotal;
        info.aiaiCoins = aiaiCoins;
        info.voiceSignature = voiceSignature;
        info.voiceSignatureTime = voiceSignatureTime;
        info.feedsTotal = feedsTotal;
        info.isVip = isVip;
        info.idPhotoSrc = idPhotoSrc;
        info.idPhotoPublishTime = idPhotoPublishTime;
        info.voiceSwitch = voiceSwitch;
        info.videoSwitch = videoSwitch;
        info.voiceCallPrice = voiceCallPrice;
        info.videoCallPrice = videoCallPrice;
        info.level = level;
        info.mood = mood;
        info.activeTime = activeTime;
        info.time_str = time_str;
        info.vipType = vipType;
        info.appellation_id = appellation_id;
        info.smType = smType;
        info.certifyStatus = certifyStatus;
        info.wxId = wxId;
        info.qqId = qqId;
        info.voiceGiftName = voiceGiftName;
        info.feedsContentList = feedsContentList;
        info.feedsPicUrlList = feedsPicUrlList;
        info.feedsIdList = feedsIdList;
    }

    /**
     * The first picture of a picture list ("a1,b2" gives "a1"), or "" for none.
     */
    private static String firstPic(String picList) {
        if (TextUtils.isEmpty(picList)) {
            return "";
        }
        // Keeps the text before the first comma. A list with no comma is returned whole, and a
        // list starting with a comma, such as ",a", gives an empty first id.
        return picList.split(",")[0];
    }

    /**
     * Head picture URL from a picture list, or "" when the list is empty.
     */
    public static String getAvatarUrl(String picList) {
        String pic = firstPic(picList);
        // Joins Define.downloadPicPathUrl and the id, then ParamsUtils.appendCommonQuery adds its
        // query. An empty first id, as from ",a", also yields "".
        return TextUtils.isEmpty(pic) ? "" : ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + pic);
    }

    /**
     * Small head picture URL from a picture list, or "" when the list is empty.
     */
    public static String getThumbnail(String picList) {
        String pic = firstPic(picList);
        // Follows the same empty rule as getAvatarUrl; the small form differs only by the "/s"
        // that generatethumbnailUrl adds.
        return TextUtils.isEmpty(pic) ? "" : generatethumbnailUrl(pic);
    }

    /**
     * Small picture URL of one picture id.
     */
    public static String generatethumbnailUrl(String picId) {
        // Does not check picId, so a non-empty id must be passed; getThumbnail already filters
        // empty ones.
        return ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + picId + "/s");
    }

    /**
     * Gives the same result as getAvatarUrl on this record's picList.
     */
    public String getAvartarUrl() {
        return getAvatarUrl(picList);
    }

    public String getThumbnail() {
        return getThumbnail(picList);
    }

    public int getSignResource() {
        // Uses isVip as the badge code.
        return getSignResource(isVip);
    }

    /**
     * VIP codes 1 to 4 have a badge; any other code gives the transparent colour.
     */
    public static int getSignResource(int vipSign) {
        // Codes 1 to 4 map to the four badge drawables in order. Zero, negative and larger codes
        // all fall through to the default.
        switch (vipSign) {
            case 1: return R.drawable.ic_sign_vip_male;
            case 2: return R.drawable.ic_sign_vip_female;
            case 3: return R.drawable.ic_sign_vip_girl;
            case 4: return R.drawable.ic_sign_vip_girl_god;
        }
        return R.color.transparent;
    }

    public boolean isVipOrAngel() {
        return isVipOrAngel(isVip);
    }

    public static boolean isVipOrAngel(int vipFlag) {
        // Accepts exactly the codes for which getSignResource returns a badge drawable.
        return vipFlag == 1 || vipFlag == 2 || vipFlag == 3 || vipFlag == 4;
    }

    /**
     * Two records of the same aiai number are the same user.
     */
    @Override
    public boolean equals(Object o) {
        // Same-object shortcut before the type test.
        if (this == o) {
            return true;
        }
        // instanceof also rejects null and accepts subclasses.
        if (!(o instanceof Userinfo)) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal, so two records whose aiaiNum was set to null
        // match each other.
        return TextUtils.equals(aiaiNum, ((Userinfo) o).aiaiNum);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, mapping null to 0, so equal records always
        // share a hash and work as keys in sets and maps.
        return aiaiNum == null ? 0 : aiaiNum.hashCode();
    }
}
