/*
 * List of topics under result.list, each a topic_id and title string.
 */
package com.lanririo.guimi.vo.sm;

import java.util.List;

/**
 * The topics feeds can be filtered by.
 */
public class SmFeedLabelInfo extends BaseNetModel {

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
            private String topic_id;
            private String title;

            public String getTopic_id() {
                return topic_id;
            }

            /**
             * Unlike most entry types here these have setters, so an entry can be built or changed
             * in code rather than only by parsing.
             */
            public void setTopic_id(String topic_id) {
                this.topic_id = topic_id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
