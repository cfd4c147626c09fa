/*
 * Holds one chat group as a Parcelable value object: the group's own fields, its owner, per-member
 * data, a pinned notice and recommended games. The static parsers turn server JSON into instances,
 * and the list parsers call the single-object parsers once per array element. The three-argument
 * parseGroups marks the result as recommended and never reads game_list; the two-argument one
 * reads game_list but leaves the recommended flag false. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order, because Android reads a Parcel back positionally.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.vo.gson.GameLobbyInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfo implements Parcelable {
    public String groupId;
    /**
     * Defaults to an empty string, and both parsers overwrite it with optString, which returns an
     * empty string for a missing key, so a parsed instance never holds null here.
     */
    public String hxGroupId = "";
    public String groupLevel;
    public String url;

    public String title = "";
    public String description;

    public int type;
    public int currentNumber;
    public int maxNumber;
    public String groupOwner;   //群主的id
    /**
     * Derived, never read from JSON directly: it is false only when memberType is 0, which
     * includes a missing "mem_type" because optInt falls back to 0.
     */
    public boolean hasInGroup;
    public int classId;

    /**
     * 是否是推荐的圈子
     */
    public boolean isRecommentGroup = false;
    /**
     * Set only when "had_apply" is exactly 1; any other number or a missing key leaves it false.
     */
    public boolean hasApply = false;
    public String createTime;


    public String ownerNickName;
    public String ownerPicList;
    public int ownerIsVIp;
    public int ownerGender;


    /**
     * Filled from "group_join_number" only when member details are parsed; otherwise it stays 0.
     */
    public int pendMsgNumber;

    /**
     * 此用户在这个群是否可以发红包 ：1是可以，0是不可以
     */
    public boolean isShowGroupFlexibleScheme;
    /**
     * Changed only when the JSON has "send_num", so a response without it keeps the value 0.
     */
    public int flexibleSchemeSendNum;

    /**
     * The parsers set it to 1 only when member details are parsed; otherwise it stays 0.
     */
    public int groupMsgType;
    /**
     * 标签
     */
    public String tags;
    /**
     * The parsers here never set tickets, isActive, groupPics, tags or className; these fields
     * only carry values assigned elsewhere or restored from a Parcel.
     */
    public int tickets;

    public int isActive;
    public int memberType;
    public String[] groupPics;
    public String className;


    /**
     * These five lists and listUserInfo are parallel: each parsed member appends exactly one entry
     * to each, so index i refers to the same member in all of them.
     */
    public List<String> memberIdList = new ArrayList<>();
    public List<String> memberAiaiNumList = new ArrayList<>();
    public List<String> memberPicIdList = new ArrayList<>();
    public List<Integer> memberVipList = new ArrayList<>();
    public List<Integer> memberGenderList = new ArrayList<>();

    /**
     * 群成员信息
     */
    public List<Userinfo> listUserInfo = new ArrayList<>();
    /**
     * 群推荐游戏
     */
    public List<GameLobbyInfo.ResultBean.GameListBean> gameListBeanList=new ArrayList<>();

    /**
     * Created eagerly so callers can read notice fields without a null check; when the JSON has no
     * "notice" object its strings simply stay null.
     */
    public Notice notice = new Notice();

    /**
     * Notice is the group's pinned announcement, carried inside GroupInfo and parcelled with it
     * through writeParcelable and readParcelable.
     */
    public static class Notice implements Parcelable {

        /**
         * 公告属于那个性别
         */

        public int gender;
        public int isVip;

        public int getGender() {
            return gender;
        }

        public int getIsVip() {
            return isVip;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * 昵称
         */
        public String userName;

        /**
         * 艾艾号
         */
        public String aiaiNum;

        /**
         * 群消息内容
         */
        public String message;

        /**
         * 消息时间
         */
        public String time;

        public String imgUrl;

        public String getUserName() {
            return userName;
        }

        public String getAiaiNum() {
            return aiaiNum;
        }

        public String getMessage() {
            return message;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setAiaiNum(String aiaiNum) {
            this.aiaiNum = aiaiNum;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Notice() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.userName);
            dest.writeString(this.aiaiNum);
            dest.writeString(this.message);
            dest.writeString(this.time);
            dest.writeString(this.imgUrl);
            dest.writeInt(this.gender);
            dest.writeInt(this.isVip);
        }

        /**
         * Mirrors writeToParcel field by field; changing either method alone corrupts every field
         * after the point of change.
         */
        protected Notice(Parcel in) {
            this.userName = in.readString();
            this.aiaiNum = in.readString();
            this.message = in.readString();
            this.time = in.readString();
            this.imgUrl = in.readString();
            this.gender = in.readInt();
            this.isVip = in.readInt();
        }

        public static final Creator<Notice> CREATOR = new Creator<Notice>() {
            @Override
            public Notice createFromParcel(Parcel source) {
                return new Notice(source);
            }

            @Override
            public Notice[] newArray(int size) {
                return new Notice[size];
            }
        };
    }

    public GroupInfo() {
    }

    /**
     * A null array yields an empty list instead of null. Each element goes through the
     * two-argument parser with member details off, so every result also gets its game_list parsed
     * and isRecommentGroup stays false.
     */
    public static List<GroupInfo> parseGroupsList(JSONArray group_list) {
        List<GroupInfo> list = new ArrayList<GroupInfo>();
        if (group_list != null) {
            for (int i = 0; i < group_list.length(); i++) {
                GroupInfo g = GroupInfo.parseGroups(group_list.optJSONObject(i), false);
                list.add(g);
            }
        }
        return list;
    }

    /**
     * Same loop as the overload above, but it uses the three-argument parser, so every result is
     * marked as recommended and no game_list is read; member details are still off.
     */
    public static List<GroupInfo> parseGroupsList(JSONArray group_list, boolean hasDetail) {
        List<GroupInfo> list = new ArrayList<GroupInfo>();
        if (group_list != null) {
            for (int i = 0; i < group_list.length(); i++) {
                GroupInfo g = GroupInfo.parseGroups(group_list.optJSONObject(i), false, hasDetail);
                list.add(g);
            }
        }
        return list;
    }

    /**
     * Reads the basic group fields, the apply and membership flags and the red-packet fields; with
     * hasMember true it also reads owner data, the member list and the notice.
     */
    public static GroupInfo parseGroups(JSONObject jsonObject, boolean hasMember, boolean hasDetail) {
        GroupInfo g = new GroupInfo();
        // Every group built by this overload is flagged as recommended, whatever the JSON
        // contains.
        g.isRecommentGroup = true;
        g.groupId = jsonObject.optString("group_id");
        g.hxGroupId = jsonObject.optString("group_hx_id");
        g.groupLevel = jsonObject.optString("group_level");
        g.url = jsonObject.optString("group_pic1");
        g.title = jsonObject.optString("group_name");
        g.description = jsonObject.optString("group_description");
        g.currentNumber = jsonObject.optInt("group_number");
        g.maxNumber = jsonObject.optInt("group_max_number");
        g.type = jsonObject.optInt("group_type");
        g.groupOwner = jsonObject.optString("group_owner");
        g.memberType = jsonObject.optInt("mem_type");
        g.classId = jsonObject.optInt("class_id");

        if (jsonObject.optInt("had_apply") == 1) {
            g.hasApply = true;
        } else {
            g.hasApply = false;
        }

        if (g.memberType == 0) {
            g.hasInGroup = false;
        } else {
            g.hasInGroup = true;
        }
        // Guarded with has so that an absent key keeps the current value instead of being forced
        // to false; the flag is true only for the value 1.
        if (jsonObject.has("is_red_packets")) {
            g.isShowGroupFlexibleScheme = jsonObject.optInt("is_red_packets") == 1;
        }
        if (jsonObject.has("send_num")) {
            g.flexibleSchemeSendNum = jsonObject.optInt("send_num");
        }

        // Owner, member and notice data are read only when the caller asks for them; without this
        // flag those fields keep their defaults.
        if (hasMember) {
            g.ownerNickName = jsonObject.optString("group_owner_nickname");
            g.ownerPicList = jsonObject.optString("group_owner_piclist");
            g.pendMsgNumber = jsonObject.optInt("group_join_number");
            g.ownerIsVIp = jsonObject.optInt("group_owner_is_vip");
            g.ownerGender = jsonObject.optInt("group_owner_gender");
            // Fixed at 1 whenever member details are parsed, independent of the JSON.
            g.groupMsgType = 1;
            g.createTime = jsonObject.optString("create_time");
            JSONArray memberList = jsonObject.optJSONArray("member_list");
            if (memberList != null) {
                for (int i = 0; i < memberList.length(); i++) {
                    JSONObject object = memberList.optJSONObject(i);
                    // The member id is appended first, and each later add in this loop appends to
                    // the parallel lists, so all lists grow by exactly one per member.
                    g.memberIdList.add(object.optString("mem_id"));

                    Userinfo userinfo=new Userinfo();
                    // Fills a full Userinfo from the same member object, so listUserInfo stays
                    // aligned with memberIdList.
                    UserDao.fillUserWithDefaults(object,userinfo);
                    g.listUserInfo.add(userinfo);
                    g.memberAiaiNumList.add(object.optString("aiai_num"));
                    g.memberVipList.add(object.optInt("is_vip"));
                    g.memberGenderList.add(object.optInt("gender"));
                    // Only the first comma-separated picture is kept: "a.jpg,b.jpg" stores
                    // "a.jpg". An empty value stores "", so the list still gets one entry for that
                    // member.
                    String pic = object.optString("pic_list");
                    if(StringUtils.isNotEmpty(pic)){
                        String[] picArray = pic.split(",");
                        g.memberPicIdList.add(picArray[0]);
                    }else{
                        g.memberPicIdList.add("");
                    }

                }
            }

            /**
             *  解析 notice
             */
            JSONObject notice = jsonObject.optJSONObject("notice");
            LogUtils.debug("Notice", notice != null ? notice.toString() : "notice json is null");

            if (notice != null) {
                g.notice.gender = notice.optInt("gender");
                g.notice.isVip = notice.optInt("is_vip");
                g.notice.userName = notice.optString("nick_name");
                g.notice.aiaiNum = notice.optString("aiai_num");
                g.notice.message = notice.optString("message");
                g.notice.time = notice.optString("time");
                // Unlike member pictures, the notice's pic_list is stored unsplit, so it may
                // contain several comma-separated entries.
                g.notice.imgUrl = notice.optString("pic_list");
            }
        }
        return g;
    }

    /**
     * Does the same field parsing as the three-argument overload without touching
     * isRecommentGroup, and after that it always parses game_list, whether or not hasMember is
     * set.
     */
    public static GroupInfo parseGroups(JSONObject jsonObject, boolean hasMember) {
        GroupInfo g = new GroupInfo();
        g.groupId = jsonObject.optString("group_id");
        g.hxGroupId = jsonObject.optString("group_hx_id");
        g.groupLevel = jsonObject.optString("group_level");
        g.url = jsonObject.optString("group_pic1");
        g.title = jsonObject.optString("group_name");
        g.description = jsonObject.optString("group_description");
        g.currentNumber = jsonObject.optInt("group_number");
        g.maxNumber = jsonObject.optInt("group_max_number");
        g.type = jsonObject.optInt("group_type");
        g.groupOwner = jsonObject.optString("group_owner");
        g.memberType = jsonObject.optInt("mem_type");
        g.classId = jsonObject.optInt("class_id");

        if (jsonObject.optInt("had_apply") == 1) {
            g.hasApply = true;
        } else {
            g.hasApply = false;
        }

        if (g.memberType == 0) {
            g.hasInGroup = false;
        } else {
            g.hasInGroup = true;
        }

        if (jsonObject.has("is_red_packets")) {
            g.isShowGroupFlexibleScheme = jsonObject.optInt("is_red_packets") == 1;
        }
        if (jsonObject.has("send_num")) {
            g.flexibleSchemeSendNum = jsonObject.optInt("send_num");
        }

        if (hasMember) {
            g.ownerNickName = jsonObject.optString("group_owner_nickname");
            g.ownerPicList = jsonObject.optString("group_owner_piclist");
            g.pendMsgNumber = jsonObject.optInt("group_join_number");
            g.ownerIsVIp = jsonObject.optInt("group_owner_is_vip");
            g.ownerGender = jsonObject.optInt("group_owner_gender");
            g.groupMsgType = 1;
            g.createTime = jsonObject.optString("create_time");
            JSONArray memberList = jsonObject.optJSONArray("member_list");
            if (memberList != null) {
                for (int i = 0; i < memberList.length(); i++) {
                    JSONObject object = memberList.optJSONObject(i);
                    g.memberIdList.add(object.optString("mem_id"));
                    Userinfo userinfo=new Userinfo();
                    UserDao.fillUserWithDefaults(object,userinfo);
                    g.listUserInfo.add(userinfo);
                    g.memberAiaiNumList.add(object.optString("aiai_num"));
                    g.memberVipList.add(object.optInt("is_vip"));
                    g.memberGenderList.add(object.optInt("gender"));

                    String pic = object.optString("pic_list");
                    if(StringUtils.isNotEmpty(pic)){
                        String[] picArray = pic.split(",");
                        g.memberPicIdList.add(picArray[0]);
                    }else{
                        g.memberPicIdList.add("");
                    }
                }
            }

            /**
             *  解析 notice
             */
            JSONObject notice = jsonObject.optJSONObject("notice");
            LogUtils.debug("Notice", notice != null ? notice.toString() : "notice json is null");

            if (notice != null) {
                g.notice.gender = notice.optInt("gender");
                g.notice.isVip = notice.optInt("is_vip");
                g.notice.userName = notice.optString("nick_name");
                g.notice.aiaiNum = notice.optString("aiai_num");
                g.notice.message = notice.optString("message");
                g.notice.time = notice.optString("time");
                g.notice.imgUrl = notice.optString("pic_list");
            }
        }
        //解析game_list
        JSONArray gameJSONArray = jsonObject.optJSONArray("game_list");
        // A missing or empty game_list leaves gameListBeanList as its initial empty list.
        if (gameJSONArray != null && gameJSONArray.length() > 0) {
            for (int i = 0; i < gameJSONArray.length(); i++) {
                // Each game object becomes a bean with five string fields; keys missing from the
                // JSON become empty strings through optString.
                GameLobbyInfo.ResultBean.GameListBean gameListBean = new GameLobbyInfo.ResultBean.GameListBean();
                JSONObject object = gameJSONArray.optJSONObject(i);
                gameListBean.setGame_category(object.optString("game_category"));
                gameListBean.setName(object.optString("name"));
                gameListBean.setIcon(object.optString("icon"));
                gameListBean.setDescribe(object.optString("describe"));
                gameListBean.setAgreement(object.optString("agreement"));
                g.gameListBeanList.add(gameListBean);
            }
        }
        return g;
    }

    /**
     * Reads every field in the exact order writeToParcel writes them; a field added to one method
     * must be added at the same position in the other.
     */
    protected GroupInfo(Parcel in) {
        this.groupId = in.readString();
        this.hxGroupId = in.readString();
        this.groupLevel = in.readString();
        this.url = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.currentNumber = in.readInt();
        this.maxNumber = in.readInt();
        this.type = in.readInt();
        this.groupOwner = in.readString();
        // Booleans travel as a single byte, where any non-zero byte means true, matching the 1 or
        // 0 written by writeToParcel.
        this.hasInGroup = in.readByte() != 0;
        this.classId = in.readInt();
        this.isRecommentGroup = in.readByte() != 0;
        this.isShowGroupFlexibleScheme = in.readByte() != 0;
        this.flexibleSchemeSendNum = in.readInt();
        this.ownerNickName = in.readString();
        this.ownerPicList = in.readString();
        this.pendMsgNumber = in.readInt();
        this.groupMsgType = in.readInt();
        this.createTime = in.readString();
        this.memberType = in.readInt();
        this.hasApply = in.readByte() == 0 ? false : true;
        this.isActive = in.readInt();

        this.tags = in.readString();
        this.ownerIsVIp = in.readInt();
        this.ownerGender = in.readInt();
        this.tickets = in.readInt();
        this.className = in.readString();
        this.groupPics = in.createStringArray();
        this.memberIdList = in.createStringArrayList();
        this.memberAiaiNumList = in.createStringArrayList();
        this.memberPicIdList = in.createStringArrayList();
        // Integer lists are written with writeList, so they are read into fresh lists using a
        // class loader that can resolve Integer.
        this.memberVipList = new ArrayList<Integer>();
        in.readList(this.memberVipList, Integer.class.getClassLoader());
        this.memberGenderList = new ArrayList<Integer>();
        in.readList(this.memberGenderList, Integer.class.getClassLoader());
        this.listUserInfo = in.createTypedArrayList(Userinfo.CREATOR);
        this.gameListBeanList=in.createTypedArrayList(GameLobbyInfo.ResultBean.GameListBean.CREATOR);
        // Read last because notice is written last; the Notice class loader lets readParcelable
        // find Notice's CREATOR.
        this.notice = in.readParcelable(Notice.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeString(this.hxGroupId);
        dest.writeString(this.groupLevel);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeInt(this.currentNumber);
        dest.writeInt(this.maxNumber);
        dest.writeInt(this.type);
        dest.writeString(this.groupOwner);
        dest.writeByte(this.hasInGroup ? (byte) 1 : (byte) 0);
        dest.writeInt(this.classId);
        dest.writeByte(this.isRecommentGroup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowGroupFlexibleScheme ? (byte) 1 : (byte) 0);
        dest.writeInt(this.flexibleSchemeSendNum);
        dest.writeString(this.ownerNickName);
        dest.writeString(this.ownerPicList);
        dest.writeInt(this.pendMsgNumber);
        dest.writeInt(this.groupMsgType);
        dest.writeString(this.createTime);
        dest.writeInt(this.memberType);
        dest.writeByte(this.hasApply ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isActive);
        dest.writeString(this.tags);

        dest.writeInt(this.ownerIsVIp);
        dest.writeInt(this.ownerGender);
        dest.writeInt(this.tickets);
        dest.writeString(this.className);
        dest.writeStringArray(this.groupPics);
        dest.writeStringList(this.memberIdList);
        dest.writeStringList(this.memberAiaiNumList);
        dest.writeStringList(this.memberPicIdList);
        dest.writeList(this.memberVipList);
        dest.writeList(this.memberGenderList);
        dest.writeTypedList(this.listUserInfo);
        dest.writeTypedList(this.gameListBeanList);
        dest.writeParcelable(this.notice, flags);
    }

    /**
     * Android uses this creator to rebuild GroupInfo objects and arrays when they come out of a
     * Parcel, for example from an Intent extra.
     */
    public static final Parcelable.Creator<GroupInfo> CREATOR = new Parcelable.Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel source) {
            return new GroupInfo(source);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
