/*
 * Carries the same totals, instalment figure and select-all flag as the cart page, but no lines
 * and no total_num, so a caller refreshes its header values from it and keeps its own line list.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

/**
 * The cart's totals after a goods in it was selected, deleted or changed in number.
 */
public class UpdateShoppintCartResponseInfo extends BaseInfoModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int total_count;
        private String total_price;
        private String periodic_payment;
        private int is_select_all;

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
    }
}
