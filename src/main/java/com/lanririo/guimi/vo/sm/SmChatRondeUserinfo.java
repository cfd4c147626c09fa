/*
 * List of user entries under result.list, each with a uid, picList and vipType string.
 */
package com.lanririo.guimi.vo.sm;

import java.util.List;

/**
 * The users shown at the head of the message history.
 */
public class SmChatRondeUserinfo extends BaseNetModel {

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
            private String uid;
            /**
             * picList is one string, not a list, so any splitting into pictures is done by the
             * caller.
             */
            private String picList;
            private String vipType;

            public String getUid() {
                return uid;
            }

            public String getPicList() {
                return picList;
            }

            public String getVipType() {
                return vipType;
            }
        }
    }
}
