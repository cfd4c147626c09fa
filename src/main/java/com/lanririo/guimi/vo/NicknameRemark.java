/*
 * Plain holder pairing a user's remark name, nickname and aiaiNum.
 */
package com.lanririo.guimi.vo;

public class NicknameRemark {
    /**
     * 给用户起的备注名
     */
    public String remarkName;
    /**
     * 在爱爱上的昵称
     */
    public String nickname;

    /**
     * 用户爱爱号
     */
    public String aiaiNum;

}
