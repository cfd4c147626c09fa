/*
 * Holds the response for a set of purchase options as nested mutable beans: SmVipKindInfo wraps a
 * ResultBean, which holds a MemberListBean plus its own option lists and channel list. The
 * MemberListBean lists carry items with title, rmb, combo_id, two prices, tag and ext_content,
 * while the ResultBean lists use X-suffixed item types that carry rmb, three coin counts, tag and
 * ext_content. Nothing here computes, validates or copies anything; values go in through setters
 * and come out through getters unchanged. Unset objects and lists read null and unset ints read 0,
 * so every consumer must allow for both.
 */
package com.lanririo.guimi.vo.sm;

import java.util.List;

/**
 * Outer response object; result is null until setResult is called, and none of the nested classes
 * in this file implement Parcelable or Serializable, so passing them through a Bundle needs some
 * other encoding.
 */
public class SmVipKindInfo extends BaseNetModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Top-level result; it holds two parallel groups of options, the member_list object and the
     * X-suffixed lists below, and no method here merges or relates them.
     */
    public static class ResultBean {

        /**
         * A single object, not a list, despite the name; it reads null until set, and the lists
         * inside it can still be null even when it is present.
         */
        private MemberListBean member_list;
        /**
         * cs_ad_url and cs_ad_url_android are two separate Strings; nothing here chooses between
         * them, so the caller decides which one to read.
         */
        private String cs_ad_url;
        private String cs_ad_url_android;
        /**
         * ResultBean has its own title, separate from MemberListBean's title; setting one does not
         * affect the other.
         */
        private String title;
        private List<ListBeanX> list;
        private List<WxListBeanX> wx_list;
        private List<RewardListBeanX> reward_list;
        private List<AlipayListBeanX> alipay_list;
        /**
         * Unlike the other lists here, channel entries carry only a type and a name, and there is
         * no balance_list at this level; that list exists only in MemberListBean.
         */
        private List<ChannelBeanX> channel;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public MemberListBean getMember_list() {
            return member_list;
        }

        public void setMember_list(MemberListBean member_list) {
            this.member_list = member_list;
        }

        public String getCs_ad_url() {
            return cs_ad_url;
        }

        public void setCs_ad_url(String cs_ad_url) {
            this.cs_ad_url = cs_ad_url;
        }

        public String getCs_ad_url_android() {
            return cs_ad_url_android;
        }

        public void setCs_ad_url_android(String cs_ad_url_android) {
            this.cs_ad_url_android = cs_ad_url_android;
        }

        /**
         * Returns the stored list reference, not a copy, so changes made through it change this
         * ResultBean; null until set.
         */
        public List<ListBeanX> getList() {
            return list;
        }

        /**
         * Keeps the caller's list as given; later edits the caller makes to it show through the
         * getter.
         */
        public void setList(List<ListBeanX> list) {
            this.list = list;
        }

        public List<WxListBeanX> getWx_list() {
            return wx_list;
        }

        public void setWx_list(List<WxListBeanX> wx_list) {
            this.wx_list = wx_list;
        }

        public List<RewardListBeanX> getReward_list() {
            return reward_list;
        }

        public void setReward_list(List<RewardListBeanX> reward_list) {
            this.reward_list = reward_list;
        }

        public List<AlipayListBeanX> getAlipay_list() {
            return alipay_list;
        }

        public void setAlipay_list(List<AlipayListBeanX> alipay_list) {
            this.alipay_list = alipay_list;
        }

        public List<ChannelBeanX> getChannel() {
            return channel;
        }

        public void setChannel(List<ChannelBeanX> channel) {
            this.channel = channel;
        }

        /**
         * Groups the member options. It holds five lists whose item classes have identical fields
         * but are distinct types, so an item from one list cannot be put in another without
         * copying each field across.
         */
        public static class MemberListBean {
            private String title;
            private List<ListBean> list;
            /**
             * balance_list appears only at this level, not in ResultBean; a consumer reading from
             * ResultBean directly will not find it.
             */
            private List<BalanceListBean> balance_list;
            private List<WxListBean> wx_list;
            private List<RewardListBean> reward_list;
            private List<AlipayListBean> alipay_list;
            private List<ChannelBean> channel;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * Like every getter in this file, returns the stored reference itself; null until set,
             * and an empty list is kept as empty, not turned into null.
             */
            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public List<BalanceListBean> getBalance_list() {
                return balance_list;
            }

            public void setBalance_list(List<BalanceListBean> balance_list) {
                this.balance_list = balance_list;
            }

            public List<RewardListBean> getReward_list() {
                return reward_list;
            }

            public void setReward_list(List<RewardListBean> reward_list) {
                this.reward_list = reward_list;
            }

            public List<WxListBean> getWx_list() {
                return wx_list;
            }

            public void setWx_list(List<WxListBean> wx_list) {
                this.wx_list = wx_list;
            }

            public List<AlipayListBean> getAlipay_list() {
                return alipay_list;
            }

            public void setAlipay_list(List<AlipayListBean> alipay_list) {
                this.alipay_list = alipay_list;
            }

            public List<ChannelBean> getChannel() {
                return channel;
            }

            public void setChannel(List<ChannelBean> channel) {
                this.channel = channel;
            }

            /**
             * Same two fields as ChannelBeanX, but a separate type, so a List of ChannelBean
             * cannot be assigned to a List of ChannelBeanX.
             */
            public static class ChannelBean{
                /**
                 * type is an int, so an entry with no type set reads 0; no meaning for any value
                 * is defined in this class.
                 */
                private int type;
                private String name;

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            /**
             * One balance option; shares its field set with ListBean, WxListBean, RewardListBean
             * and AlipayListBean in this group, but since they are unrelated types, code handling
             * all five must treat each one separately or copy the fields out.
             */
            public static class BalanceListBean {
                private String title;
                /**
                 * rmb, original_price and normal_price are ints and each reads 0 when unset;
                 * nothing here enforces any relation between original_price and normal_price.
                 */
                private int rmb;
                /**
                 * combo_id is a String even though its siblings are ints, so it reads null rather
                 * than 0 when unset.
                 */
                private String combo_id;
                private int original_price;
                private int normal_price;
                /**
                 * tag is a plain int with no meaning defined in this class; nothing here restricts
                 * its values.
                 */
                private int tag;
                private String ext_content;

                public int getRmb() {
                    return rmb;
                }

                public void setRmb(int rmb) {
                    this.rmb = rmb;
                }

                public int getOriginal_price() {
                    return original_price;
                }

                public void setOriginal_price(int original_price) {
                    this.original_price = original_price;
                }

                public int getNormal_price() {
                    return normal_price;
                }

                public void setNormal_price(int normal_price) {
                    this.normal_price = normal_price;
                }

                public int getTag() {
                    return tag;
                }

                public void setTag(int tag) {
                    this.tag = tag;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getCombo_id() {
                    return combo_id;
                }

                public void setCombo_id(String combo_id) {
                    this.combo_id = combo_id;
                }

                public String getExt_content() {
                    return ext_content;
                }

                public void setExt_content(String ext_content) {
                    this.ext_content = ext_content;
                }
            }

            /**
             * Item type for MemberListBean.list; the same seven fields as BalanceListBean, each
             * returned unchanged from its setter.
             */
            public static class ListBean {
                private String title;
                private int rmb;
                private String combo_id;
                private int original_price;
                private int normal_price;
                private int tag;
                private String ext_content;

                public int getRmb() {
                    return rmb;
                }

                public void setRmb(int rmb) {
                    this.rmb = rmb;
                }

                public int getOriginal_price() {
                    return original_price;
                }

                public void setOriginal_price(int original_price) {
                    this.original_price = original_price;
                }

                public int getNormal_price() {
                    return normal_price;
                }

                public void setNormal_price(int normal_price) {
                    this.normal_price = normal_price;
                }

                public int getTag() {
                    return tag;
                }

                public void setTag(int tag) {
                    this.tag = tag;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getCombo_id() {
                    return combo_id;
                }

                public void setCombo_id(String combo_id) {
                    this.combo_id = combo_id;
                }

                public String getExt_content() {
                    return ext_content;
                }

                public void setExt_content(String ext_content) {
                    this.ext_content = ext_content;
                }
            }

            /**
             * Item type for MemberListBean.wx_list; the same fields as its siblings but a distinct
             * class, so it cannot be stored in the other lists.
             */
            public static class WxListBean {
                private String title;
                private int rmb;
                private String combo_id;
                private int original_price;
                private int normal_price;
                private int tag;
                private String ext_content;

                public int getRmb() {
                    return rmb;
                }

                public void setRmb(int rmb) {
                    this.rmb = rmb;
                }

                public int getOriginal_price() {
                    return original_price;
                }

                public void setOriginal_price(int original_price) {
                    this.original_price = original_price;
                }

                public int getNormal_price() {
                    return normal_price;
                }

                public void setNormal_price(int normal_price) {
                    this.normal_price = normal_price;
                }

                public int getTag() {
                    return tag;
                }

                public void setTag(int tag) {
                    this.tag = tag;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getCombo_id() {
                    return combo_id;
                }

                public void setCombo_id(String combo_id) {
                    this.combo_id = combo_id;
                }

                public String getExt_content() {
                    return ext_content;
                }

                public void setExt_content(String ext_content) {
                    this.ext_content = ext_content;
                }
            }

            /**
             * Item type for MemberListBean.reward_list; it carries a title like its siblings,
             * unlike RewardListBeanX, which has none.
             */
            public static class RewardListBean {
                private String title;
                private int rmb;
                private String combo_id;
                private int original_price;
                private int normal_price;
                private int tag;
                private String ext_content;

                public int getRmb() {
                    return rmb;
                }

                public void setRmb(int rmb) {
                    this.rmb = rmb;
                }

                public int getOriginal_price() {
                    return original_price;
                }

                public void setOriginal_price(int original_price) {
                    this.original_price = original_price;
                }

                public int getNormal_price() {
                    return normal_price;
                }

                public void setNormal_price(int normal_price) {
                    this.normal_price = normal_price;
                }

                public int getTag() {
                    return tag;
                }

                public void setTag(int tag) {
                    this.tag = tag;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getCombo_id() {
                    return combo_id;
                }

                public void setCombo_id(String combo_id) {
                    this.combo_id = combo_id;
                }

                public String getExt_content() {
                    return ext_content;
                }

                public void setExt_content(String ext_content) {
                    this.ext_content = ext_content;
                }
            }

            /**
             * Item type for MemberListBean.alipay_list; the same fields and getter and setter
             * pairs as the other four item types in this group.
             */
            public static class AlipayListBean {
                private String title;
                private int rmb;
                private String combo_id;
                private int original_price;
                private int normal_price;
                private int tag;
                private String ext_content;

                public int getRmb() {
                    return rmb;
                }

                public void setRmb(int rmb) {
                    this.rmb = rmb;
                }

                public int getOriginal_price() {
                    return original_price;
                }

                public void setOriginal_price(int original_price) {
                    this.original_price = original_price;
                }

                public int getNormal_price() {
                    return normal_price;
                }

                public void setNormal_price(int normal_price) {
                    this.normal_price = normal_price;
                }

                public int getTag() {
                    return tag;
                }

                public void setTag(int tag) {
                    this.tag = tag;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getCombo_id() {
                    return combo_id;
                }

                public void setCombo_id(String combo_id) {
                    this.combo_id = combo_id;
                }

                public String getExt_content() {
                    return ext_content;
                }

                public void setExt_content(String ext_content) {
                    this.ext_content = ext_content;
                }
            }
        }

        /**
         * Item type for ResultBean.list. It has no title, combo_id or price fields; instead it
         * carries three coin counts alongside rmb, tag and ext_content.
         */
        public static class ListBeanX {
            private int rmb;
            /**
             * total_coin, normal_coin and ext_coin are stored independently; nothing here ties
             * total_coin to the other two, so for example a total of 110 with normal 100 and ext
             * 10 is only as consistent as the values set.
             */
            private int total_coin;
            private int normal_coin;
            private int ext_coin;
            private int tag;
            /**
             * ext_content is the only String here, so it reads null when unset while every int
             * field reads 0.
             */
            private String ext_content;

            public int getRmb() {
                return rmb;
            }

            public void setRmb(int rmb) {
                this.rmb = rmb;
            }

            public int getTotal_coin() {
                return total_coin;
            }

            public void setTotal_coin(int total_coin) {
                this.total_coin = total_coin;
            }

            public int getNormal_coin() {
                return normal_coin;
            }

            public void setNormal_coin(int normal_coin) {
                this.normal_coin = normal_coin;
            }

            public int getExt_coin() {
                return ext_coin;
            }

            public void setExt_coin(int ext_coin) {
                this.ext_coin = ext_coin;
            }

            public int getTag() {
                return tag;
            }

            public void setTag(int tag) {
                this.tag = tag;
            }

            public String getExt_content() {
                return ext_content;
            }

            public void setExt_content(String ext_content) {
                this.ext_content = ext_content;
            }
        }

        /**
         * Item type for ResultBean.wx_list; the same six fields as ListBeanX but a separate class,
         * so lists of the two cannot be assigned to each other.
         */
        public static class WxListBeanX {
            private int rmb;
            private int total_coin;
            private int normal_coin;
            private int ext_coin;
            private int tag;
            private String ext_content;

            public int getRmb() {
                return rmb;
            }

            public void setRmb(int rmb) {
                this.rmb = rmb;
            }

            public int getTotal_coin() {
                return total_coin;
            }

            public void setTotal_coin(int total_coin) {
                this.total_coin = total_coin;
            }

            public int getNormal_coin() {
                return normal_coin;
            }

            public void setNormal_coin(int normal_coin) {
                this.normal_coin = normal_coin;
            }

            public int getExt_coin() {
                return ext_coin;
            }

            public void setExt_coin(int ext_coin) {
                this.ext_coin = ext_coin;
            }

            public int getTag() {
                return tag;
            }

            public void setTag(int tag) {
                this.tag = tag;
            }

            public String getExt_content() {
                return ext_content;
            }

            public void setExt_content(String ext_content) {
                this.ext_content = ext_content;
            }
        }

        /**
         * Item type for ResultBean.reward_list; the same shape as ListBeanX, and likewise with no
         * title, unlike RewardListBean in MemberListBean.
         */
        public static class RewardListBeanX {
            private int rmb;
            private int total_coin;
            private int normal_coin;
            private int ext_coin;
            private int tag;
            private String ext_content;

            public int getRmb() {
                return rmb;
            }

            public void setRmb(int rmb) {
                this.rmb = rmb;
            }

            public int getTotal_coin() {
                return total_coin;
            }

            public void setTotal_coin(int total_coin) {
                this.total_coin = total_coin;
            }

            public int getNormal_coin() {
                return normal_coin;
            }

            public void setNormal_coin(int normal_coin) {
                this.normal_coin = normal_coin;
            }

            public int getExt_coin() {
                return ext_coin;
            }

            public void setExt_coin(int ext_coin) {
                this.ext_coin = ext_coin;
            }

            public int getTag() {
                return tag;
            }

            public void setTag(int tag) {
                this.tag = tag;
            }

            public String getExt_content() {
                return ext_content;
            }

            public void setExt_content(String ext_content) {
                this.ext_content = ext_content;
            }
        }

        /**
         * Item type for ResultBean.alipay_list; the same six fields as the other X item types,
         * each returned as it was set.
         */
        public static class AlipayListBeanX {
            private int rmb;
            private int total_coin;
            private int normal_coin;
            private int ext_coin;
            private int tag;

            private String ext_content;

            public int getRmb() {
                return rmb;
            }

            public void setRmb(int rmb) {
                this.rmb = rmb;
            }

            public int getTotal_coin() {
                return total_coin;
            }

            public void setTotal_coin(int total_coin) {
                this.total_coin = total_coin;
            }

            public int getNormal_coin() {
                return normal_coin;
            }

            public void setNormal_coin(int normal_coin) {
                this.normal_coin = normal_coin;
            }

            public int getExt_coin() {
                return ext_coin;
            }

            public void setExt_coin(int ext_coin) {
                this.ext_coin = ext_coin;
            }

            public int getTag() {
                return tag;
            }

            public void setTag(int tag) {
                this.tag = tag;
            }

            public String getExt_content() {
                return ext_content;
            }

            public void setExt_content(String ext_content) {
                this.ext_content = ext_content;
            }
        }

        /**
         * Item type for ResultBean.channel; it mirrors MemberListBean.ChannelBean field for field,
         * and name reads null and type reads 0 when unset.
         */
        public static class ChannelBeanX{
            private int type;
            private String name;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

}
