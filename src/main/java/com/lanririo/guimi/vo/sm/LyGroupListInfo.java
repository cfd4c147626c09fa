/*
 * Models a listing of groups: ResultBean pairs an allcount total with a group_list of
 * GroupListBean entries, and each entry may carry a tag_list of TagListBean tag/color pairs. Every
 * method only reads or writes one field. allcount is stored independently of group_list, so it
 * need not equal group_list.size(); allcount could be 40 while 20 entries are listed. TagListBean
 * is also used by LyGroupInfo, so changes to it reach that class.
 */
package com.lanririo.guimi.vo.sm;

import java.util.List;

public class LyGroupListInfo extends BaseNetModel {

    /**
     * Null until setResult runs; callers must check it before calling getAllcount or
     * getGroup_list.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        /**
         * Defaults to 0 and is never derived from group_list; a caller needing the number of
         * entries actually held must use group_list.size() after a null check.
         */
        private int allcount;
        /**
         * Stored by reference; getGroup_list returns the same list object, or null when never set.
         */
        private List<GroupListBean> group_list;

        public int getAllcount() {
            return allcount;
        }

        public void setAllcount(int allcount) {
            this.allcount = allcount;
        }

        public List<GroupListBean> getGroup_list() {
            return group_list;
        }

        public void setGroup_list(List<GroupListBean> group_list) {
            this.group_list = group_list;
        }


        /**
         * One group row. Unlike LyGroupInfo.ResultBean, values such as class_id, group_max_number
         * and group_level are Strings here, while group_number, tickets, mem_type, had_apply,
         * is_active, is_red_packets and send_num are ints.
         */
        public static class GroupListBean {

            private int is_active;
            private String class_id;
            private int had_apply;
            private String group_id;
            /**
             * is_del is a String, so tests on it compare text, not a boolean or an int.
             */
            private String is_del;
            private int mem_type;
            private String tag_id;
            private String group_description;
            private String group_pic1;
            private String notice_message;
            private String group_name;
            private String modify_time;
            /**
             * group_max_number is a String while group_number is an int, so comparing them needs a
             * parse first; Integer.parseInt throws NumberFormatException on null or non-numeric
             * text.
             */
            private String group_max_number;
            /**
             * Object-typed, so any reference can be stored here; check the type with instanceof
             * before casting.
             */
            private Object notice_time;
            private String notice_uid;
            private int group_number;
            private String group_type;
            private String group_hx_id;
            private String create_time;
            private String group_creator;
            private String group_recommend;
            /**
             * This counter and the activity, apply, level, recommend and weight values that follow
             * are all Strings; sorting rows by them compares text, so "9" sorts after "10" unless
             * each is parsed first.
             */
            private String group_gift_total;
            private String group_owner;
            private String group_activity_num;
            private String group_activity_weight;
            private String group_apply_num;
            private String group_level;
            private String group_default_recommend;
            private int tickets;
            private String tags;
            /**
             * Also a String, so the same parse-before-compare rule applies.
             */
            private String group_weight;
            private int is_red_packets;
            private int send_num;

            /**
             * These accessors sit above the tag_list declaration; Java allows members in any
             * order, so the placement has no effect on behaviour.
             */
            public List<TagListBean> getTag_list() {
                return tag_list;
            }

            public void setTag_list(List<TagListBean> tag_list) {
                this.tag_list = tag_list;
            }


            /**
             * Kept separately from the tags String above; no code here derives one from the other
             * or keeps them consistent.
             */
            private List<TagListBean> tag_list;

            public int getSend_num() {
                return send_num;
            }

            public void setSend_num(int send_num) {
                this.send_num = send_num;
            }

            /**
             * Returns the stored int, 0 when never set.
             */
            public int getIs_red_packets() {
                return is_red_packets;
            }

            public void setIs_red_packets(int is_red_packets) {
                this.is_red_packets = is_red_packets;
            }

            public int getIs_active() {
                return is_active;
            }

            public void setIs_active(int is_active) {
                this.is_active = is_active;
            }

            public int getHad_apply() {
                return had_apply;
            }

            public void setHad_apply(int had_apply) {
                this.had_apply = had_apply;
            }

            public int getMem_type() {
                return mem_type;
            }

            public void setMem_type(int mem_type) {
                this.mem_type = mem_type;
            }


            public String getGroup_id() {
                return group_id;
            }

            public void setGroup_id(String group_id) {
                this.group_id = group_id;
            }

            public String getGroup_hx_id() {
                return group_hx_id;
            }

