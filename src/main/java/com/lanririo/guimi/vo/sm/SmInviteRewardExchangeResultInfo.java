/*
 * Answer whose result holds a single order_id string, null when either result or the key is
 * absent.
 */
package com.lanririo.guimi.vo.sm;

/**
 * Answer to exchanging the invite reward: the order made for it.
 */
public class SmInviteRewardExchangeResultInfo extends BaseNetModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String order_id;

        public String getOrder_id() {
            return order_id;
        }
    }
}
