/*
 * Holds one user's account and profile data in a mutable bean. The xUtils database layer can map
 * it to a table, Android can pass it in a Parcel, and Java can serialize it. Most members are
 * plain get/set pairs, but a few getters repair bad values on read: age falls back to "17" and
 * some counters fall back to "0". The Parcel constructor and writeToParcel must visit fields in
 * the same order with the same types, and copyTo pushes this object's state onto another instance.
 * Picture helpers build URLs from the first id in the comma-separated picList, and static helpers
 * map the isVip code to a badge drawable.
 */
package com.lanririo.guimi.obj;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.io.Serializable;
import java.util.List;

@Table
public class AccountInfo implements Parcelable, Serializable {

    @Transient
    private static final long serialVersionUID = -5999918349585239936L;
    /**
     * Android looks up this static field to rebuild instances from a Parcel, as the Parcelable
     * contract requires.
     */
    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which reads fields back in the order
            // writeToParcel wrote them.
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new AccountInfo[size];
        }
    };
    /**
     * Stored as text and never parsed here; its setter is setVieEndTime, and copyTo also carries
     * it.
     */
    private String vipEndTime;
    private int smVipType;
    private int certificteStatue;
    @Id
    private int id;
    private int userId;          // 贵觅号
    private String userName;     // 电话号码
    private String nickName;     // 昵称
    private String faceUrl;      // 头像
    private String aiaiNum;      // 爱爱号
    private String province;     // 省
    private String city;         // 市
    /**
     * Stored raw; getAge validates it on read, so the stored string can differ from what getAge
     * returns.
     */
    private String age;          // 年龄
    private int gender;          // 性别
    private int feedsTotal;      // 动态条数

    private List<String> feedsContentList; // 动态文字内容
    private List<String> feedsPicUrlList;  // 动态GUID
    private List<String> feedsIdList;      // 动态ID列表

    private String signature;   // 签名
    private String label;       // 标签
    private String birthDay;    // 生日
    private String constellation;// 星座
    /**
     * Comma-separated picture ids; only the first entry is used by getAvartarUrl, getThumbnail and
     * getLoginUserPicId.
     */
    private String picList;     // 图片组
    private String phoneNum;    // 联系方式
    private int status;         // 账号状态
    private int userStatus;     // 设备状态
    private int realBind;		// 是否过真实认证
    private int platform;
    private int platType;       // 0 手机号 1 qq 2微信 3 微博

    private String hxPassword;  // 环信密码
    private String registerTime;// 注册时间
    private String lastLoginTime;// 最后一次登陆时间
    private String lastLogoutTime;// 最后一次登出时间
    private int user_type;       // 用户类型

    /**
     * A VIP code rather than a plain flag: isVip() treats only 1 as VIP, while isVipOrAngel and
     * getSignResource accept 1 to 4; the constructor starts it at 0.
     */
    private int isVip;

    /**
     * 财富值
     */
    private long wealthTotal;
    /**
     * 魅力值
     */
    private long charmTotal;
    /**
     * 爱爱币
     */
    private int aiaiCoins;

    /**
     * 是否有游戏的连招
     */
    private int hadCombo;

    /**
     * Travels through the Parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean isNoTraceVisit;

    /**
     * 是否签到了
     */
    private boolean isCheckIn;


    /**
     * 图片上传的限制
     */
    private int feedImgLimit ;

    private String idPhotoSrc ;
    private String idPhotoPublishTime ;

    private int voiceSignatureTime ;
    private String voiceSignature ; 		//录音签名
    /**
     * 等级
     */
    private int level ;

    /**
     * isVoiceOn treats only 1 as on; the boolean setter writes 1 or 0, while the int setter stores
     * any value as given.
     */
    private int voiceSwitch ;
    private int voicePrice ;    //语音通话的价格

    private int vipPermission ;

    private int gameCoinNum;

    private String mood;

    /**
     * 雷达开关
     */
    private int radarSwitch ;

    private String activeTime;

    private String csUid;
    private String appellationId;
    private String appellationName;


    private String inviteRewardTotal;
    private String rewardVipMonth;

    private int smType;

    private String qqId;

    private String wxId;

    /**
     * 视频通话价格
     */
    private int videoPrice;

    /**
     * Holds the raw value from either setVideoSwitch overload; the boolean one writes 1 or 0.
     */
    private int videoSwitch;

    public int getVideoPrice() {
        return videoPrice;
    }

    public void setVideoPrice(int videoPrice) {
        this.videoPrice = videoPrice;
    }

    public String getWxId() {
        return wxId;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    private String level1Invite; // 绑定用户的1级邀请人
    private String level2Invite; // 绑定用户的2级邀请人

    public int getSmType() {
        return smType;
    }

    public void setSmType(int smType) {
        this.smType = smType;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    /**
     * The setter for vipEndTime goes by this name; callers must use it as spelled.
     */
    public void setVieEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public String getLevel1Invite() {
        return level1Invite;
    }

    public void setLevel1Invite(String level1Invite) {
        this.level1Invite = level1Invite;
    }

    public String getLevel2Invite() {
        return level2Invite;
    }

    public void setLevel2Invite(String level2Invite) {
        this.level2Invite = level2Invite;
    }


    public String getAppellationId() {
        return appellationId;
    }

    public String getRewardVipMonth() {
        return rewardVipMonth;
    }

    public void setRewardVipMonth(String rewardVipMonth) {
        this.rewardVipMonth = rewardVipMonth;
    }

    public String getInviteRewardTotal() {
        return inviteRewardTotal;
    }

    public void setInviteRewardTotal(String inviteRewardTotal) {
        this.inviteRewardTotal = inviteRewardTotal;
    }

    public void setAppellationId(String appellationId) {
        this.appellationId = appellationId;
    }

    public String getAppellationName() {
        return appellationName;
    }

    public void setAppellationName(String appellationName) {
        this.appellationName = appellationName;
    }

    public int getCertificteStatue() {
        return certificteStatue;
    }

    public void setCertificteStatue(int certificteStatue) {
        this.certificteStatue = certificteStatue;
    }

    public int getSmVipType() {
        return smVipType;
    }

    public void setSmVipType(int smVipType) {
        this.smVipType = smVipType;
    }

    public String getCsUid() {
        return csUid;
    }

    public void setCsUid(String csUid) {
        this.csUid = csUid;
    }

    public void setCheckIn(boolean isCheckIn) {
        this.isCheckIn = isCheckIn;
    }

    public boolean isCheckIn() {
        return isCheckIn;
    }

    public void setGameCoinNum(int gameCoinNum) {
        this.gameCoinNum = gameCoinNum;
    }

    public int getGameCoinNum() {
        return this.gameCoinNum;
    }


    public int getFeedImgLimit() {
        return feedImgLimit;
    }


    public void setFeedImgLimit(int feedImgLimit) {
        this.feedImgLimit = feedImgLimit;
    }


    /**
     * True only when isVip is exactly 1; codes 2 to 4 return false here even though isVipOrAngel
     * accepts them.
     */
    public  boolean isVip() {
        return isVip == 1;
    }

    public String getIdPhotoSrc() {
        return idPhotoSrc;
    }

    public String getIdPhotoPublishTime() {
        return idPhotoPublishTime;
    }


    public void setIdPhotoSrc(String idPhotoSrc) {
        this.idPhotoSrc = idPhotoSrc;
    }


    public void setIdPhotoPublishTime(String idPhotoPublishTime) {
        this.idPhotoPublishTime = idPhotoPublishTime;
    }



    public void setHadCombo(int hadCombo) {
        this.hadCombo = hadCombo;
    }
    public int getHadCombo() {
        return hadCombo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getPlatType() {
        return platType;
    }

    public void setPlatType(int platType) {
        this.platType = platType;

    }

    public String getAiaiNum() {
        return aiaiNum;
    }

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

    /**
     * Parses the stored age and falls back to "17" when it is outside 17 to 200 or unparsable;
     * e.g. "25" returns "25", "15" and "250" return "17". The stored field itself is never
     * changed.
     */
    public String getAge() {
        try {
            int age_ = Integer.parseInt(age);
            if (age_ < 17 || age_ > 200) return "17";
        } catch (Exception e) {
            // Catches null and non-numeric text, since Integer.parseInt throws
            // NumberFormatException for both.
            return "17";
        }
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhoneNum() {
        return phoneNum;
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

    public int getRealBind() {
        return realBind;
    }

    public void setRealBind(int realBind) {
        this.realBind = realBind;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getLastLogoutTime() {
        return lastLogoutTime;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public void setLastLogoutTime(String lastLogoutTime) {
        this.lastLogoutTime = lastLogoutTime;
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

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getPicList() {
        return picList;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public String getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(String displayStatus) {
        this.displayStatus = displayStatus;
    }

    /**
     * Repairs a null likeNum by storing "0", so the field itself changes on the first such read;
     * the no-arg constructor already sets "0", so null only shows up after setLikeNum(null) or
     * after a null is read from a Parcel.
     */
    public String getLikeNum() {
        if(likeNum == null){
            setLikeNum("0");
        }
        return likeNum;
    }

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    /**
     * Same repair as getLikeNum: a null followNum is replaced by "0" in the field before it is
     * returned.
     */
    public String getFollowNum() {
        try{
            if(followNum == null){
                setFollowNum("0");
            }
            return followNum;
        }catch(Exception e){
            return "0";
        }
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public String getUserLastDev() {
        return userLastDev;
    }

    public void setUserLastDev(String userLastDev) {
        this.userLastDev = userLastDev;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public String getHxPassword() {
        return hxPassword;
    }

    public void setHxPassword(String hxPassword) {
        this.hxPassword = hxPassword;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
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

    public int getVoiceSignatureTime() {
        return voiceSignatureTime;
    }

    public void setVoiceSignatureTime(int voiceSignatureTime) {
        this.voiceSignatureTime = voiceSignatureTime;
    }

    public String getVoiceSignature() {
        return voiceSignature;
    }

    public void setVoiceSignature(String voiceSignature) {
        this.voiceSignature = voiceSignature;
    }

    public List<String> getFeedsContentList() {
        return feedsContentList;
    }

    public void setFeedsContentList(List<String> feedsContentList) {
        this.feedsContentList = feedsContentList;
    }

    public List<String> getFeedsPicUrlList() {
        return feedsPicUrlList;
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
     * Unlike getLikeNum, this never stores the fallback: visitorNum is parsed only to check that
     * it is an integer. For example, "12" returns "12", while null, "" or "1.5" throw
     * NumberFormatException and return "0".
     */
    public String getVisitorNum() {
        try{
            Integer.parseInt(visitorNum);
            return visitorNum;
        }catch(Exception e){
            return "0";
        }
    }

    public void setVisitorNum(String visitorNum) {
        this.visitorNum = visitorNum;
    }

    public int getFeedsTotal() {
        return feedsTotal;
    }

    public void setFeedsTotal(int feedsTotal) {
        this.feedsTotal = feedsTotal;
    }

    public boolean isNoTraceVisit() {
        return isNoTraceVisit;
    }

    public void setNoTraceVisit(boolean isNoTraceVisit) {
        this.isNoTraceVisit = isNoTraceVisit;
    }

    public int getLevel(){
        return level;
    }

    public void setLevel(int level){
        this.level = level;
    }

    public int getVipPermission(){
        return this.vipPermission;
    }

    public void setVipPermission(int permission){
        this.vipPermission = permission;
    }

    public int getVoicePrice(){
        return voicePrice;
    }

    public void setVoicePrice(int price){
        this.voicePrice = price;
    }

    public int getVoiceSwitch(){
        return voiceSwitch;
    }

    public int getVideoSwitch() { return videoSwitch; }

    /**
     * Boolean overload stores 1 or 0, the values isVoiceOn tests against.
     */
    public void setVoiceSwitch(boolean b){
        voiceSwitch = b?1:0;
    }

    public void setVideoSwitch(boolean b) { videoSwitch = b?1:0; }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    /**
     * Only the value 1 counts as open; any other stored integer reads as closed.
     */
    public boolean isRadarOpen() {
        return radarSwitch == 1;
    }

    public void setRadarSwitch(int radarSwitch) {
        this.radarSwitch = radarSwitch;
    }

    /**
     * Routes through the int setter, with true stored as 1 and false as 0.
     */
    public void setRadarSwitch(boolean radarSwitchOn) {
        this.setRadarSwitch(radarSwitchOn ? 1 : 0);
    }

    /**
     * Stores the raw value; anything other than 1 makes isVoiceOn return false.
     */
    public void setVoiceSwitch(int voiceSwitch) {
        this.voiceSwitch = voiceSwitch;
    }

    public void setVideoSwitch(int videoSwitch) {
        this.videoSwitch = videoSwitch;
    }

    public boolean isVoiceOn(){
        return voiceSwitch == 1;
    }

    /**
     * These counters are kept as strings; their getters substitute "0" for missing or non-numeric
     * values as described on each getter.
     */
    private String visitorNum;
    private String likeNum;
    private String followNum;
    private String displayStatus;
    private String userLastDev;	    // 上一次登陆设备类型
    private int isTest;        		// 判断账号是否是测试账号

    /**
     * Defaults make a fresh account displayed ("1"), with "0" counters, an empty last-device
     * string, non-test, non-VIP and an image upload limit of 3. Every other field keeps its Java
     * default (0, false or null).
     */
    public AccountInfo() {
        displayStatus = "1";
        visitorNum = "0";
        likeNum = "0";
        followNum = "0";
        userLastDev = "";
        isTest = 0;
        user_type = 0;
        isVip = 0;
        feedImgLimit = 3 ;
    }

    /**
     * Takes the first comma-separated id in picList, appends it to Define.downloadPicPathUrl and
     * passes the result to ParamsUtils.appendCommonQuery. For example, picList "p1,p2" builds the
     * URL from the base plus "p1". A null or empty picList returns "" without building a URL.
     */
    public String getAvartarUrl(){
        String faceUrl = "";
        if(!TextUtils.isEmpty(picList)){
            String[] temp = picList.split(",");
            // temp[0] is the whole picList when it contains no comma, because split then returns a
            // single-element array.
            faceUrl = ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + temp[0]);
        }
        return faceUrl;
    }

    /**
     * Applies the same first-id rule without building a URL: "p1,p2" gives "p1", and null or empty
     * gives "".
     */
    public String getLoginUserPicId(){
        String picId = "";
        if(!TextUtils.isEmpty(picList)){
            String[] temp = picList.split(",");
            picId = temp[0];
        }
        return picId;
    }

    /**
     * Works like getAvartarUrl but adds "/s" to the path before the common query is appended, e.g.
     * base plus "p1/s".
     */
    public String getThumbnail(){
        String faceUrl = "";
        if(!TextUtils.isEmpty(picList)){
            String[] temp = picList.split(",");
            faceUrl = ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + temp[0] + "/s");
        }
        return faceUrl;
    }

    /**
     * Only the exact string "1" counts as displayed; null, "0" or any other text returns false.
     */
    public boolean isDisPlay() {
        if ("1".equals(displayStatus))
            return true;
        else
            return false;
    }

    /**
     * Writes "1" or "0", so a value set here reads back the same through isDisPlay.
     */
    public void setDisPlay(boolean isDisPlay) {
        displayStatus = isDisPlay ? "1" : "0";
    }

    /**
     * Any nonzero userStatus counts as having a device, negative values included.
     */
    public boolean hadDevice() {
        return userStatus != 0;
    }

    /**
     * Reads fields in exactly the order and types that writeToParcel writes them. Adding, removing
     * or reordering a field on one side without the other shifts every later read and corrupts the
     * object. This constructor does not call the no-arg one, so fields not read here stay at Java
     * defaults (0, false, null).
     */
    protected AccountInfo(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        userName = in.readString();
        nickName = in.readString();
        faceUrl = in.readString();
        aiaiNum = in.readString();
        province = in.readString();
        city = in.readString();
        age = in.readString();
        gender = in.readInt();
        feedsTotal = in.readInt();
        // createStringArrayList returns null for a list written as null, so null feeds lists stay
        // null after the round trip.
        feedsContentList = in.createStringArrayList();
        feedsPicUrlList = in.createStringArrayList();
        feedsIdList = in.createStringArrayList();
        signature = in.readString();
        label = in.readString();
        birthDay = in.readString();
        constellation = in.readString();
        picList = in.readString();
        displayStatus = in.readString();
        visitorNum = in.readString();
        likeNum = in.readString();
        followNum = in.readString();
        phoneNum = in.readString();
        status = in.readInt();
        userStatus = in.readInt();
        realBind = in.readInt();
        platform = in.readInt();
        platType = in.readInt();
        userLastDev = in.readString();
        isTest = in.readInt();
        hxPassword = in.readString();
        registerTime = in.readString();
        lastLoginTime = in.readString();
        lastLogoutTime = in.readString();
        user_type = in.readInt();
        isVip = in.readInt();
        // Any nonzero byte reads back as true.
        isNoTraceVisit = in.readByte() != 0;
        wealthTotal = in.readLong();
        charmTotal = in.readLong();
        aiaiCoins = in.readInt();
        voiceSignatureTime = in.readInt();
        voiceSignature = in.readString();
        idPhotoSrc = in.readString();
        idPhotoPublishTime = in.readString();
        level = in.readInt();
        voiceSwitch = in.readInt();
        voicePrice = in.readInt();
        vipPermission = in.readInt();
        mood = in.readString();
        radarSwitch = in.readInt();
        hadCombo = in.readInt();
        feedImgLimit = in.readInt();
        gameCoinNum = in.readInt();
        activeTime = in.readString();
        csUid = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor, so a new field must go in
        // the same position on both sides.
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(faceUrl);
        dest.writeString(aiaiNum);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(age);
        dest.writeInt(gender);
        dest.writeInt(feedsTotal);
        dest.writeStringList(feedsContentList);
        dest.writeStringList(feedsPicUrlList);
        dest.writeStringList(feedsIdList);
        dest.writeString(signature);
        dest.writeString(label);
        dest.writeString(birthDay);
        dest.writeString(constellation);
        dest.writeString(picList);
        dest.writeString(displayStatus);
        dest.writeString(visitorNum);
        dest.writeString(likeNum);
        dest.writeString(followNum);
        dest.writeString(phoneNum);
        dest.writeInt(status);
        dest.writeInt(userStatus);
        dest.writeInt(realBind);
        dest.writeInt(platform);
        dest.writeInt(platType);
        dest.writeString(userLastDev);
        dest.writeInt(isTest);
        dest.writeString(hxPassword);
        dest.writeString(registerTime);
        dest.writeString(lastLoginTime);
        dest.writeString(lastLogoutTime);
        dest.writeInt(user_type);
        dest.writeInt(isVip);
        dest.writeByte((byte) (isNoTraceVisit ? 1 : 0));
        dest.writeLong(wealthTotal);
        dest.writeLong(charmTotal);
        dest.writeInt(aiaiCoins);
        dest.writeInt(voiceSignatureTime);
        dest.writeString(voiceSignature);
        dest.writeString(idPhotoSrc);
        dest.writeString(idPhotoPublishTime);
        dest.writeInt(level);
        dest.writeInt(voiceSwitch);
        dest.writeInt(voicePrice);
        dest.writeInt(vipPermission);
        dest.writeString(mood);
        dest.writeInt(radarSwitch);
        dest.writeInt(hadCombo);
        dest.writeInt(feedImgLimit);
        dest.writeInt(gameCoinNum);
        dest.writeString(activeTime);
        dest.writeString(csUid);
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    /**
     * Overwrites the listed fields of info with this object's values; fields not assigned here
     * keep info's own values. The three feeds lists are assigned by reference, so both objects
     * then share the same List instances, and a change made through one shows in the other.
     */
    public void copyTo(AccountInfo info){
        info.id = id;
        info.userId = userId;
        info.userName = userName;
        info.nickName = nickName;
        info.aiaiNum = aiaiNum;
        info.faceUrl = faceUrl;
        info.city = city;
        info.age = age;
        info.gender = gender;
        info.phoneNum = phoneNum;
        info.status = status;
        info.userStatus = userStatus;
        info.platform = platform;
        info.platType = platType;
        info.registerTime = registerTime;
        info.lastLoginTime = lastLoginTime;
        info.lastLogoutTime = lastLogoutTime;
        info.signature = signature;
        info.label = label;
        info.birthDay = birthDay;
        info.constellation = constellation;
        info.picList = picList;
        info.displayStatus = displayStatus;
        info.visitorNum = visitorNum;
        info.likeNum = likeNum;
        info.followNum = followNum;
        info.userLastDev = userLastDev;
        info.isTest = isTest;
        info.hxPassword = hxPassword;
        info.feedsContentList = feedsContentList;
        info.feedsPicUrlList = feedsPicUrlList;
        info.feedsIdList = feedsIdList;
        info.wealthTotal = wealthTotal;
        info.charmTotal = charmTotal;
        info.aiaiCoins = aiaiCoins;
        info.voiceSignature = voiceSignature;
        info.voiceSignatureTime = voiceSignatureTime;
        info.gameCoinNum = gameCoinNum;
        info.activeTime = activeTime;
        info.csUid = csUid;
        info.certificteStatue = certificteStatue;
        info.smVipType = smVipType;
        info.level1Invite = this.level1Invite;
        info.level2Invite = this.level2Invite;
        info.appellationId = this.appellationId;
        info.appellationName = this.appellationName;
        info.inviteRewardTotal = this.inviteRewardTotal;
        info.rewardVipMonth = this.rewardVipMonth;
        info.vipEndTime = this.vipEndTime;
        info.smType = this.smType;
        info.qqId = this.qqId;
        info.wxId = this.wxId;
        info.voicePrice = this.voicePrice;
        info.videoPrice = this.videoPrice;
        info.voiceSwitch = this.voiceSwitch;
        info.videoSwitch = this.videoSwitch;
    }

    /**
     * Passes this account's isVip code to the static mapping.
     */
    public int getSignResource(){
        return getSignResource(isVip);
    }

    /**
     * Maps each VIP code from 1 to 4 to its own badge drawable. Any other code, 0 included,
     * returns the transparent color resource, so callers always get a resource id but no visible
     * badge appears.
     */
    public static int getSignResource(int vipSign) {
        switch (vipSign) {
            case 1: return R.drawable.ic_sign_vip_male;
            case 2: return R.drawable.ic_sign_vip_female;
            case 3: return R.drawable.ic_sign_vip_girl;
            case 4: return R.drawable.ic_sign_vip_girl_god;
        }
        return R.color.transparent;
    }

    /**
     * For example, isVip 3 makes isVip() false but this true, and getSignResource returns
     * ic_sign_vip_girl.
     */
    public boolean isVipOrAngel() {
        return isVipOrAngel(isVip);
    }

    /**
     * True for codes 1 to 4 only; 0 and negative or larger codes return false.
     */
    public static boolean isVipOrAngel(int vipFlag) {
        return vipFlag==1 || vipFlag==2 || vipFlag==3 || vipFlag==4;
    }
}