            public void setGroup_hx_id(String group_hx_id) {
                this.group_hx_id = group_hx_id;
            }

            public String getGroup_name() {
                return group_name;
            }

            public void setGroup_name(String group_name) {
                this.group_name = group_name;
            }

            public String getGroup_description() {
                return group_description;
            }

            public void setGroup_description(String group_description) {
                this.group_description = group_description;
            }

            public String getGroup_pic1() {
                return group_pic1;
            }

            public void setGroup_pic1(String group_pic1) {
                this.group_pic1 = group_pic1;
            }


            public String getGroup_type() {
                return group_type;
            }

            public void setGroup_type(String group_type) {
                this.group_type = group_type;
            }

            /**
             * Returns text; parse it before any numeric comparison with getGroup_number.
             */
            public String getGroup_max_number() {
                return group_max_number;
            }

            public void setGroup_max_number(String group_max_number) {
                this.group_max_number = group_max_number;
            }

            public int getGroup_number() {
                return group_number;
            }

            public void setGroup_number(int group_number) {
                this.group_number = group_number;
            }

            public String getGroup_creator() {
                return group_creator;
            }

            public void setGroup_creator(String group_creator) {
                this.group_creator = group_creator;
            }

            public String getGroup_owner() {
                return group_owner;
            }

            public void setGroup_owner(String group_owner) {
                this.group_owner = group_owner;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getModify_time() {
                return modify_time;
            }

            public void setModify_time(String modify_time) {
                this.modify_time = modify_time;
            }

            public String getGroup_gift_total() {
                return group_gift_total;
            }

            public void setGroup_gift_total(String group_gift_total) {
                this.group_gift_total = group_gift_total;
            }

            public String getIs_del() {
                return is_del;
            }

            public void setIs_del(String is_del) {
                this.is_del = is_del;
            }

            public String getTag_id() {
                return tag_id;
            }

            public void setTag_id(String tag_id) {
                this.tag_id = tag_id;
            }

            public String getClass_id() {
                return class_id;
            }

            public void setClass_id(String class_id) {
                this.class_id = class_id;
            }

            public String getNotice_message() {
                return notice_message;
            }

            public void setNotice_message(String notice_message) {
                this.notice_message = notice_message;
            }

            public String getNotice_uid() {
                return notice_uid;
            }

            public void setNotice_uid(String notice_uid) {
                this.notice_uid = notice_uid;
            }

            /**
             * Returns the raw Object; callers must check its runtime type before using it.
             */
            public Object getNotice_time() {
                return notice_time;
            }

            public void setNotice_time(Object notice_time) {
                this.notice_time = notice_time;
            }

            public String getGroup_recommend() {
                return group_recommend;
            }

            public void setGroup_recommend(String group_recommend) {
                this.group_recommend = group_recommend;
            }

            public String getGroup_apply_num() {
                return group_apply_num;
            }

            public void setGroup_apply_num(String group_apply_num) {
                this.group_apply_num = group_apply_num;
            }

            public String getGroup_default_recommend() {
                return group_default_recommend;
            }

            public void setGroup_default_recommend(String group_default_recommend) {
                this.group_default_recommend = group_default_recommend;
            }

            public String getGroup_activity_num() {
                return group_activity_num;
            }

            public void setGroup_activity_num(String group_activity_num) {
                this.group_activity_num = group_activity_num;
            }

            public String getGroup_activity_weight() {
                return group_activity_weight;
            }

            public void setGroup_activity_weight(String group_activity_weight) {
                this.group_activity_weight = group_activity_weight;
            }

            /**
             * Returns a String here, unlike the int getGroup_level in LyGroupInfo.
             */
            public String getGroup_level() {
                return group_level;
            }

            public void setGroup_level(String group_level) {
                this.group_level = group_level;
            }

            public int getTickets() {
                return tickets;
            }

            public void setTickets(int tickets) {
                this.tickets = tickets;
            }

            public String getTags() {
                return tags;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public String getGroup_weight() {
                return group_weight;
            }

            public void setGroup_weight(String group_weight) {
                this.group_weight = group_weight;
            }


            /**
             * Pair of tag text and color, both Strings and null until set; the color text is
             * stored as given and neither parsed nor validated here.
             */
            public static class TagListBean {

                private String tag;
                private String color;

                public String getTag() {
                    return tag;
                }

                public void setTag(String tag) {
                    this.tag = tag;
                }

                public String getColor() {
                    return color;
                }

                public void setColor(String color) {
                    this.color = color;
                }
            }
        }
    }
}
