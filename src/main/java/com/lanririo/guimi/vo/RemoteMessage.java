/*
 * Models one entry of the remote conversation list built from server JSON. adapterList converts an
 * array element by element through adapterRemoteMessage, which copies only the keys that are
 * present, so absent ones keep their field defaults. Equality and hashing depend only on conoId,
 * so collections treat two entries with the same conversation id as one.
 */
package com.lanririo.guimi.vo;

import android.text.TextUtils;

import com.lanririo.guimi.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  远程会话列表
 * 远程消息User
 */
public class RemoteMessage {
    private String nick;
    private String piclist;
    private String aiaiNum;
    private String time;
    /**
     * Stays "-1" when the JSON has no id. Since equals and hashCode read it, every entry without
     * an id counts as the same conversation.
     */
    private String conoId = "-1";
    private String info;
    private int isRed;
    private int is_vip;
    private int gender;
    private int userType; //主播的类型

    public RemoteMessage() {
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getGender() {
        return gender;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }


    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPiclist() {
        return piclist;
    }

    public void setPiclist(String piclist) {
        this.piclist = piclist;
    }

    public String getAiaiNum() {
        return aiaiNum;
    }

    public void setAiaiNum(String aiaiNum) {
        this.aiaiNum = aiaiNum;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getConoId() {
        return conoId;
    }

    public void setConoId(String conoId) {
        this.conoId = conoId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getIsRed() {
        return isRed;
    }

    public void setIsRed(int isRed) {
        this.isRed = isRed;
    }

    //适配远程会话列表消息
    public static RemoteMessage adapterRemoteMessage(JSONObject jsonObject) {
        // Logs the whole incoming object at debug level before parsing.
        LogUtils.debug("aaa", jsonObject.toString());
        RemoteMessage remoteMessage = new RemoteMessage();
        // Each key is checked with has first, so missing keys leave the defaults: null strings, 0
        // for the ints and "-1" for conoId.
        if (jsonObject.has("other_nick")) {
            remoteMessage.setNick(jsonObject.optString("other_nick"));
        }
        if (jsonObject.has("other_picList")) {
            remoteMessage.setPiclist(jsonObject.optString("other_picList"));
        }
        if (jsonObject.has("other_aiai_num")) {
            remoteMessage.setAiaiNum(jsonObject.optString("other_aiai_num"));
        }
        if (jsonObject.has("time")) {
            remoteMessage.setTime(jsonObject.optString("time"));
        }
        if (jsonObject.has("id")) {
            remoteMessage.setConoId(jsonObject.optString("id"));

        }
        if (jsonObject.has("info")) {
            remoteMessage.setInfo(jsonObject.optString("info"));
        }
        if (jsonObject.has("is_red")) {
            // A present but non-numeric value also gives 0 here.
            remoteMessage.setIsRed(jsonObject.optInt("is_red", 0));
        }
        if (jsonObject.has("is_vip")) {
            remoteMessage.setIs_vip(jsonObject.optInt("is_vip", 0));
        }
        if (jsonObject.has("gender")) {
            remoteMessage.setGender(jsonObject.optInt("gender", 0));
        }
        if (jsonObject.has("user_type")) {
            remoteMessage.setUserType(jsonObject.optInt("user_type"));
        }
        return remoteMessage;

    }

    /**
     * 适配列表
     */
    public static List<RemoteMessage> adapterList(JSONArray jsonArray) throws JSONException {
        // Returns null, not an empty list, for a null or empty array, so callers must check.
        // getJSONObject throws JSONException for an element that is not an object; the exception
        // propagates and the partial list is discarded.
        List<RemoteMessage> remoteMessages = null;
        if (jsonArray != null && jsonArray.length() != 0) {
            remoteMessages = new ArrayList<RemoteMessage>();
            for (int i = 0; i < jsonArray.length(); i++) {
                remoteMessages.add(adapterRemoteMessage(jsonArray.getJSONObject(i)));
            }
        }
        return remoteMessages;
    }

    @Override
    public boolean equals(Object o) {
        // Kept consistent with hashCode, which also reads only conoId, so entries that compare
        // equal hash alike.
        boolean flag = false;
        if (o == this) {
            flag = true;
        } else if (o instanceof RemoteMessage) {
            RemoteMessage remoteMessage = (RemoteMessage) o;
            // Beyond identity, equality holds when conoId equals the other's conoId.
            flag = TextUtils.equals(conoId, remoteMessage.getConoId());
        }
        return flag;
    }

    @Override
    public int hashCode() {
        // With one field and the usual 17/31 seed and multiplier, the result is 527 +
        // conoId.hashCode().
        int result = 17;
        result = 31 * result + conoId.hashCode();
        return result;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
