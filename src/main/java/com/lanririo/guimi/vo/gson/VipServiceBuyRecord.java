/*
 * Holds one page of purchase records: result.list has one entry per purchase with name, time,
 * payment code and two price fields.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

import java.util.List;

/**
 * One page of the user's VIP service purchases; payment "1" was paid in the app's coins
 * (use_price), otherwise in game coins (price times the game coin rate).
 */
public class VipServiceBuyRecord extends BaseInfoModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String name;
            private String buy_time;
            /**
             * payment is a string code, so compare it with equals("1"), not ==.
             */
            private String payment;
            private String use_price;
            /**
             * price is an int while use_price is a string; price reads 0 when absent, and any
             * conversion by a rate is done by the caller.
             */
            private int price;

            public String getName() {
                return name;
            }

            public String getBuy_time() {
                return buy_time;
            }

            public String getPayment() {
                return payment;
            }

            public String getUse_price() {
                return use_price;
            }

            public int getPrice() {
                return price;
            }
        }
    }
}
