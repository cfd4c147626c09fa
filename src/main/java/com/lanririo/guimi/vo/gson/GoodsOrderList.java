/*
 * Models one page of goods orders: a total count plus a list whose entries reuse
 * GoodsOrderInfo.ResultBean. Each list element therefore has the same shape as a single-order
 * result from that class.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

import java.util.List;

public class GoodsOrderList extends BaseInfoModel {

    /**
     * result : {"total_num":3434,"list":[{"order_no":"1234","status":"0待付款|1待发货|2待收货|3已收货|4取消订单"}]}
     */

    private ResultB result;

    public ResultB getResult() {
        return result;
    }

    public void setResult(ResultB result) {
        this.result = result;
    }

    public static class ResultB {
        /**
         * total_num : 3434
         * list : [{"order_no":"1234","status":"0待付款|1待发货|2待收货|3已收货|4取消订单"}]
         */

        private int total_num;
        /**
         * total_num is stored separately and never checked against list.size(). The sample shows a
         * total of 3434 with one listed entry. The list is null when not supplied.
         */
        private List<GoodsOrderInfo.ResultBean> list;

        public int getTotal_num() {
            return total_num;
        }

        public void setTotal_num(int total_num) {
            this.total_num = total_num;
        }

        public List<GoodsOrderInfo.ResultBean> getList() {
            return list;
        }

        public void setList(List<GoodsOrderInfo.ResultBean> list) {
            this.list = list;
        }
    }
}
