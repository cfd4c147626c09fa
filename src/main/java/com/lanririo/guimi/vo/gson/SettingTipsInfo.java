/*
 * Collects settings tips: each named Content field of result is read from the JSON key with the
 * same name, and copyContent then gathers the non-null ones into a map so callers can look a tip
 * up by its tag string.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Tips shown beside the items of the settings page, one per item, keyed by the item's tag. A tip
 * with type 1 also shows a red dot while its ver is newer than the one the user has seen.
 */
public class SettingTipsInfo extends BaseInfoModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private Content recharge;
        private Content service_center;
        private Content growth_cneter;
        private Content game;
        private Content my_joy;
        private Content setting;
        private Content staging_mall;
        private Content help;
        private Content feedback;
        private Content share;
        private Content about;

        /**
         * The tips by item tag; filled by copyContent.
         */
        public transient Map<String, Content> map = new HashMap<>();

        /**
         * Replaces map with a new one instead of clearing it, then adds each tip present in the
         * answer; map is transient, so the parser never fills it and this must run after parsing
         * and before any lookup. Example: an answer with only recharge and help yields a map of
         * two entries.
         */
        public void copyContent() {
            map = new HashMap<>();
            put("recharge", recharge);
            put("service_center", service_center);
            // The key string must match the field's spelling, growth_cneter included, or lookups
            // by that tag miss.
            put("growth_cneter", growth_cneter);
            put("game", game);
            put("my_joy", my_joy);
            put("setting", setting);
            put("staging_mall", staging_mall);
            put("help", help);
            put("feedback", feedback);
            put("share", share);
            put("about", about);
        }

        /**
         * Null tips are skipped, so an absent item gets no key at all and map.get returns null for
         * it.
         */
        private void put(String key, Content content) {
            if (content != null) {
                map.put(key, content);
            }
        }
    }

    /**
     * ver, type and text_type are ints and read as 0 when their keys are absent; tip is null then.
     */
    public static class Content {
        private String tip;
        private int ver;
        private int type;
        private int text_type;

        public String getTip() {
            return tip;
        }

        public int getVer() {
            return ver;
        }

        public int getType() {
            return type;
        }

        public int getText_type() {
            return text_type;
        }
    }
}
