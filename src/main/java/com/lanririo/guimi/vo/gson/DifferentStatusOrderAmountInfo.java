/*
 * Models a reply that carries order counts by status, awaiting payment, shipping and receipt, in a
 * nested ResultBean next to whatever BaseInfoModel supplies. Each count is an independent int, so
 * a missing key reads as 0. No total or other derived value is computed here.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

public class DifferentStatusOrderAmountInfo extends BaseInfoModel {

    /**
     * result : {"no_paid_count":0,"no_shipping_count":0,"no_receive_count":0}
     */

    private ResultBean result;

    /**
     * Returns null until a result is set, so callers must check before reading the counts.
     */
    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Field names follow the keys of the sample object in the comment above, and every count in
     * that sample is 0.
     */
    public static class ResultBean {
        /**
         * no_paid_count : 0
         * no_shipping_count : 0
         * no_receive_count : 0
         */

        private int no_paid_count;      // 待付款
        private int no_shipping_count;  // 待发货
        private int no_receive_count;   // 待收货

        public int getNo_paid_count() {
            return no_paid_count;
        }

        public void setNo_paid_count(int no_paid_count) {
            this.no_paid_count = no_paid_count;
        }

        public int getNo_shipping_count() {
            return no_shipping_count;
        }

        public void setNo_shipping_count(int no_shipping_count) {
            this.no_shipping_count = no_shipping_count;
        }

        public int getNo_receive_count() {
            return no_receive_count;
        }

        public void setNo_receive_count(int no_receive_count) {
            this.no_receive_count = no_receive_count;
        }
    }
}
