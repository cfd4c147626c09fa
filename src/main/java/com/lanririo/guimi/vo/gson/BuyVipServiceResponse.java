/*
 * Models the reply to a VIP purchase. Fields inherited from BaseInfoModel sit alongside a nested
 * ResultBean whose field names match the keys in the JSON sample in the class comment. Only the
 * result code is an int. balance, vip_permission and feed_img_limit are Strings, even though the
 * sample describes a level and an image count, so callers must parse them.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

public class BuyVipServiceResponse extends BaseInfoModel {

    /**
     * result : {"result":0,"res_info":"订单创建成功","insert_id":"订单id","balance":"爱爱余额","vip_permission":"vip等级1=vip,2=超级vip","feed_img_limit":"可以发送的图片数"}
     */

    private ResultBean result;

    /**
     * Returns null until a result is set, so callers must check before reading any ResultBean
     * field.
     */
    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Each field maps one-to-one to a key of the sample object; renaming a field breaks that
     * match.
     */
    public static class ResultBean {
        /**
         * result : 0
         * res_info : 订单创建成功
         * insert_id : 订单id
         * balance : 爱爱余额
         * vip_permission : vip等级1=vip,2=超级vip
         * feed_img_limit : 可以发送的图片数
         */

        private int result;
        private String res_info;
        private String insert_id;
        private String balance;
        /**
         * Because this is a String, a caller mapping it to level 1 or 2 must parse it and handle a
         * null or non-numeric value.
         */
        private String vip_permission;
        private String feed_img_limit;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public String getRes_info() {
            return res_info;
        }

        public void setRes_info(String res_info) {
            this.res_info = res_info;
        }

        public String getInsert_id() {
            return insert_id;
        }

        public void setInsert_id(String insert_id) {
            this.insert_id = insert_id;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getVip_permission() {
            return vip_permission;
        }

        public void setVip_permission(String vip_permission) {
            this.vip_permission = vip_permission;
        }

        public String getFeed_img_limit() {
            return feed_img_limit;
        }

        public void setFeed_img_limit(String feed_img_limit) {
            this.feed_img_limit = feed_img_limit;
        }
    }
}
