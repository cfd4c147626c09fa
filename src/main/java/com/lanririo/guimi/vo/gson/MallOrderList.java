/*
 * Holds one page of orders: result.list has one entry per order with its number, time, status
 * codes beside their texts, and a short list of goods lines. This goods line type keeps only name,
 * picture, count and variant text, so it is a separate type from the detail answer's goods line
 * and the two are not interchangeable.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

import java.util.List;

/**
 * One page of the user's mall orders, each with its states and goods.
 */
public class MallOrderList extends BaseInfoModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Null rather than empty when the answer has no list key.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String order_no;
            private String order_time;
            /**
             * Order and pay status each come with a text beside the code; shipping has only its
             * text here.
             */
            private String order_status;
            private String order_status_text;
            private String pay_status;
            private String pay_status_text;
            private String shipping_status_text;
            private List<OrderGoodsInfoBean> order_goods_info;

            public String getOrder_no() {
                return order_no;
            }

            public String getOrder_time() {
                return order_time;
            }

            public String getOrder_status() {
                return order_status;
            }

            public String getOrder_status_text() {
                return order_status_text;
            }

            public String getPay_status() {
                return pay_status;
            }

            public String getPay_status_text() {
                return pay_status_text;
            }

            public String getShipping_status_text() {
                return shipping_status_text;
            }

            public List<OrderGoodsInfoBean> getOrder_goods_info() {
                return order_goods_info;
            }

            /**
             * goods_num is a string; parse it before summing counts across lines.
             */
            public static class OrderGoodsInfoBean {
                private String goods_name;
                private String goods_img;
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
}
