/*
 * Holds one group member parsed from a server JSON record, plus that member's fuller Userinfo, and
 * carries it between Android components as a Parcelable. parseList runs parse over a JSONArray and
 * can drop the logged-in user's own entry. parseListForBlack runs parseForBlackUser, which reads a
 * different key set and sets only the fields whose keys are present. Both parse paths also give
 * the same JSON object to UserDao.fillUserFull, which fills the nested userinfo from it.
 * writeToParcel and the Parcel constructor must read and write the fields in the same order.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMemberInfo implements Parcelable {


    public String groupId;
    public String memberId;
    public String memberPicId;
    public int memberType;
    public String memberName;
    public String memberAiaiNum;
    public int isVip;
    public int gender;
    public int deviceState;
    public String signature;
    public String blackID;
    public String createTime;
    /**
     * Created when the object is built so that the parse methods can pass it straight to
     * UserDao.fillUserFull; the Parcel constructor replaces it with whatever readParcelable
     * returns.
     */
    public Userinfo userinfo = new Userinfo();


    /**
     * Named codes for memberType, which parse reads from the mem_type key.
     */
    public static final int MEMBER_TYPE_GROUP_NORMAL = 1;
    public static final int MEMBER_TYPE_GROUP_MASTER = 2;
    public static final int MEMBER_TYPE_GROUP_ADMIN = 3;

    public GroupMemberInfo() {
    }

    public static List<GroupMemberInfo> parseList(JSONArray jsonArray, boolean excludeMy) {
        List<GroupMemberInfo> list = new ArrayList<GroupMemberInfo>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                GroupMemberInfo member = parse(jsonArray.optJSONObject(i));
                // With excludeMy set, a member whose uid equals the logged-in user's aiai number
                // is skipped; optString gives an empty string rather than null for a missing uid,
                // so the equals call always has a receiver. With excludeMy false, every parsed
                // element is kept.
                if (!excludeMy || !member.memberAiaiNum.equals(AccountHandler.getInstance().getLoginUser().getAiaiNum())) {
                    list.add(member);
                }
            }
        }
        return list;
    }

    public static GroupMemberInfo parse(JSONObject jsonObject) {
        LogUtils.debug("groupList",jsonObject.toString());
        GroupMemberInfo member = new GroupMemberInfo();
        member.groupId = jsonObject.optString("group_id");
        member.memberId = jsonObject.optString("mem_id");
        // optInt and optString fall back to 0 and an empty string when a key is missing, so the
        // fields set by these calls are never null after parse.
        member.memberType = jsonObject.optInt("mem_type");
        member.memberName = jsonObject.optString("nick_name");
        member.memberAiaiNum = jsonObject.optString("uid");
        member.deviceState = jsonObject.optInt("status");
        member.gender = jsonObject.optInt("gender");
        member.isVip = jsonObject.optInt("is_vip");
        // signature is assigned only when the key exists, so it stays null, not empty, for records
        // without it.
        if (jsonObject.has("signature")) {
            member.signature = jsonObject.optString("signature");
        }
        UserDao.fillUserFull(jsonObject, member.userinfo);
        String picList = jsonObject.optString("pic_list");
        if (StringUtils.isNotEmpty(picList)) {
            // pic_list is a comma-separated list and only its first id is kept, e.g. "p7,p9" gives
            // "p7"; an empty or missing list gives an empty string.
            member.memberPicId = picList.split(",")[0];
        } else {
            member.memberPicId = "";
        }
        return member;
    }


    /** 黑名单--记录 **/
    public static GroupMemberInfo parseForBlackUser(JSONObject jsonObject) {
        GroupMemberInfo groupMemberInfo = new GroupMemberInfo();

        // Unlike parse, each field here is set only when its key exists, so absent keys leave
        // Strings null and ints at zero rather than producing empty strings.
        if (jsonObject.has("group_id")) {
            groupMemberInfo.groupId = jsonObject.optString("group_id");
        }
        if (jsonObject.has("black_id")) {
            groupMemberInfo.blackID = jsonObject.optString("black_id");
        }
        if (jsonObject.has("aiai_num")) {
            groupMemberInfo.memberAiaiNum = jsonObject.optString("aiai_num");
        }
        if (jsonObject.has("create_time")) {
            groupMemberInfo.createTime = jsonObject.optString("create_time");
        }
        if (jsonObject.has("nick_name")) {
            groupMemberInfo.memberName = jsonObject.optString("nick_name");
        }
        // Uses the same first-id rule as parse, but when pic_list is absent memberPicId stays null
        // instead of becoming empty.
        if (jsonObject.has("pic_list")) {
            String picList = jsonObject.optString("pic_list");
            if (StringUtils.isNotEmpty(picList)) {
                groupMemberInfo.memberPicId = picList.split(",")[0];
            } else {
                groupMemberInfo.memberPicId = "";
            }
        }
        if (jsonObject.has("gender")) {
            groupMemberInfo.gender = jsonObject.optInt("gender");
        }
        if (jsonObject.has("is_vip")) {
            groupMemberInfo.isVip = jsonObject.optInt("is_vip");
        }
        UserDao.fillUserFull(jsonObject, groupMemberInfo.userinfo);

        return groupMemberInfo;
    }

    /**
     * 黑名单--记录列表
     *
     */
    public static List<GroupMemberInfo> parseListForBlack(JSONArray jsonArray) {
        List<GroupMemberInfo> list = new ArrayList<GroupMemberInfo>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Every element is parsed with the blacklist key set and nothing is filtered out;
                // a null array yields an empty list.
                list.add(parseForBlackUser(jsonArray.optJSONObject(i)));
            }
        }
        return list;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: the Parcel constructor reads the fields in exactly
        // this sequence, so adding or moving a field means changing both places.
        dest.writeString(groupId);
        dest.writeString(memberId);
        dest.writeString(memberPicId);
        dest.writeInt(memberType);
        dest.writeString(memberName);
        dest.writeString(memberAiaiNum);
        dest.writeInt(isVip);
        dest.writeInt(gender);
        dest.writeInt(deviceState);
        dest.writeString(signature);
        dest.writeString(blackID);
        dest.writeString(createTime);
        dest.writeParcelable(userinfo,flags);
    }


    protected GroupMemberInfo(Parcel in) {
        groupId = in.readString();
        memberId = in.readString();
        memberPicId = in.readString();
        memberType = in.readInt();
        memberName = in.readString();
        memberAiaiNum = in.readString();
        isVip = in.readInt();
        gender = in.readInt();
        deviceState = in.readInt();
        signature = in.readString();
        blackID = in.readString();
        createTime = in.readString();
        // Uses Userinfo's class loader so that the nested Parcelable can be recreated.
        userinfo = in.readParcelable(Userinfo.class.getClassLoader());
    }

    public static final Creator<GroupMemberInfo> CREATOR = new Creator<GroupMemberInfo>() {
        @Override
        public GroupMemberInfo createFromParcel(Parcel in) {
            return new GroupMemberInfo(in);
        }

        @Override
        public GroupMemberInfo[] newArray(int size) {
            return new GroupMemberInfo[size];
        }
    };
}
