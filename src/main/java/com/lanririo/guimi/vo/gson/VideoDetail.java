/*
 * Holds one video feed item as a Serializable bean: the post, its poster's profile, the viewer's
 * relation to it, and gift data. The snake_case fields mirror response keys one to one. Two nested
 * Serializable beans carry the gift senders list and the single gift description, so the whole
 * object graph can be written with Java serialization when the list itself is a serializable type
 * such as ArrayList. Nothing is computed here; every accessor reads or writes its field directly.
 */
package com.lanririo.guimi.vo.gson;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes it, and bytes written before the change can no longer be read back.
 * If Gson fills the class with default settings, each field takes the JSON key of exactly the same
 * name, so renaming a field silently drops that value.
 */
public class VideoDetail implements Serializable{
    /**
     * The feed's identifiers and type code are kept as raw strings and passed through untouched;
     * nothing here parses or validates them.
     */
    private String feed_type;
    private String feed_id;
    private String aiai_num;
    private String content;
    private String topic_id;
    /**
     * Counts are strings with a "0" default, so a key that is never set reads "0" rather than
     * null. A setLike_total(null) call or an explicit null value can still replace it, so code
     * parsing these as numbers should guard for null. comment_total follows the same rule.
     */
    private String like_total = "0";
    private String comment_total = "0";
    /**
     * The element type is left open as a wildcard, so items can be read only as Object, and
     * nothing but null can be added through this reference.
     */
    private List<?> like_list;
    /**
     * is_vip is a String here, while VideoGiftSendInfo stores the same key as an int, so code
     * moving a value between the two must convert it.
     */
    private String is_vip;
    private String level;
    private String pic_id;
    private String user_type;
    private String is_hot_top;
    private String create_time;
    private String anonymous;
    private String video_url;
    /**
     * Width and height are ints that stay 0 when never set, so an aspect ratio computed from them
     * must guard against a zero height; for example, 720 / 0 throws ArithmeticException in integer
     * arithmetic.
     */
    private int video_width;
    private int video_height;
    /**
     * present_gift_total is held separately from present_gift_list and nothing ties the two
     * together, so the count need not equal the list's size.
     */
    private int present_gift_total;
    private List<PresentGiftListBean> present_gift_list;
    private GiftInfoBean gift_info;
    /**
     * is_follow, is_block and is_like are int flags that read 0 until set; the class gives their
     * values no other meaning.
     */
    private int is_follow;
    private int is_block;
    private int is_like;
    private String star;
    private String nick_name;
    private String voice_signature;
    private int voice_time;
    /**
     * charm_total shares the "0" string default of like_total, while recharged_total is an int
     * that defaults to 0.
     */
    private String charm_total = "0";
    private int recharged_total;
    private String gender;
    private int is_own;
    private int user_status;
    private String topic_title;
    private int data_type;
    private String video_thumb_img;//视频缩略图
    private int video_rotation;//视频旋转角度


    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getAiai_num() {
        return aiai_num;
    }

