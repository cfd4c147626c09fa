/*
 * Holds one page of a video feed response as plain mutable beans: SmVideoFeedInfo wraps a
 * ResultBean, which carries the is_end flag, the page number and a list of ListBean entries. Data
 * only flows in through the setters and out through the getters; no method here checks, parses or
 * derives a value. ListBean is the one type that can cross an Android Parcel, through a
 * hand-written writeToParcel and a Parcel constructor that must read the same values in the same
 * order. The tag field lives only on the in-memory object and is lost on a Parcel round trip.
 */
package com.lanririo.guimi.vo.sm;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Outer response object; result starts null and stays null until setResult is called, so callers
 * of getResult must allow for null.
 */
public class SmVideoFeedInfo extends BaseNetModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Page wrapper: is_end and page are ints that read 0 until set, and list reads null until set,
     * so an unset page is indistinguishable from page 0 with is_end 0. ResultBean itself is not
     * Parcelable; only its ListBean entries can be parceled, so page and is_end must be carried
     * separately if needed elsewhere.
     */
    public static class ResultBean {

        /**
         * Kept as an int rather than a boolean, and no range is enforced here, so any int value
         * set on it is returned unchanged.
         */
        private int is_end;
        private int page;
        private List<ListBean> list;

        public int getIs_end() {
            return is_end;
        }

        public void setIs_end(int is_end) {
            this.is_end = is_end;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing entries through the
         * returned list changes this ResultBean; null when no list was set.
         */
        public List<ListBean> getList() {
            return list;
        }

        /**
         * Stores the caller's reference as given, so later changes the caller makes to that list
         * also show up through getList.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One feed entry. Most fields are Strings even where the content looks numeric
         * (video_size, video_width, video_height, video_rotation, gift_total, age), so any caller
         * doing arithmetic must parse them and handle null or non-numeric text. Only
         * appellation_id and the two call prices are ints.
         */
        public static class ListBean implements Parcelable {

            private String video_id;
            private String uid;
            private String video_url;
            private String vb_video_url;
            private String vb_video_size;
            //视频预览图
            private String video_thumb_img;
            /**
             * These size and geometry values stay text; nothing in this class converts them, so
             * for example "720" remains a String until a caller parses it, and parsing a null
             * value throws.
             */
            private String video_size;
            private String video_width;
            private String video_height;
            private String video_rotation;
            private String persistent_id;
            private String is_del;
            //礼物总额
            private String gift_total;
            private String create_time;
            private String modify_time;
            private String review_status;
            private String video_desc;
            private String nickName;
            private String vipType;
            private String smType;
            private String gender;
            private String city;
            private String user_type;
            private String age;
            private String picList;
            /**
             * As an int this reads 0 both when it was set to 0 and when it was never set, unlike
             * the String fields, which read null when unset.
             */
            private int appellation_id;
            private String appellation_name;
            /**
             * 视频是否开启
             */
            private String video_switch;
            /**
             * 语音是否开启
             */
            private String voice_switch;
            /**
             * 语音单价
             */
            private int voice_call_price;
            /**
             * 视频单价
             */
            private int video_call_price;

            // not written to the parcel
            private int tag;

            /**
             * Because tag is skipped by writeToParcel and by the Parcel constructor, a ListBean
             * rebuilt through CREATOR always has tag 0, whatever the sending object held; keep the
             * value elsewhere if it must survive the trip.
             */
            public int getTag() {
                return tag;
            }

            public void setTag(int tag) {
                this.tag = tag;
            }

            public String getVideo_id() {
                return video_id;
            }

            public void setVideo_id(String video_id) {
                this.video_id = video_id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getVideo_url() {
                return video_url;
            }

            public void setVideo_url(String video_url) {
                this.video_url = video_url;
            }

            public String getVideo_thumb_img() {
                return video_thumb_img;
            }

            public void setVideo_thumb_img(String video_thumb_img) {
                this.video_thumb_img = video_thumb_img;
            }

            public String getVideo_size() {
                return video_size;
            }

            public void setVideo_size(String video_size) {
                this.video_size = video_size;
            }

            public String getVideo_width() {
                return video_width;
            }

            public void setVideo_width(String video_width) {
                this.video_width = video_width;
            }

            public String getVideo_height() {
                return video_height;
            }

            public void setVideo_height(String video_height) {
                this.video_height = video_height;
            }

            public String getVideo_rotation() {
                return video_rotation;
            }

            public void setVideo_rotation(String video_rotation) {
                this.video_rotation = video_rotation;
            }

            public String getPersistent_id() {
                return persistent_id;
            }

            public void setPersistent_id(String persistent_id) {
                this.persistent_id = persistent_id;
            }

            /**
             * vb_video_url and video_url are independent fields; nothing in this class picks one
             * over the other or falls back from one to the other.
             */
            public String getVb_video_url() {
                return vb_video_url;
            }

            public void setVb_video_url(String vb_video_url) {
                this.vb_video_url = vb_video_url;
            }

            public String getVb_video_size() {
                return vb_video_size;
            }

            public void setVb_video_size(String vb_video_size) {
                this.vb_video_size = vb_video_size;
            }

            public String getIs_del() {
                return is_del;
            }

            public void setIs_del(String is_del) {
                this.is_del = is_del;
            }

            public String getGift_total() {
                return gift_total;
            }

            public void setGift_total(String gift_total) {
                this.gift_total = gift_total;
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

            public String getReview_status() {
                return review_status;
            }

            public void setReview_status(String review_status) {
                this.review_status = review_status;
            }

            public String getVideo_desc() {
                return video_desc;
            }

            public void setVideo_desc(String video_desc) {
                this.video_desc = video_desc;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getVipType() {
                return vipType;
            }

            public void setVipType(String vipType) {
                this.vipType = vipType;
            }

            public String getSmType() {
                return smType;
            }

            public void setSmType(String smType) {
                this.smType = smType;
            }

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getUser_type() {
                return user_type;
            }

            public void setUser_type(String user_type) {
                this.user_type = user_type;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getPicList() {
                return picList;
            }

            public void setPicList(String picList) {
                this.picList = picList;
            }

            public int getAppellation_id() {
                return appellation_id;
            }

            public void setAppellation_id(int appellation_id) {
                this.appellation_id = appellation_id;
            }

            public String getAppellation_name() {
                return appellation_name;
            }

            public void setAppellation_name(String appellation_name) {
                this.appellation_name = appellation_name;
            }

            public String getVideo_switch() {
                return video_switch;
            }

            public void setVideo_switch(String video_switch) {
                this.video_switch = video_switch;
            }

            public String getVoice_switch() {
                return voice_switch;
            }

            public void setVoice_switch(String voice_switch) {
                this.voice_switch = voice_switch;
            }

            public int getVoice_call_price() {
                return voice_call_price;
            }

            public void setVoice_call_price(int voice_call_price) {
                this.voice_call_price = voice_call_price;
            }

            public int getVideo_call_price() {
                return video_call_price;
            }

            public void setVideo_call_price(int video_call_price) {
                this.video_call_price = video_call_price;
            }

            /**
             * Returning 0 flags no special contents such as file descriptors, which holds as long
             * as every parceled field is a String or an int.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // This sequence is the parcel layout and the Parcel constructor must mirror it
                // step for step. It follows neither declaration order nor getter order:
                // video_thumb_img is written 4th, right after video_url, while vb_video_url and
                // vb_video_size come 10th and 11th.
                dest.writeString(this.video_id);
                dest.writeString(this.uid);
                dest.writeString(this.video_url);
                dest.writeString(this.video_thumb_img);
                dest.writeString(this.video_size);
                dest.writeString(this.video_width);
                dest.writeString(this.video_height);
                dest.writeString(this.video_rotation);
                dest.writeString(this.persistent_id);
                dest.writeString(this.vb_video_url);
                dest.writeString(this.vb_video_size);
                dest.writeString(this.is_del);
                dest.writeString(this.gift_total);
                dest.writeString(this.create_time);
                dest.writeString(this.modify_time);
                dest.writeString(this.review_status);
                dest.writeString(this.video_desc);
                dest.writeString(this.nickName);
                dest.writeString(this.vipType);
                dest.writeString(this.smType);
                dest.writeString(this.gender);
                dest.writeString(this.city);
                dest.writeString(this.user_type);
                dest.writeString(this.age);
                dest.writeString(this.picList);
                // appellation_id is the 26th value and the first int; if a value were added before
                // it on the writing side only, the matching readInt would consume string data and
                // every later field would shift.
                dest.writeInt(this.appellation_id);
                dest.writeString(this.appellation_name);
                dest.writeString(this.video_switch);
                dest.writeString(this.voice_switch);
                // The two prices are written last, 30th and 31st, as ints, so they can never be
                // null after a round trip; an unset price arrives as 0.
                dest.writeInt(this.voice_call_price);
                dest.writeInt(this.video_call_price);
            }

            /**
             * Leaves every String null and every int 0. It has to be declared explicitly because
             * declaring the Parcel constructor removes Java's implicit no-argument constructor.
             */
            public ListBean() {
            }

            /**
             * Reads the values back in exactly the order writeToParcel wrote them. Null Strings
             * survive, since readString returns null for a value written from null, and tag is
             * never read, so it stays 0.
             */
            protected ListBean(Parcel in) {
                this.video_id = in.readString();
                this.uid = in.readString();
                this.video_url = in.readString();
                this.video_thumb_img = in.readString();
                this.video_size = in.readString();
                this.video_width = in.readString();
                this.video_height = in.readString();
                this.video_rotation = in.readString();
                this.persistent_id = in.readString();
                this.vb_video_url = in.readString();
                this.vb_video_size = in.readString();
                this.is_del = in.readString();
                this.gift_total = in.readString();
                this.create_time = in.readString();
                this.modify_time = in.readString();
                this.review_status = in.readString();
                this.video_desc = in.readString();
                this.nickName = in.readString();
                this.vipType = in.readString();
                this.smType = in.readString();
                this.gender = in.readString();
                this.city = in.readString();
                this.user_type = in.readString();
                this.age = in.readString();
                this.picList = in.readString();
                // readInt here pairs with the writeInt at the same step; changing the type on one
                // side only would misread this value and every one after it.
                this.appellation_id = in.readInt();
                this.appellation_name = in.readString();
                this.video_switch = in.readString();
                this.voice_switch = in.readString();
                this.voice_call_price = in.readInt();
                this.video_call_price = in.readInt();
            }

            /**
             * Android looks up this public static final field by the name CREATOR when
             * unparceling, for example from readParcelable or an Intent extra, so renaming it or
             * dropping static would stop ListBean from being rebuilt.
             */
            public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel source) {
                    return new ListBean(source);
                }

                @Override
                public ListBean[] newArray(int size) {
                    // Returns an array of the requested size with every slot null; the platform
                    // uses it when it needs a typed ListBean array.
                    return new ListBean[size];
                }
            };
        }
    }
}
