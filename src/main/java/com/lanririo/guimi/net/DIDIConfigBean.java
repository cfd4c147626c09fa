/*
 * Models the reply that carries the user's feature settings and rating summaries. The base status
 * fields come from BaseInfoModel, and everything else sits in one ResultBean. ResultBean holds a
 * count, a status string per feature and one nested bean per feature. Three of those nested beans
 * share one shape: switch status, average star, comment total and a list of labels with their own
 * comment counts. The beans only store values and nothing here checks or converts them, so callers
 * parse the numeric strings themselves.
 */
package com.lanririo.guimi.net;

import java.util.List;

public class DIDIConfigBean extends BaseInfoModel {

    /**
     * Stays null until setResult is called or a deserializer fills it, so reads through it need a
     * null check.
     */
    private ResultBean result;

    /**
     * Returns the stored reference, so changes made to the returned bean are seen by every holder
     * of this response.
     */
    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Groups the per-feature data. Status values are kept as strings exactly as received, so
     * comparing them is a string comparison, not a numeric one.
     */
    public static class ResultBean {

        /**
         * aiai_num is kept as text. Converting it to a number is left to the caller and can fail
         * on empty or non-numeric values.
         */
        private String aiai_num;
        private String video_status;
        private String voice_status;
        private String follow_status;
        private String yt_status;
        /**
         * Each feature has its own nested bean next to the flat status strings above. These are
         * separate fields, and nothing here keeps them in agreement.
         */
        private FollowBean follow;
        private VoiceBean voice;
        private VideoBean video;
        private YtBean yt;

        public String getAiai_num() {
            return aiai_num;
        }

        public void setAiai_num(String aiai_num) {
            this.aiai_num = aiai_num;
        }

        public String getVideo_status() {
            return video_status;
        }

        public void setVideo_status(String video_status) {
            this.video_status = video_status;
        }

        public String getVoice_status() {
            return voice_status;
        }

        public void setVoice_status(String voice_status) {
            this.voice_status = voice_status;
        }

        public String getFollow_status() {
            return follow_status;
        }

        public void setFollow_status(String follow_status) {
            this.follow_status = follow_status;
        }

        public String getYt_status() {
            return yt_status;
        }

        public void setYt_status(String yt_status) {
            this.yt_status = yt_status;
        }

        public FollowBean getFollow() {
            return follow;
        }

        public void setFollow(FollowBean follow) {
            this.follow = follow;
        }

        public VoiceBean getVoice() {
            return voice;
        }

        public void setVoice(VoiceBean voice) {
            this.voice = voice;
        }

