/*
 * Holds one page of products: result.count_num is an int and list holds this page's entries, each
 * with id, name, price, picture and label, all as strings.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

import java.util.List;

/**
 * One page of the goods of a category; count_num is the server-side total, not the size of list.
 */
public class StagingMallGoodsList extends BaseInfoModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * Reads 0 when absent; list is null rather than empty when its key is missing, so guard
         * before calling size().
         */
        private int count_num;
        private List<ListBean> list;

        public int getCount_num() {
            return count_num;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String goods_id;
            private String goods_name;
            private String goods_price;
            private String goods_img;
            /**
             * Null when the answer has no label for this entry.
             */
            private String active_goods_label;

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public String getActive_goods_label() {
                return active_goods_label;
            }
        }
    }
}
