/*
 * Holds one page of users: result has the is_end int and list, each entry with identity, pictures,
 * status codes and two values. Everything but wealth_value is a string, so codes such as gender or
 * vipType are compared with equals.
 */
package com.lanririo.guimi.vo.sm;

import java.util.List;

/**
 * One page of users to accost; is_end 1 marks the last page.
 */
public class SmUserInfo extends BaseNetModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int is_end;
        private List<ListBean> list;

        public int getIs_end() {
            return is_end;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String uid;
            private String nickName;
            /**
             * picList and newTagList are single strings, not lists; any splitting is up to the
             * caller.
             */
            private String picList;
            private String signature;
            private String certify_status;
            private String vipType;
            private String smType;
            private String gender;
            private String appellation_id;
            private String newTagList;
            /**
             * wealth_value is a long that reads 0 when absent, while charm_value is a string that
             * reads null, so the two are handled differently when shown or compared.
             */
            private long wealth_value;
            private String charm_value;

            public String getUid() {
                return uid;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPicList() {
                return picList;
            }

            public String getSignature() {
                return signature;
            }

            public String getCertify_status() {
                return certify_status;
            }

            public String getVipType() {
                return vipType;
            }

            public String getSmType() {
                return smType;
            }

            public String getGender() {
                return gender;
            }

            public String getAppellation_id() {
                return appellation_id;
            }

            public String getNewTagList() {
                return newTagList;
            }

            public long getWealth_value() {
                return wealth_value;
            }

            public String getCharm_value() {
                return charm_value;
            }
        }
    }
}
