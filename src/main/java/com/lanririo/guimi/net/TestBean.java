/*
 * Mutable model of a response whose result object carries configuration: integer switches,
 * strings, lists, and nested shop, admin-user and ad entries. It has no annotations, so with Gson,
 * which the Retrofit converter in this package uses, each field binds to the JSON key spelled
 * exactly like the field. Renaming a field therefore silently stops it from being filled. Getters
 * and setters hand out and store references directly, without copying.
 */
package com.lanririo.guimi.net;

import java.util.List;

public class TestBean extends BaseInfoModel {

    /**
     * Stays null when the response has no "result" key, so callers must check getResult() before
     * reading nested values.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Nested as a static class so Gson can create it without an enclosing TestBean instance.
     */
    public static class ResultBean {
        /**
         * Integer switches default to 0 when their key is missing, so a missing key and an
         * explicit 0 look the same to callers.
         */
        private int    oath_login;
        private int    register_guide;
        private int    show_control_list;
        /**
         * The field name is kept as it stands, because it must match the JSON key exactly.
         */
        private int    large_pay_aiainum;
        /**
         * auth_login and oath_login are separate keys, and each is filled independently from its
         * own JSON entry.
         */
        private int    auth_login;
        private int    show_broadcast_entry;
        private int    show_chat_gift_button;
        private int    show_large_pay;
        private int    show_mall;
        private int    show_member;
        private int    show_pay;
        private int    show_radar;
        private int    show_richcharm_value;
        private int    show_share;
        private int    show_userdisplay_aiaicoins;
        private int    show_userdisplay_gift_detail;
        private int    show_wish_aiai_pay;
        private int    show_wish_coin_pay;
        /**
         * Like every int field here, a JSON value that is not an integer, such as 1.5 or a word,
         * makes Gson fail the whole parse instead of skipping this field.
         */
        private int    top_open;
        /**
         * String fields stay null when the key is missing or the JSON value is null, so empty
         * checks must also cover null.
         */
        private String host;
        private String help_page;
        private String vip_kf;
        /**
         * heart_beat_interval and busy_beat_interval are separate ints. This class does not fix
         * their unit, and they are 0 when absent.
         */
        private int    heart_beat_interval;
        private int    busy_beat_interval;
        /**
         * Filled from a nested JSON object. It stays null when "shop" is missing.
         */
        private ShopBean shop;
        private String radar_content;
        private String exchange_help_url;
        private String share_title;
        private String share_description;
        private String share_icon;
        private String share_url;
        private String game_home_url;
        /**
         * Each list is null when its key is missing and empty when the JSON array is empty, so
         * callers need both checks before iterating.
         */
        private List<AdminUserListBean> admin_user_list;
        private List<String>            no_dev_tips;
        private List<String>            chat_phrase_list;
        private List<String>            signature_list;
        /**
         * Integer elements are boxed, so a null inside the JSON array becomes a null element that
         * unboxing would throw on.
         */
        private List<Integer>           type_switch;
        private List<String>            chat_to_mall_key;
        private List<AdListBean>        ad_list;

        /**
         * Like every accessor in this class, the getter returns the field as is, and the setter
         * overwrites it without any check.
         */
        public int getOath_login() {
            return oath_login;
        }

        public void setOath_login(int oath_login) {
            this.oath_login = oath_login;
        }

        public int getRegister_guide() {
            return register_guide;
        }

        public void setRegister_guide(int register_guide) {
            this.register_guide = register_guide;
        }

        public int getShow_control_list() {
            return show_control_list;
        }

        public void setShow_control_list(int show_control_list) {
            this.show_control_list = show_control_list;
        }

        public int getLarge_pay_aiainum() {
            return large_pay_aiainum;
        }

        public void setLarge_pay_aiainum(int large_pay_aiainum) {
            this.large_pay_aiainum = large_pay_aiainum;
        }

        public int getAuth_login() {
            return auth_login;
        }

        public void setAuth_login(int auth_login) {
            this.auth_login = auth_login;
        }

        public int getShow_broadcast_entry() {
            return show_broadcast_entry;
        }

        public void setShow_broadcast_entry(int show_broadcast_entry) {
            this.show_broadcast_entry = show_broadcast_entry;
        }

        public int getShow_chat_gift_button() {
            return show_chat_gift_button;
        }

        public void setShow_chat_gift_button(int show_chat_gift_button) {
            this.show_chat_gift_button = show_chat_gift_button;
        }

        public int getShow_large_pay() {
            return show_large_pay;
        }

        public void setShow_large_pay(int show_large_pay) {
            this.show_large_pay = show_large_pay;
        }

        public int getShow_mall() {
            return show_mall;
        }

        public void setShow_mall(int show_mall) {
            this.show_mall = show_mall;
        }

        public int getShow_member() {
            return show_member;
        }

