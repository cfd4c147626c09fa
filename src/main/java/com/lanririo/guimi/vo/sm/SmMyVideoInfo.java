/*
 * Holds one page of videos: result has the is_end int and list, each entry with id, URL, thumbnail
 * and size as strings.
 */
package com.lanririo.guimi.vo.sm;

import java.util.List;

/**
 * One page of the user's own videos; is_end 1 marks the last page.
 */
public class SmMyVideoInfo extends BaseNetModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        /**
         * An int that reads as 0 when absent.
         */
        private int is_end;
        private List<ListBean> list;

        public int getIs_end() {
            return is_end;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String video_id;
            private String video_url;
            private String video_thumb_img;
            /**
             * Width and height are strings; parse both before working out an aspect ratio, e.g.
             * "720" and "1280" give 0.5625, and guard against null or "0".
             */
            private String video_width;
            private String video_height;

            public String getVideo_id() {
                return video_id;
            }

            public String getVideo_url() {
                return video_url;
            }

            public String getVideo_thumb_img() {
                return video_thumb_img;
            }

            public String getVideo_width() {
                return video_width;
            }

            public String getVideo_height() {
                return video_height;
            }
        }
    }
}
