/*
 * Carries the detail of one group as a nested ResultBean, which holds a single NoticeBean and a
 * list of MemberListBean entries. The classes only store and return values; no method computes,
 * checks or copies anything, so a list passed to a setter is the same object the getter later
 * returns. Tag entries reuse TagListBean from LyGroupListInfo, which ties this class to that
 * nested type. Several fields share names with LyGroupListInfo and LyGroupSearchInfo but differ in
 * type, so values moved between them need conversion.
 */
package com.lanririo.guimi.vo.sm;

import java.util.List;

public class LyGroupInfo extends BaseNetModel{

    /**
     * Null until setResult runs; getResult never builds a default, so callers must null-check it
     * before reaching nested fields.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Flat group record. Int fields read 0 and reference fields read null when never set, so a
     * stored 0 cannot be told apart from a value that was never supplied.
     */
    public static class ResultBean {

        private int is_active;
        /**
         * class_id is an int here but a String in LyGroupListInfo.GroupListBean and
         * LyGroupSearchInfo.DataListBean, so copying between them needs String.valueOf or
         * Integer.parseInt, and the latter throws NumberFormatException on non-numeric text.
         */
        private int class_id;
        private int status;
        private int had_apply;
        private String group_id;
        private String class_name;
        private int mem_type;
        private String group_description;
        /**
         * The six picture values group_pic1 to group_pic6 are separate Strings rather than a list,
         * so code that walks them must call each getter in turn, and any of them may be null.
         */
        private String group_pic1;
        private String group_name;
        /**
         * group_max_number and group_number are both plain ints; the setters accept any value,
         * including negatives, and enforce no relation between the two.
         */
        private int group_max_number;
        private int group_number;
        private String group_type;
        private String group_hx_id;
        private String group_pic2;
        private String group_pic3;
        private String group_pic4;
        private String group_pic5;
        private String group_pic6;
        private String create_time;
        private String group_owner_nickname;
        private String group_owner_piclist;
        /**
         * Typed as Object, so any reference can be stored; callers need an instanceof check before
         * casting, because a wrong cast throws ClassCastException at run time.
         */
        private Object group_owner_is_vip;
        private String group_owner;
        private int tickets;
        private String tags;
        private int girlNum;
        private String group_owner_gender;
        private String group_message_type;
        /**
         * Element type is the nested TagListBean of LyGroupListInfo, so renaming or moving that
         * class breaks this field, its getter and its setter.
         */
        private List<LyGroupListInfo.ResultBean.GroupListBean.TagListBean> tag_list;

        /**
         * One notice object, null when none was set.
         */
        private NoticeBean notice;

        /**
         * Stored by reference; changes made through the list handed to setMember_list show up here
         * too.
         */
        private List<MemberListBean> member_list;
        private int group_join_number;
        /**
         * group_level is an int here but a String in the list and search models.
         */
        private int group_level;

        /**
         * Returns the stored list itself, not a copy, so adding or removing elements through it
         * changes this object.
         */
        public List<LyGroupListInfo.ResultBean.GroupListBean.TagListBean> getTag_list() {
            return tag_list;
        }

        public void setTag_list(List<LyGroupListInfo.ResultBean.GroupListBean.TagListBean> tag_list) {
            this.tag_list = tag_list;
        }

        public int getGirlNum() {
            return girlNum;
        }

        public void setGirlNum(int girlNum) {
            this.girlNum = girlNum;
        }

        /**
         * Each accessor in this run touches only its own picture field; group_pic1 has its pair
         * further down.
         */
        public String getGroup_pic2() {
            return group_pic2;
        }

        public void setGroup_pic2(String group_pic2) {
            this.group_pic2 = group_pic2;
        }

        public String getGroup_pic3() {
            return group_pic3;
        }

        public void setGroup_pic3(String group_pic3) {
            this.group_pic3 = group_pic3;
        }

        public String getGroup_pic4() {
            return group_pic4;
        }

        public void setGroup_pic4(String group_pic4) {
            this.group_pic4 = group_pic4;
        }

        public String getGroup_pic5() {
            return group_pic5;
        }

        public void setGroup_pic5(String group_pic5) {
            this.group_pic5 = group_pic5;
        }

        public String getGroup_pic6() {
            return group_pic6;
        }

        public void setGroup_pic6(String group_pic6) {
            this.group_pic6 = group_pic6;
        }


        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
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

        public int getIs_active() {
            return is_active;
        }