        public void setShow_member(int show_member) {
            this.show_member = show_member;
        }

        public int getShow_pay() {
            return show_pay;
        }

        public void setShow_pay(int show_pay) {
            this.show_pay = show_pay;
        }

        public int getShow_radar() {
            return show_radar;
        }

        public void setShow_radar(int show_radar) {
            this.show_radar = show_radar;
        }

        public int getShow_richcharm_value() {
            return show_richcharm_value;
        }

        public void setShow_richcharm_value(int show_richcharm_value) {
            this.show_richcharm_value = show_richcharm_value;
        }

        public int getShow_share() {
            return show_share;
        }

        public void setShow_share(int show_share) {
            this.show_share = show_share;
        }

        public int getShow_userdisplay_aiaicoins() {
            return show_userdisplay_aiaicoins;
        }

        public void setShow_userdisplay_aiaicoins(int show_userdisplay_aiaicoins) {
            this.show_userdisplay_aiaicoins = show_userdisplay_aiaicoins;
        }

        public int getShow_userdisplay_gift_detail() {
            return show_userdisplay_gift_detail;
        }

        public void setShow_userdisplay_gift_detail(int show_userdisplay_gift_detail) {
            this.show_userdisplay_gift_detail = show_userdisplay_gift_detail;
        }

        public int getShow_wish_aiai_pay() {
            return show_wish_aiai_pay;
        }

        public void setShow_wish_aiai_pay(int show_wish_aiai_pay) {
            this.show_wish_aiai_pay = show_wish_aiai_pay;
        }

        public int getShow_wish_coin_pay() {
            return show_wish_coin_pay;
        }

        public void setShow_wish_coin_pay(int show_wish_coin_pay) {
            this.show_wish_coin_pay = show_wish_coin_pay;
        }

        public int getTop_open() {
            return top_open;
        }

