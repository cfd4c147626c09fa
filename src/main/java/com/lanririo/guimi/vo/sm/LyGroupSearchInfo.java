/*
 * Models a search result as a ResultBean holding a data_list of DataListBean group entries. Each
 * entry is a reduced group record whose shared field names have the same types as in
 * LyGroupListInfo.GroupListBean, but it has no tag list and no notice fields. The result carries
 * no total count, only the list, and every method reads or writes a single field.
 */
package com.lanririo.guimi.vo.sm;

import java.util.List;

public class LyGroupSearchInfo extends BaseNetModel {

    /**
     * Null until setResult runs; callers must check it before calling getData_list.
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
         * Null until set and stored by reference; its size is the only count of results this model
         * carries.
         */
        private List<DataListBean> data_list;

        public List<DataListBean> getData_list() {
            return data_list;
        }

        public void setData_list(List<DataListBean> data_list) {
            this.data_list = data_list;
        }

        /**
         * Field declarations are spread among the methods, with class_id and group_pic1 declared
         * after their accessors; declaration order does not change behaviour.
         */
        public static class DataListBean {
            private int is_active;

            public String getClass_id() {
                return class_id;
            }

            public void setClass_id(String class_id) {
                this.class_id = class_id;
            }

            public String getGroup_pic1() {
                return group_pic1;
            }

            public void setGroup_pic1(String group_pic1) {
                this.group_pic1 = group_pic1;
            }

            private String class_id;

            /**
             * group_level is a String here but an int in LyGroupInfo, so moving it between the two
             * needs conversion.
             */
            private String group_level;
            private int had_apply;
            private String group_id;
            private int tickets;
            private int mem_type;
            private String group_description;
            private String group_name;
            private String group_pic1;
            /**
             * group_max_number is a String while group_number is an int; parse the former before
             * comparing, and expect NumberFormatException on non-numeric text.
             */
            private String group_max_number;
            private int group_number;
            private String group_type;
            private String group_hx_id;
            private String group_owner;
            private String tags;
            /**
             * Both ints default to 0, so a 0 cannot be told apart from an unset value.
             */
            private int is_red_packets;
            private int send_num;


            public int getSend_num() {
                return send_num;
            }

            public void setSend_num(int send_num) {
                this.send_num = send_num;
            }
            public int getIs_red_packets() {
                return is_red_packets;
            }

            public void setIs_red_packets(int is_red_packets) {
                this.is_red_packets = is_red_packets;
            }
            /**
             * tags is the only tag data in this entry; there is no tag_list to fall back on.
             */
            public String getTags() {
                return tags;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public String getGroup_level() {
                return group_level;
            }

            public void setGroup_level(String group_level) {
                this.group_level = group_level;
            }

            public String getGroup_id() {
                return group_id;
            }

            public void setGroup_id(String group_id) {
                this.group_id = group_id;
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

            public String getGroup_type() {
                return group_type;
            }

            public void setGroup_type(String group_type) {
                this.group_type = group_type;
            }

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


            public String getGroup_owner() {
                return group_owner;
            }

            public void setGroup_owner(String group_owner) {
                this.group_owner = group_owner;
            }


            public String getGroup_hx_id() {
                return group_hx_id;
            }

            public void setGroup_hx_id(String group_hx_id) {
                this.group_hx_id = group_hx_id;
            }

            public int getIs_active() {
                return is_active;
            }

            public void setIs_active(int is_active) {
                this.is_active = is_active;
            }


            public int getTickets() {
                return tickets;
            }

            public void setTickets(int tickets) {
                this.tickets = tickets;
            }

            public int getMem_type() {
                return mem_type;
            }

            public void setMem_type(int mem_type) {
                this.mem_type = mem_type;
            }

            public int getHad_apply() {
                return had_apply;
            }

            public void setHad_apply(int had_apply) {
                this.had_apply = had_apply;
            }
        }
    }
}
