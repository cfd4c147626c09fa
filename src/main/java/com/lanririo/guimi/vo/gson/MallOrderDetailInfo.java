/*
 * Holds one order as parsed: result carries the order's own fields, a list of its goods lines and
 * a list of instalment plans. Every value is kept as the raw string the server sent, including
 * amounts, counts and status codes, so callers compare or parse them themselves. A key missing
 * from the JSON leaves its field null. Field names are the JSON keys, so renaming a field breaks
 * parsing unless a SerializedName is added.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

import java.util.List;

/**
 * Detail of one mall order: its states ("0"/"1"/... with texts), the delivery, its goods and the
 * instalment options for paying it.
 */
public class MallOrderDetailInfo extends BaseInfoModel {

    /**
     * Null when the answer carries no result object; check it before reading any field.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String order_no;
        private String order_amount;
        /**
         * Status codes are strings, so compare them with equals, not ==; shipping has a display
         * text beside its code, while order and pay status do not.
         */
        private String order_status;
        private String pay_status;
        private String shipping_status;
        private String shipping_status_text;
        private String shipping_name;
        private String invoice_no;
        private String consignee;
        private String mobile;
        private String address;
        private String instalment_tips;
        /**
         * Either list is null, not empty, when its key is missing from the answer.
         */
        private List<OrderGoodsInfoBean> order_goods_info;
        private List<InstalmentInfoBean> instalment_info;

        public String getOrder_no() {
            return order_no;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getOrder_status() {
            return order_status;
        }

        public String getPay_status() {
            return pay_status;
        }

        public String getShipping_status() {
            return shipping_status;
        }

        public String getShipping_status_text() {
            return shipping_status_text;
        }

        public String getShipping_name() {
            return shipping_name;
        }

        public String getInvoice_no() {
            return invoice_no;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getInstalment_tips() {
            return instalment_tips;
        }

        public List<OrderGoodsInfoBean> getOrder_goods_info() {
            return order_goods_info;
        }

        public List<InstalmentInfoBean> getInstalment_info() {
            return instalment_info;
        }

        /**
         * One line of the order; price and goods_num are strings that must be parsed before any
         * arithmetic, and the class keeps no line total, so a caller derives it, e.g. price
         * "12.50" times goods_num "2" gives 25.00.
         */
        public static class OrderGoodsInfoBean {
            private String goods_id;
            private String goods_sku_id;
            private String goods_name;
            private String goods_img;
            private String goods_price;
            private String goods_num;
            private String spec_key;
            private String spec_key_name;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_sku_id() {
                return goods_sku_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getGoods_num() {
                return goods_num;
            }

            public String getSpec_key() {
                return spec_key;
            }

            public String getSpec_key_name() {
                return spec_key_name;
            }
        }

        /**
         * One instalment option; the class keeps only the period count and per-period figures, all
         * as strings, so any sum over the periods is left to the caller after parsing.
         */
        public static class InstalmentInfoBean {
            private String total_period;
            private String periodic_payment;
            private String periodic_fee;
            private String periodic_total_amount;

            public String getTotal_period() {
                return total_period;
            }

            public String getPeriodic_payment() {
                return periodic_payment;
            }

            public String getPeriodic_fee() {
                return periodic_fee;
            }

            public String getPeriodic_total_amount() {
                return periodic_total_amount;
            }
        }
    }
}
