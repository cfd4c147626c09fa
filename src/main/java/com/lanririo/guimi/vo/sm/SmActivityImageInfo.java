/*
 * Answer whose result holds ad_list, a plain list of strings; it is null rather than empty when
 * the key is absent.
 */
package com.lanririo.guimi.vo.sm;

import java.util.List;

/**
 * The pictures of the current activities, in the order they are shown.
 */
public class SmActivityImageInfo extends BaseNetModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<String> ad_list;

        public List<String> getAd_list() {
            return ad_list;
        }
    }
}
