/*
 * Answer whose result is a single string rather than an object, null when absent.
 */
package com.lanririo.guimi.vo.sm;

/**
 * Answer to a certification request: the text the server gives back for it.
 */
public class SmCertificationSubmitInfo extends BaseNetModel {

    private String result;

    public String getResult() {
        return result;
    }
}
