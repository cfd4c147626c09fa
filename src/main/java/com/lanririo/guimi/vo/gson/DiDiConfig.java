/*
 * Describes the DiDi part of the settings as read-only beans: the top level carries the system fee
 * and the version, and below it there is one bean each for voice, video and yt orders, plus the
 * follow charges. Voice, video and yt share one shape (price, phrase list, and a gift list of id,
 * name and price) but use separate nested types, so code that handles the gifts of all three can't
 * take a single type. None of the classes has setters, so their values come only from
 * reflection-based parsing. Absent ints read as 0, and absent objects or lists read as null.
 */
package com.lanririo.guimi.vo.gson;

import java.util.List;

/**
 * The DiDi settings from the account settings' result: the system fee, the config version sent with
 * each order, the per-minute price, ready-made phrases and extra gifts of voice, video and yue tiao
 * (yt) orders, and the charge levels of a follow order.
 */
public class DiDiConfig {

    /**
     * An int, so a missing value reads as 0, and that can't be told apart from a fee of zero.
     */
    private int system_fee;
    private int didi_version;
    private FollowBean follow;
    private VoiceBean voice;
    private VideoBean video;
    private YtBean yt;

    public int getSystem_fee() {
        return system_fee;
    }

    public int getDidi_version() {
        return didi_version;
    }

    public FollowBean getFollow() {
        return follow;
    }

    public VoiceBean getVoice() {
        return voice;
    }

    public VideoBean getVideo() {
        return video;
    }

    public YtBean getYt() {
        return yt;
    }

    /**
     * charge lists the levels a follow order can be placed at, and each level pairs an extra_id
     * with its text and price; the list is null, not empty, when the reply omits it.
     */
    public static class FollowBean {
        private List<ChargeBean> charge;

        public List<ChargeBean> getCharge() {
            return charge;
        }

        public static class ChargeBean {
            private int extra_id;
            private String content;
            private int price;

            public int getExtra_id() {
                return extra_id;
            }

            public String getContent() {
                return content;
            }

            public int getPrice() {
                return price;
            }
        }
    }

    public static class VoiceBean {
        private int price;
        /**
         * Ready-made phrases in the order the reply lists them; the list is null, not empty, when
         * the field is missing.
         */
        private List<String> phrase;
        private ExtraGiftInfoBean extra_gift_info;

        public int getPrice() {
            return price;
        }

        public List<String> getPhrase() {
            return phrase;
        }

        public ExtraGiftInfoBean getExtra_gift_info() {
            return extra_gift_info;
        }

        /**
         * The gift list sits inside this wrapper object rather than directly in VoiceBean, so
         * callers reach it through getExtra_gift_info().getContent() and must check both steps for
         * null.
         */
        public static class ExtraGiftInfoBean {
            private List<ContentBean> content;

            public List<ContentBean> getContent() {
                return content;
            }

            public static class ContentBean {
                private int extra_id;
                private String name;
                private int price;

                public int getExtra_id() {
                    return extra_id;
                }

                public String getName() {
                    return name;
                }

                public int getPrice() {
                    return price;
                }
            }
        }
    }

    /**
     * Same shape as VoiceBean, but with its own nested types ExtraGiftInfoBeanX and ContentBeanX.
     */
    public static class VideoBean {
        private int price;
        private List<String> phrase;
        private ExtraGiftInfoBeanX extra_gift_info;

        public int getPrice() {
            return price;
        }

        public List<String> getPhrase() {
            return phrase;
        }

        public ExtraGiftInfoBeanX getExtra_gift_info() {
            return extra_gift_info;
        }

        public static class ExtraGiftInfoBeanX {
            private List<ContentBeanX> content;

            public List<ContentBeanX> getContent() {
                return content;
            }

            public static class ContentBeanX {
                private int extra_id;
                private String name;
                private int price;

                public int getExtra_id() {
                    return extra_id;
                }

                public String getName() {
                    return name;
                }

                public int getPrice() {
                    return price;
                }
            }
        }
    }

    /**
     * Same shape again for yt orders, with the types ExtraGiftInfoBeanXX and ContentBeanXX; a
     * change to the gift fields has to be made in all three beans.
     */
    public static class YtBean {
        private int price;
        private List<String> phrase;
        private ExtraGiftInfoBeanXX extra_gift_info;

        public int getPrice() {
            return price;
        }

        public List<String> getPhrase() {
            return phrase;
        }

        public ExtraGiftInfoBeanXX getExtra_gift_info() {
            return extra_gift_info;
        }

        public static class ExtraGiftInfoBeanXX {
            private List<ContentBeanXX> content;

            public List<ContentBeanXX> getContent() {
                return content;
            }

            public static class ContentBeanXX {
                private int extra_id;
                private String name;
                private int price;

                public int getExtra_id() {
                    return extra_id;
                }

                public String getName() {
                    return name;
                }

                public int getPrice() {
                    return price;
                }
            }
        }
    }
}
