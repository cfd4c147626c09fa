/*
 * Purchase answer with two payment shapes under result: ali_order, a single string, and
 * order.pay_info, an object of request fields. A caller reads the one for its payment method and
 * checks it for null, since an absent key leaves that field null. Field names are the JSON keys,
 * except packageX, which is mapped explicitly.
 */
package com.lanririo.guimi.vo.sm;

import com.google.gson.annotations.SerializedName;

/**
 * Order for buying VIP: the WeChat pay request (order.pay_info) or the Alipay order string (ali_order).
 */
public class SmBuyVipInfo extends BaseNetModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String ali_order;
        private OrderBean order;

        public String getAli_order() {
            return ali_order;
        }

        public OrderBean getOrder() {
            return order;
        }

        public static class OrderBean {
            private PayInfoBean pay_info;

            public PayInfoBean getPay_info() {
                return pay_info;
            }

            public static class PayInfoBean {
                private String appid;
                private String partnerid;
                private String prepayid;
                /**
                 * package is a Java keyword and cannot name a field, so the field is packageX and
                 * this annotation maps it back to the JSON key "package".
                 */
                @SerializedName("package")
                private String packageX;
                private String noncestr;
                /**
                 * timestamp is an int, unlike the other string fields, and reads 0 when absent.
                 */
                private int timestamp;
                private String sign;

                public String getAppid() {
                    return appid;
                }

                public String getPartnerid() {
                    return partnerid;
                }

                public String getPrepayid() {
                    return prepayid;
                }

                public String getPackageX() {
                    return packageX;
                }

                public String getNoncestr() {
                    return noncestr;
                }

                public int getTimestamp() {
                    return timestamp;
                }

                public String getSign() {
                    return sign;
                }
            }
        }
    }
}
