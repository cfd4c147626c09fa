/*
 * A row type for the xUtils table of users seen or searched. It carries a copy of a user's display
 * fields under its own row key, separate from userId. Building the thumbnail is left to Userinfo,
 * so both types derive the small picture the same way from picList.
 */
package com.lanririo.guimi.vo;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * A user looked at or searched for, kept in the xUtils table as the search history (newest
 * writeTime first).
 */
@Table
public class RemoteUser {
    /**
     * The table's own primary key, separate from userId.
     */
    @Id
    private int id;
    private int userId;
    private String userName;
    private String nickName;
    private String aiaiNum;
    private String faceUrl;
    private String city;
    private int gender;
    private String picList;
    private long writeTime;
    private int isVip;
    private int userType;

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

    public String getAiaiNum() {
        return aiaiNum;
    }

    public void setAiaiNum(String aiaiNum) {
        this.aiaiNum = aiaiNum;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPicList() {
        return picList;
    }

    public void setPicList(String picList) {
        this.picList = picList;
    }

    public void setWriteTime(long writeTime) {
        this.writeTime = writeTime;
    }

    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Small head picture of the first picture of picList.
     */
    public String getThumbnail() {
        // Delegates to Userinfo.getThumbnail. An empty picList gives ""; otherwise the id before
        // the first comma gets the "/s" small-picture path, so "a1,b2" yields the URL for "a1/s".
        return Userinfo.getThumbnail(picList);
    }
}
