/*
 * Models the reply for one goods order: result carries the order number, the time and the shipping
 * text, and order_goods_info describes a single goods line. Every field is a String that is read
 * only through getters, so none of them can be changed after parsing.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

/**
 * One goods order with the goods in it and its shipping state.
 */
public class GoodsOrderInfo extends BaseInfoModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String order_no;
        private String order_time;
        /**
         * Text to show as it is, not a status code, so no mapping from codes happens here.
         */
        private String shipping_status_text;
        private OrderGoodsInfoBean order_goods_info;

        public String getOrder_no() {
            return order_no;
        }

        public String getOrder_time() {
            return order_time;
        }

        public String getShipping_status_text() {
            return shipping_status_text;
        }

        public OrderGoodsInfoBean getOrder_goods_info() {
            return order_goods_info;
        }

        public static class OrderGoodsInfoBean {
            private String goods_name;
            private String goods_img;
            /**
             * The quantity is held as text, so parse it before comparing or adding; it is null
             * when the reply omits it.
             */
            private String goods_num;
            private String spec_key_name;

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public String getGoods_num() {
                return goods_num;
            }

            public String getSpec_key_name() {
                return spec_key_name;
            }
        }
    }
}
