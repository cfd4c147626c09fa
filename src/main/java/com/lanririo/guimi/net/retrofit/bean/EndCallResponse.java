/*
 * Models the reply to ending a call: the base fields inherited from BaseInfoModel plus one nested
 * result that describes a gift, readable and writable through plain getters and setters.
 */
package com.lanririo.guimi.net.retrofit.bean;

import com.lanririo.guimi.net.BaseInfoModel;

public class EndCallResponse extends BaseInfoModel{

    /**
     * Stays null until set, so getResult returns null when the reply carries no result.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Gift summary for the call: how many were sent, their total, the sender and receiver
     * nicknames, and the gift's picture, id and price.
     */
    public static class ResultBean {
        /**
         * The int fields default to 0 when never set, so a missing count reads as zero gifts
         * rather than as an absent value.
         */
        private int count;
        private int gift_total;
        private String gift_name;
        private String from_nick_name;
        private String to_nick_name;
        private String gift_pic;
        private String gift_id;
        /**
         * The price is held as a String while count and gift_total are ints, so callers must parse
         * it before doing any arithmetic such as price times count.
         */
        private String gift_price;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getGift_total() {
            return gift_total;
        }

        public void setGift_total(int gift_total) {
            this.gift_total = gift_total;
        }

        public String getGift_name() {
            return gift_name;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public String getFrom_nick_name() {
            return from_nick_name;
        }

        public void setFrom_nick_name(String from_nick_name) {
            this.from_nick_name = from_nick_name;
        }

        public String getTo_nick_name() {
            return to_nick_name;
        }

        public void setTo_nick_name(String to_nick_name) {
            this.to_nick_name = to_nick_name;
        }

        public String getGift_pic() {
            return gift_pic;
        }

        public void setGift_pic(String gift_pic) {
            this.gift_pic = gift_pic;
        }

        public String getGift_id() {
            return gift_id;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public String getGift_price() {
            return gift_price;
        }

        public void setGift_price(String gift_price) {
            this.gift_price = gift_price;
        }
    }
}