        public VideoBean getVideo() {
            return video;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        public YtBean getYt() {
            return yt;
        }

        public void setYt(YtBean yt) {
            this.yt = yt;
        }

        public static class FollowBean {

            /**
             * Kept as the raw string from the server; no set of allowed values is defined here.
             */
            private String switch_status;

            public String getSwitch_status() {
                return switch_status;
            }

            public void setSwitch_status(String switch_status) {
                this.switch_status = switch_status;
            }
        }

        /**
         * Rating summary for voice. avg_star is a double that defaults to 0.0 when never set,
         * which cannot be told apart from a real zero average; comment_total is text.
         */
        public static class VoiceBean {

            private String switch_status;
            private double avg_star;
            private String comment_total;
            /**
             * May be null or empty. The getter returns this same list object, so changes made
             * through it alter the bean.
             */
            private List<FinishLabelBean> finish_label;

            public String getSwitch_status() {
                return switch_status;
            }

            public void setSwitch_status(String switch_status) {
                this.switch_status = switch_status;
            }

            public double getAvg_star() {
                return avg_star;
            }

            public void setAvg_star(double avg_star) {
                this.avg_star = avg_star;
            }

            public String getComment_total() {
                return comment_total;
            }

            public void setComment_total(String comment_total) {
                this.comment_total = comment_total;
            }

            public List<FinishLabelBean> getFinish_label() {
                return finish_label;
            }

            public void setFinish_label(List<FinishLabelBean> finish_label) {
                this.finish_label = finish_label;
            }

            /**
             * One label with its own comment count, also held as text.
             */
            public static class FinishLabelBean {

                private String label_id;
                private String label_content;
                private String comment_total;

                public String getLabel_id() {
                    return label_id;
                }

                public void setLabel_id(String label_id) {
                    this.label_id = label_id;
                }

                public String getComment_total() {
                    return comment_total;
                }

                public void setComment_total(String comment_total) {
                    this.comment_total = comment_total;
                }

                public String getLabel_content() {
                    return label_content;
                }

                public void setLabel_content(String label_content) {
                    this.label_content = label_content;
                }
            }
        }

        /**
         * Same shape as VoiceBean but a distinct type, so its label list uses FinishLabelBeanX and
         * cannot be assigned from or to the voice list without copying the elements.
         */
        public static class VideoBean {

            private String switch_status;
            private double avg_star;
            private String comment_total;
            /**
             * Same sharing rule as the voice list: the getter hands out the stored reference, and
             * null stays null.
             */
            private List<FinishLabelBeanX> finish_label;

            public String getSwitch_status() {
                return switch_status;
            }

            public void setSwitch_status(String switch_status) {
                this.switch_status = switch_status;
            }

            public double getAvg_star() {
                return avg_star;
            }

            public void setAvg_star(double avg_star) {
                this.avg_star = avg_star;
            }

            public String getComment_total() {
                return comment_total;
            }

            public void setComment_total(String comment_total) {
                this.comment_total = comment_total;
            }

            public List<FinishLabelBeanX> getFinish_label() {
                return finish_label;
            }

            public void setFinish_label(List<FinishLabelBeanX> finish_label) {
                this.finish_label = finish_label;
            }

            /**
             * Field for field equal to FinishLabelBean. Code that handles labels from several
             * features must treat each class separately or map them to a common form.
             */
            public static class FinishLabelBeanX {

                private String label_id;
                private String label_content;
                private String comment_total;

                public String getLabel_id() {
                    return label_id;
                }

                public void setLabel_id(String label_id) {
                    this.label_id = label_id;
                }

                public String getComment_total() {
                    return comment_total;
                }

                public void setComment_total(String comment_total) {
                    this.comment_total = comment_total;
                }

                public String getLabel_content() {
                    return label_content;
                }

                public void setLabel_content(String label_content) {
                    this.label_content = label_content;
                }
            }
        }

        /**
         * Third rating summary, identical in fields to VoiceBean, with its own label class
         * FinishLabelBeanXX.
         */
        public static class YtBean {

            private String switch_status;
            /**
             * Defaults to 0.0 like the other averages.
             */
            private double avg_star;
            private String comment_total;
            private List<FinishLabelBeanXX> finish_label;

            public String getSwitch_status() {
                return switch_status;
            }

            public void setSwitch_status(String switch_status) {
                this.switch_status = switch_status;
            }

            public double getAvg_star() {
                return avg_star;
            }

            public void setAvg_star(double avg_star) {
                this.avg_star = avg_star;
            }

            public String getComment_total() {
                return comment_total;
            }

            public void setComment_total(String comment_total) {
                this.comment_total = comment_total;
            }

            public List<FinishLabelBeanXX> getFinish_label() {
                return finish_label;
            }

            public void setFinish_label(List<FinishLabelBeanXX> finish_label) {
                this.finish_label = finish_label;
            }

            /**
             * Label entry for yt. label_id and comment_total are text, so sorting by them is
             * lexical unless they are converted.
             */
            public static class FinishLabelBeanXX {

                private String label_id;
                private String label_content;
                private String comment_total;

                public String getLabel_id() {
                    return label_id;
                }

                public void setLabel_id(String label_id) {
                    this.label_id = label_id;
                }

                public String getComment_total() {
                    return comment_total;
                }

                public void setComment_total(String comment_total) {
                    this.comment_total = comment_total;
                }

                public String getLabel_content() {
                    return label_content;
                }

                public void setLabel_content(String label_content) {
                    this.label_content = label_content;
                }
            }
        }
    }
}
