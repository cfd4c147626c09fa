/*
 * Holds one parsed page of the voice feed. getResult() leads to a ResultBean, whose list holds one
 * ListBean per user with profile text, voice clip details, call switches and per-call prices. The
 * classes have getters only, and no constructor or setter assigns a field, so every value comes
 * from whatever fills the model. A field missing from the reply keeps its Java default: null for
 * objects, 0 for ints.
 */
package com.lanririo.guimi.vo.sm;

import java.util.List;

/**
 * One page of the voice feed: users with their voice signature and call prices; is_end 1 marks the last page.
 */
public class SmVoiceFeedInfo extends BaseNetModel {

    /**
     * Null until the model is filled, so callers need a null check on getResult() and again on
     * getList() before use.
     */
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
             * A single String, not a list, despite the name.
             */
            private String picList;
            private String vipType;
            private String smType;
            private String gender;
            /**
             * Age and gender arrive as Strings while the switches and prices are ints, so a
             * numeric check on age or gender needs parsing first.
             */
            private String age;
            private String city;
            private int appellation_id;
            private String certify_status;
            private String voice_signature;
            private String voice_time;
            private int voice_switch;
            private int video_switch;
            /**
             * A price missing from the reply reads as 0.
             */
            private int voice_call_price;
            private int video_call_price;

            public String getUid() {
                return uid;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPicList() {
                return picList;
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

            public String getAge() {
                return age;
            }

            public String getCity() {
                return city;
            }

            public int getAppellation_id() {
                return appellation_id;
            }

            public String getCertify_status() {
                return certify_status;
            }

            public String getVoice_signature() {
                return voice_signature;
            }

            public String getVoice_time() {
                return voice_time;
            }

            public int getVoice_switch() {
                return voice_switch;
            }

            public int getVideo_switch() {
                return video_switch;
            }

            public int getVoice_call_price() {
                return voice_call_price;
            }

            public int getVideo_call_price() {
                return video_call_price;
            }
        }
    }
}
