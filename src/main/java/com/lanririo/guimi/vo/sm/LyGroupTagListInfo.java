/*
 * Answer whose result pairs one ticket_pic string with tag_list, a list of tag id and name pairs;
 * ticket_pic sits beside the list, not in each tag.
 */
package com.lanririo.guimi.vo.sm;

import java.util.List;

/**
 * The group tags, and the picture that goes with a ticket.
 */
public class LyGroupTagListInfo extends BaseNetModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String ticket_pic;
        /**
         * Null rather than empty when tag_list is absent.
         */
        private List<TagListBean> tag_list;

        public String getTicket_pic() {
            return ticket_pic;
        }

        public List<TagListBean> getTag_list() {
            return tag_list;
        }

        public static class TagListBean {
            private String tag_id;
            private String tag_name;

            public String getTag_id() {
                return tag_id;
            }

            public String getTag_name() {
                return tag_name;
            }
        }
    }
}
