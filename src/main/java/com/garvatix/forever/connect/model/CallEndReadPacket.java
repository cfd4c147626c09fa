/*
 * Holds the call-end reply: gift name, picture, id and count, plus the call order number and the
 * sender's nickname, all as strings set from outside.
 */
package com.garvatix.forever.connect.model;

/**
 * 通话结束回包，礼物信息存在各字段里（见 PacketParserUtils）
 */
public class CallEndReadPacket extends ReaderPacket {
    private String giftName;
    private String giftPic;
    private String giftId;
    /**
     * Kept as text; nothing here checks or parses it as a number.
     */
    private String giftCount;
    /**
     * Separate from the base orderNo field; nothing here ties the two together.
     */
    private String callOrderNo;
    private String fromNickname;

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    public String getCallOrderNo() {
        return callOrderNo;
    }

    public void setCallOrderNo(String callOrderNo) {
        this.callOrderNo = callOrderNo;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }
}
