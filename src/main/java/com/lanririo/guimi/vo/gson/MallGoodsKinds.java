/*
 * Holds a list of category entries, each an id and a name kept as strings; entries have no setters
 * and are filled from the JSON keys that match their field names.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

import java.util.List;

/**
 * Goods categories of the mall, in the order the server lists them.
 */
public class MallGoodsKinds extends BaseInfoModel {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String cat_id;
        private String cat_name;

        public String getCat_id() {
            return cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }
    }
}
