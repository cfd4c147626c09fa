/*
 * Describes one order between two users: who the opposite user is, the driver number, a message,
 * order number, type and price, an optional extra gift and a nested FollowInfoBean. The outer
 * class and FollowInfoBean build their avatar address the same way, appending pic_id to
 * Define.downloadPicPathUrl and passing the result through ParamsUtils.appendCommonQuery. All data
 * lives in fields reached only through getters and setters, and no method checks one field against
 * another.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.io.Serializable;

/**
 * Serializable so it can be passed between components; the nested FollowInfoBean is
 * Serializable as well.
 */
public class DiDiOrder implements Serializable {
    /**
     * user_type is an int while gender, which holds the same 0/1 style of value, is a String, so
     * the two need different comparisons.
     */
    private int user_type;//       Opposite user_type.(0,1)
    private String pic_id;//       String: Opposite pic_id.
    private String aiai_num;//     String: Opposite aiai_num.
    private String nick_name;//    String: Opposite nickname.
    private String driver_aiai_num;//	String:司机爱爱号
    private int is_vip;//         vip=1,not vip=0.
    private String msg;//          String: DiDi call to driver message.
    private String gender;////      String: Opposite driver gender.(0,1)
    private String order_no;//  String: Order Info.
    /**
     * An order whose type is never set keeps the int default 0.
     */
    private int order_type;//Type of orders.
    /**
     * Null when no follow info was supplied, so callers of getFollow_info must check before
     * reading it.
     */
    private FollowInfoBean follow_info;//浮动窗口信息
    private String extra_gift_name;//	String:礼物名称
    private String extra_gift_id;//	String:礼物id
    private String extra_gift_info;//	String:礼物图片无域名地址
    private int extra_gift_total;//	礼物个数
    /**
     * order_price is a String, so any arithmetic on the price needs parsing first.
     */
    private String order_price;

    public String getExtra_gift_info() {
        return extra_gift_info;
    }

    public void setExtra_gift_info(String extra_gift_info) {
        this.extra_gift_info = extra_gift_info;
    }

    public String getExtra_gift_name() {
        return extra_gift_name;
    }

    public void setExtra_gift_name(String extra_gift_name) {
        this.extra_gift_name = extra_gift_name;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getDriver_aiai_num() {
        return driver_aiai_num;
    }

    public void setDriver_aiai_num(String driver_aiai_num) {
        this.driver_aiai_num = driver_aiai_num;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getPic_id() {
        return pic_id;
    }

    /**
     * Builds the URL anew on each call instead of storing it, so it always follows the current
     * pic_id. With pic_id null, string concatenation adds the text "null" to the base path before
     * appendCommonQuery sees it.
     */
    public String getAvatar()
    {
        return ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl+getPic_id());
    }

    public void setPic_id(String pic_id) {
        this.pic_id = pic_id;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getExtra_gift_total() {
        return extra_gift_total;
    }

    public void setExtra_gift_total(int extra_gift_total) {
        this.extra_gift_total = extra_gift_total;
    }

    public String getExtra_gift_id() {
        return extra_gift_id;
    }

    public void setExtra_gift_id(String extra_gift_id) {
        this.extra_gift_id = extra_gift_id;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAiai_num() {
        return aiai_num;
    }

    public void setAiai_num(String aiai_num) {
        this.aiai_num = aiai_num;
    }

    public FollowInfoBean getFollow_info() {
        return follow_info;
    }

    public void setFollow_info(FollowInfoBean follow_info) {
        this.follow_info = follow_info;
    }

    /**
     * Kept Serializable because it is held in a field of the Serializable outer class, and
     * serializing an order also writes this object.
     */
    public static class FollowInfoBean implements Serializable {

        /**
         * aiai_num is an int here but a String in the outer class and in DiDiFreeInfo. Moving a
         * value between them needs conversion, and as an int any leading zeros are lost.
         */
        private int aiai_num;
        private String pic_id;
        private String nick_name;
        private int is_vip;
        private int user_type;
        private String gender;
        /**
         * Unlike the outer order, this bean carries the remaining follow count. It defaults to 0
         * when unset.
         */
        private int residue_follow_total;



        public int getAiai_num() {
            return aiai_num;
        }

        public void setAiai_num(int aiai_num) {
            this.aiai_num = aiai_num;
        }

        public String getPic_id() {
            return pic_id;
        }

        /**
         * Same construction as the outer getAvatar. A change to the URL format must be made in
         * both places or the two avatars will differ.
         */
        public String getAvatar()
        {
            return ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl+getPic_id());
        }
        public void setPic_id(String pic_id) {
            this.pic_id = pic_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(int is_vip) {
            this.is_vip = is_vip;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public int getResidue_follow_total() {
            return residue_follow_total;
        }

        public void setResidue_follow_total(int residue_follow_total) {
            this.residue_follow_total = residue_follow_total;
        }
    }
}