        public void setTop_open(int top_open) {
            this.top_open = top_open;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public String getHelp_page() {
            return help_page;
        }

        public void setHelp_page(String help_page) {
            this.help_page = help_page;
        }

        public String getVip_kf() {
            return vip_kf;
        }

        public void setVip_kf(String vip_kf) {
            this.vip_kf = vip_kf;
        }

        public int getHeart_beat_interval() {
            return heart_beat_interval;
        }

        public void setHeart_beat_interval(int heart_beat_interval) {
            this.heart_beat_interval = heart_beat_interval;
        }

        public int getBusy_beat_interval() {
            return busy_beat_interval;
        }

        public void setBusy_beat_interval(int busy_beat_interval) {
            this.busy_beat_interval = busy_beat_interval;
        }

        /**
         * Returns the nested object itself, so changing it changes this ResultBean too.
         */
        public ShopBean getShop() {
            return shop;
        }

        public void setShop(ShopBean shop) {
            this.shop = shop;
        }

        public String getRadar_content() {
            return radar_content;
        }

        public void setRadar_content(String radar_content) {
            this.radar_content = radar_content;
        }

        public String getExchange_help_url() {
            return exchange_help_url;
        }

        public void setExchange_help_url(String exchange_help_url) {
            this.exchange_help_url = exchange_help_url;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_description() {
            return share_description;
        }

        public void setShare_description(String share_description) {
            this.share_description = share_description;
        }

        public String getShare_icon() {
            return share_icon;
        }

        public void setShare_icon(String share_icon) {
            this.share_icon = share_icon;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getGame_home_url() {
            return game_home_url;
        }

        public void setGame_home_url(String game_home_url) {
            this.game_home_url = game_home_url;
        }

        /**
         * Returns the stored list itself. Code that modifies it modifies the data held here.
         */
        public List<AdminUserListBean> getAdmin_user_list() {
            return admin_user_list;
        }

        /**
         * Stores the caller's list reference, so changes the caller makes afterwards are visible
         * through the getter.
         */
        public void setAdmin_user_list(List<AdminUserListBean> admin_user_list) {
            this.admin_user_list = admin_user_list;
        }

        public List<String> getNo_dev_tips() {
            return no_dev_tips;
        }

        public void setNo_dev_tips(List<String> no_dev_tips) {
            this.no_dev_tips = no_dev_tips;
        }

        public List<String> getChat_phrase_list() {
            return chat_phrase_list;
        }

        public void setChat_phrase_list(List<String> chat_phrase_list) {
            this.chat_phrase_list = chat_phrase_list;
        }

        public List<String> getSignature_list() {
            return signature_list;
        }

        public void setSignature_list(List<String> signature_list) {
            this.signature_list = signature_list;
        }

        /**
         * Returns the boxed list. Comparing its elements with == compares Integer references
         * rather than values.
         */
        public List<Integer> getType_switch() {
            return type_switch;
        }

        public void setType_switch(List<Integer> type_switch) {
            this.type_switch = type_switch;
        }

        public List<String> getChat_to_mall_key() {
            return chat_to_mall_key;
        }

        public void setChat_to_mall_key(List<String> chat_to_mall_key) {
            this.chat_to_mall_key = chat_to_mall_key;
        }

        public List<AdListBean> getAd_list() {
            return ad_list;
        }

        public void setAd_list(List<AdListBean> ad_list) {
            this.ad_list = ad_list;
        }

        /**
         * Holds the single integer from the nested "shop" object, which defaults to 0 when the key
         * is missing.
         */
        public static class ShopBean {

            private int notice_minimum;

            public int getNotice_minimum() {
                return notice_minimum;
            }

            public void setNotice_minimum(int notice_minimum) {
                this.notice_minimum = notice_minimum;
            }
        }

        /**
         * One entry of admin_user_list. Its key aiaiNum is camelCase, unlike the snake_case keys
         * around it, and must match the JSON spelling exactly.
         */
        public static class AdminUserListBean {

            /**
             * Declared as a String, so Gson also accepts a JSON number here and keeps its text
             * form.
             */
            private String aiaiNum;
            /**
             * Integer flag for each entry, 0 when the key is missing.
             */
            private int    is_top;

            public String getAiaiNum() {
                return aiaiNum;
            }

            public void setAiaiNum(String aiaiNum) {
                this.aiaiNum = aiaiNum;
            }

            public int getIs_top() {
                return is_top;
            }

            public void setIs_top(int is_top) {
                this.is_top = is_top;
            }
        }

        /**
         * One entry of ad_list. Every field except url_type is a String, so times, ids and flags
         * arrive as raw text and are neither parsed nor validated here.
         */
        public static class AdListBean {

            private String ad_id;
            private String ad_type;
            private String ad_pic;
            private String ad_url;
            /**
             * is_del is text, so callers must test it with string comparisons, not numeric ones.
             */
            private String is_del;
            /**
             * The time fields are kept as strings. Ordering or range checks need the caller to
             * parse them first, because string order matches time order only for fixed-width
             * formats.
             */
            private String create_time;
            private String modify_time;
            private String ad_time;
            private String version;
            private String platform;
            private String channel;
            private String ad_position;
            private String ad_description;
            /**
             * start_time and end_time are stored separately, and this class does not check that
             * start precedes end.
             */
            private String start_time;
            private String end_time;
            private String show_type;
            private String topic_id;
            private String jump_type;
            private String jump_value;
            /**
             * The only numeric field of an ad entry. It is 0 when the key is missing and fails the
             * parse when the JSON value is not an integer.
             */
            private int url_type;

            public String getAd_id() {
                return ad_id;
            }

            public void setAd_id(String ad_id) {
                this.ad_id = ad_id;
            }

            public String getAd_type() {
                return ad_type;
            }

            public void setAd_type(String ad_type) {
                this.ad_type = ad_type;
            }

            public String getAd_pic() {
                return ad_pic;
            }

            public void setAd_pic(String ad_pic) {
                this.ad_pic = ad_pic;
            }

            public String getAd_url() {
                return ad_url;
            }

            public void setAd_url(String ad_url) {
                this.ad_url = ad_url;
            }

            public String getIs_del() {
                return is_del;
            }

            public void setIs_del(String is_del) {
                this.is_del = is_del;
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

            public String getAd_time() {
                return ad_time;
            }

            public void setAd_time(String ad_time) {
                this.ad_time = ad_time;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getPlatform() {
                return platform;
            }

            public void setPlatform(String platform) {
                this.platform = platform;
            }

            public String getChannel() {
                return channel;
            }

            public void setChannel(String channel) {
                this.channel = channel;
            }

            public String getAd_position() {
                return ad_position;
            }

            public void setAd_position(String ad_position) {
                this.ad_position = ad_position;
            }

            public String getAd_description() {
                return ad_description;
            }

            public void setAd_description(String ad_description) {
                this.ad_description = ad_description;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getShow_type() {
                return show_type;
            }

            public void setShow_type(String show_type) {
                this.show_type = show_type;
            }

            public String getTopic_id() {
                return topic_id;
            }

            public void setTopic_id(String topic_id) {
                this.topic_id = topic_id;
            }

            public String getJump_type() {
                return jump_type;
            }

            public void setJump_type(String jump_type) {
                this.jump_type = jump_type;
            }

            public String getJump_value() {
                return jump_value;
            }

            public void setJump_value(String jump_value) {
                this.jump_value = jump_value;
            }

            /**
             * Returns 0 both for a missing key and for an explicit 0 from the server.
             */
            public int getUrl_type() {
                return url_type;
            }

            public void setUrl_type(int url_type) {
                this.url_type = url_type;
            }
        }
    }
}
