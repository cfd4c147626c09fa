/*
 * Carries the upload token returned under result; getResult() stays null when the reply had no
 * result object.
 */
package com.lanririo.guimi.vo.sm;

/**
 * The token a voice upload needs.
 */
public class SmVoiceUploadTokenInfo extends BaseNetModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
