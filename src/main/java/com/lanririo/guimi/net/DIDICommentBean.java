/*
 * Reply model for rating the other party of a finished DiDi order. Its result nests that user's
 * profile fields and two label lists. Every field has only a getter and nothing in these classes
 * sets one, so a field that is never filled stays null or 0.
 */
package com.lanririo.guimi.net;

import java.util.List;

/**
 * The other side of a finished DiDi order and the labels to comment it with: those already given
 * to that user (with how often) and the others to choose from.
 */
public class DIDICommentBean extends BaseInfoModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String pic_id;
        private String nick_name;
        private String user_type;
        private int is_vip;
        private String gender;
        private List<FinishLabelBean> finish_label;
        private List<MoreLabelBean> more_label;

        public String getPic_id() {
            return pic_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getUser_type() {
            return user_type;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public String getGender() {
            return gender;
        }

        /**
         * Returns the stored list itself, or null when it is absent, so changes made through it
         * change this result.
         */
        public List<FinishLabelBean> getFinish_label() {
            return finish_label;
        }

        public List<MoreLabelBean> getMore_label() {
            return more_label;
        }

        /**
         * label_id is a String here but an int in MoreLabelBean. comment_total is also a String,
         * so it must be parsed before it can be used as a number.
         */
        public static class FinishLabelBean {
            private String label_id;
            private String label_content;
            private String comment_total;

            public String getLabel_id() {
                return label_id;
            }

            public String getLabel_content() {
                return label_content;
            }

            public String getComment_total() {
                return comment_total;
            }
        }

        public static class MoreLabelBean {
            private int label_id;
            private String label_content;

            public int getLabel_id() {
                return label_id;
            }

            public String getLabel_content() {
                return label_content;
            }
        }
    }
}