        public void setIs_active(int is_active) {
            this.is_active = is_active;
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

        public int getGroup_max_number() {
            return group_max_number;
        }

        public void setGroup_max_number(int group_max_number) {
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

        public String getGroup_pic1() {
            return group_pic1;
        }

        public void setGroup_pic1(String group_pic1) {
            this.group_pic1 = group_pic1;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }


        public String getGroup_hx_id() {
            return group_hx_id;
        }

        public void setGroup_hx_id(String group_hx_id) {
            this.group_hx_id = group_hx_id;
        }

        public int getClass_id() {
            return class_id;
        }

        public void setClass_id(int class_id) {
            this.class_id = class_id;
        }


        public String getGroup_owner_nickname() {
            return group_owner_nickname;
        }

        public void setGroup_owner_nickname(String group_owner_nickname) {
            this.group_owner_nickname = group_owner_nickname;
        }

        public String getGroup_owner_piclist() {
            return group_owner_piclist;
        }

        public void setGroup_owner_piclist(String group_owner_piclist) {
            this.group_owner_piclist = group_owner_piclist;
        }


        /**
         * Returns the raw Object; see the field for the casting rule.
         */
        public Object getGroup_owner_is_vip() {
            return group_owner_is_vip;
        }

        public void setGroup_owner_is_vip(Object group_owner_is_vip) {
            this.group_owner_is_vip = group_owner_is_vip;
        }

        public String getGroup_owner_gender() {
            return group_owner_gender;
        }

        public void setGroup_owner_gender(String group_owner_gender) {
            this.group_owner_gender = group_owner_gender;
        }

        public String getGroup_message_type() {
            return group_message_type;
        }

        public void setGroup_message_type(String group_message_type) {
            this.group_message_type = group_message_type;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getGroup_join_number() {
            return group_join_number;
        }

        public void setGroup_join_number(int group_join_number) {
            this.group_join_number = group_join_number;
        }

        /**
         * May return null when no notice was set, so check it before calling getMessage or the
         * other NoticeBean getters.
         */
        public NoticeBean getNotice() {
            return notice;
        }

        public void setNotice(NoticeBean notice) {
            this.notice = notice;
        }
        public int getGroup_level() {
            return group_level;
        }

        public void setGroup_level(int group_level) {
            this.group_level = group_level;
        }
        /**
         * Returns the live list or null; iterating without a null check throws
         * NullPointerException when no member list was set.
         */
        public List<MemberListBean> getMember_list() {
            return member_list;
        }

        public void setMember_list(List<MemberListBean> member_list) {
            this.member_list = member_list;
        }

        /**
         * One notice with the poster's details stored beside the message; all eight fields are
         * String or Object references, so each starts as null.
         */
        public static class NoticeBean {
            private String message;
            /**
             * time is kept as a String, so sorting notices by it compares text, not parsed times.
             */
            private String time;
            private String uid;
            private String gender;
            /**
             * Object-typed like group_owner_is_vip in the outer class, with the same need to check
             * the type before casting.
             */
            private Object is_vip;
            private String user_type;
            private String nick_name;
            private String pic_list;
            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public Object getIs_vip() {
                return is_vip;
            }

            public void setIs_vip(Object is_vip) {
                this.is_vip = is_vip;
            }

            public String getUser_type() {
                return user_type;
            }

            public void setUser_type(String user_type) {
                this.user_type = user_type;
            }
            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public String getPic_list() {
                return pic_list;
            }

            public void setPic_list(String pic_list) {
                this.pic_list = pic_list;
            }
        }

        /**
         * One member entry; appellation_id, mem_type and status are ints that default to 0, while
         * the other eight fields are references that default to null.
         */
        public static class MemberListBean {
            private String gender;
            /**
             * Object-typed, so read it through an instanceof check rather than a direct cast.
             */
            private Object is_vip;
            private String uid;
            private int mem_type;
            private String nick_name;
            private String pic_list;
            /**
             * Repeats a group id on each member; nothing here keeps it equal to the outer
             * ResultBean's group_id.
             */
            private String group_id;
            /**
             * mem_id and uid are separate Strings; neither setter checks or links them.
             */
            private String mem_id;
            private int status;
            private int appellation_id;
            private String create_time;
            /**
             * Returns 0 both when the value was 0 and when it was never set.
             */
            public int getAppellation_id() {
                return appellation_id;
            }

            public void setAppellation_id(int appellation_id) {
                this.appellation_id = appellation_id;
            }
            public String getMem_id() {
                return mem_id;
            }

            public void setMem_id(String mem_id) {
                this.mem_id = mem_id;
            }
            public String getGroup_id() {
                return group_id;
            }

            public void setGroup_id(String group_id) {
                this.group_id = group_id;
            }

            public Object getIs_vip() {
                return is_vip;
            }

            public void setIs_vip(Object is_vip) {
                this.is_vip = is_vip;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public int getMem_type() {
                return mem_type;
            }

            public void setMem_type(int mem_type) {
                this.mem_type = mem_type;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }
            public String getNick_name() {
                return nick_name;
            }

            public void setNick_name(String nick_name) {
                this.nick_name = nick_name;
            }

            public String getPic_list() {
                return pic_list;
            }

            public void setPic_list(String pic_list) {
                this.pic_list = pic_list;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }
            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
