/*
 * Holds one cart page: result carries the cart-wide totals and select-all flag as parsed, and list
 * holds one entry per cart line. Most line fields have setters, so a line can be edited in place
 * without parsing again; limit_num and is_on_sale are read-only.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

import java.util.List;

/**
 * One page of the shopping cart with the cart's totals; flags come as "1"/"0".
 */
public class ShoppingCartInfo extends BaseInfoModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Both counts are ints that read as 0 when absent, which looks the same as an empty cart.
         */
        private int total_num;
        private int total_count;
        /**
         * Money values are strings as sent; compute sums with BigDecimal rather than double to
         * keep cents exact.
         */
        private String total_price;
        private String periodic_payment;
        /**
         * is_select_all is an int while each line's is_selected is a string, so the two flags are
         * compared differently, 1 versus "1".
         */
        private int is_select_all;
        private List<ListBean> list;

        public int getTotal_num() {
            return total_num;
        }

        public int getTotal_count() {
            return total_count;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getPeriodic_payment() {
            return periodic_payment;
        }

        public int getIs_select_all() {
            return is_select_all;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One cart line; its setters change only this local object, not the server's cart and not
         * the totals in result, which stay as parsed until a new answer is read.
         */
        public static class ListBean {
            private String goods_sku_id;
            private String goods_id;
            private String goods_name;
            private String goods_img;
            private String key;
            private String key_name;
            private String price;
            private String num;
            /**
             * limit_num and is_on_sale have no setters, so they keep the parsed values.
             */
            private String limit_num;
            private String is_on_sale;
            /**
             * String flag; setting it does not update is_select_all, so the two can disagree until
             * the totals are refreshed.
             */
            private String is_selected;

            public String getGoods_sku_id() {
                return goods_sku_id;
            }

            public void setGoods_sku_id(String goods_sku_id) {
                this.goods_sku_id = goods_sku_id;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public void setGoods_img(String goods_img) {
                this.goods_img = goods_img;
            }

            public String getKey() {
                return key;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public String getKey_name() {
                return key_name;
            }

            public void setKey_name(String key_name) {
                this.key_name = key_name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getNum() {
                return num;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public String getLimit_num() {
                return limit_num;
            }

            public String getIs_on_sale() {
                return is_on_sale;
            }

            public String getIs_selected() {
                return is_selected;
            }

            public void setIs_selected(String is_selected) {
                this.is_selected = is_selected;
            }
        }
    }
}
