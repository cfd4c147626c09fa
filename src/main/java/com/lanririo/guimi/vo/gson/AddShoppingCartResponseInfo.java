/*
 * Holds the parsed reply of an add-to-cart call; nothing here sets its fields, so they are only
 * read through the getters.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

/**
 * Answer to adding a goods to the cart: the number of goods now in the cart.
 */
public class AddShoppingCartResponseInfo extends BaseInfoModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * A count held as text, so parse it before doing arithmetic with it; it is null when the
         * reply omits it.
         */
        private String total_num;

        public String getTotal_num() {
            return total_num;
        }
    }
}
