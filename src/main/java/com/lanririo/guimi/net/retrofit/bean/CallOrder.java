/*
 * Reply model nesting one result object that holds the string order_no. Both have only getters and
 * stay null until their fields are filled.
 */
package com.lanririo.guimi.net.retrofit.bean;

import com.lanririo.guimi.net.BaseInfoModel;

/**
 * Reply to opening a call order: the order number the call is billed under.
 */
public class CallOrder extends BaseInfoModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String order_no;

        public String getOrder_no() {
            return order_no;
        }
    }
}