    public void setAiai_num(String aiai_num) {
        this.aiai_num = aiai_num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getLike_total() {
        return like_total;
    }

    public void setLike_total(String like_total) {
        this.like_total = like_total;
    }

    public String getComment_total() {
        return comment_total;
    }

    public void setComment_total(String comment_total) {
        this.comment_total = comment_total;
    }

    public String getFeed_type() {
        return feed_type;
    }

    public void setFeed_type(String feed_type) {
        this.feed_type = feed_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public String getIs_hot_top() {
        return is_hot_top;
    }

    public void setIs_hot_top(String is_hot_top) {
        this.is_hot_top = is_hot_top;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getVideo_width() {
        return video_width;
    }

    public void setVideo_width(int video_width) {
        this.video_width = video_width;
    }

    public int getVideo_height() {
        return video_height;
    }

    public void setVideo_height(int video_height) {
        this.video_height = video_height;
    }

    public int getPresent_gift_total() {
        return present_gift_total;
    }

    public void setPresent_gift_total(int present_gift_total) {
        this.present_gift_total = present_gift_total;
    }

    public GiftInfoBean getGift_info() {
        return gift_info;
    }

    public void setGift_info(GiftInfoBean gift_info) {
        this.gift_info = gift_info;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_block() {
        return is_block;
    }

    public void setIs_block(int is_block) {
        this.is_block = is_block;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getPic_id() {
        return pic_id;
    }

    public void setPic_id(String pic_id) {
        this.pic_id = pic_id;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getVoice_signature() {
        return voice_signature;
    }

    public void setVoice_signature(String voice_signature) {
        this.voice_signature = voice_signature;
    }

    public int getVoice_time() {
        return voice_time;
    }

    public void setVoice_time(int voice_time) {
        this.voice_time = voice_time;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getRecharged_total() {
        return recharged_total;
    }

    public void setRecharged_total(int recharged_total) {
        this.recharged_total = recharged_total;
    }

    public String getCharm_total() {
        return charm_total;
    }

    public void setCharm_total(String charm_total) {
        this.charm_total = charm_total;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getIs_own() {
        return is_own;
    }

    public void setIs_own(int is_own) {
        this.is_own = is_own;
    }

    public int getUser_status() {
        return user_status;
    }

    public void setUser_status(int user_status) {
        this.user_status = user_status;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    /**
     * Getter and setter share the list reference with the caller rather than copying it, so
     * changes made through it are seen by every holder of this object.
     */
    public List<?> getLike_list() {
        return like_list;
    }

    public void setLike_list(List<?> like_list) {
        this.like_list = like_list;
    }

    /**
     * Returns null until a list is set, and the same shared reference afterwards.
     */
    public List<PresentGiftListBean> getPresent_gift_list() {
        return present_gift_list;
    }

    public void setPresent_gift_list(List<PresentGiftListBean> present_gift_list) {
        this.present_gift_list = present_gift_list;
    }

    public String getVideo_thumb_img() {
        return video_thumb_img;
    }

    public void setVideo_thumb_img(String video_thumb_img) {
        this.video_thumb_img = video_thumb_img;
    }

    public int getVideo_rotation() {
        return video_rotation;
    }

    public void setVideo_rotation(int video_rotation) {
        this.video_rotation = video_rotation;
    }

    /**
     * One entry of present_gift_list, holding a sender's number, picture id, gender and vip flag
     * as strings; it only stores values.
     */
    public static class PresentGiftListBean implements Serializable {

        private String pic_id;
        private String aiai_num;
        private String gender;
        private String is_vip;

        public String getAiai_num() {
            return aiai_num;
        }

        public void setAiai_num(String aiai_num) {
            this.aiai_num = aiai_num;
        }

        public String getPic_id() {
            return pic_id;
        }

        public void setPic_id(String pic_id) {
            this.pic_id = pic_id;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }
    }

    /**
     * The gift attached to the video. Every attribute, including gift_price, is kept as a string,
     * so a price must be parsed before any arithmetic, and that parse fails if the value is not
     * numeric.
     */
    public static class GiftInfoBean implements Serializable {

        private String gift_pic;
        private String gift_id;
        private String gift_type;
        private String gift_name;
        private String gift_price;

        public String getGift_pic() {
            return gift_pic;
        }

        public void setGift_pic(String gift_pic) {
            this.gift_pic = gift_pic;
        }

        public String getGift_id() {
            return gift_id;
        }

        public void setGift_id(String gift_id) {
            this.gift_id = gift_id;
        }

        public String getGift_type() {
            return gift_type;
        }

        public void setGift_type(String gift_type) {
            this.gift_type = gift_type;
        }

        public String getGift_name() {
            return gift_name;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public String getGift_price() {
            return gift_price;
        }

        public void setGift_price(String gift_price) {
            this.gift_price = gift_price;
        }
    }

}
