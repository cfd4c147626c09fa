package com.lanririo.guimi.vo.gson;

/**
 * 接单中的信息
 */
public class DidiReceiveOrder {
    // 私聊
    public static final int DIDI_ORDER_VOICE = 1;
    // 视频
    public static final int DIDI_ORDER_VIDEO = 2;
    // 约调
    public static final int DIDI_ORDER_YUE_TIAO = 3;

    // 订单类型
    public int type = DIDI_ORDER_VOICE;

    //call id
    public int publisherPicId;

    // call image
    public String publisherAvartarUrl = "";

    // call aiai
    public String publisherAiaiNum = "";

    //call nick
    public String publisherNick="";

    //publisher description
    public String publisherExtMsg="";
    //publisher gender
    public int publisherGender;

    /**
     * Gift id and count default to 0 when no gift was played.
     */
    public int extPlayedGiftId;

    public int extPlayedGiftNum;
}
