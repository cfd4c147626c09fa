/*
 * Answer whose result is a bare list of strings rather than an object; null when absent.
 */
package com.lanririo.guimi.vo.sm;

import java.util.List;

/**
 * Answer to a picture upload: the server names of the pictures, in the order they were sent.
 */
public class SmUploadPicResultInfo extends BaseNetModel {

    private List<String> result;

    public List<String> getResult() {
        return result;
    }
}
