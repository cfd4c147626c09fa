/*
 * Models an invite response as BaseNetModel plus a ResultBean of nine String fields. Every value,
 * including amounts and counts such as min_exchange and reward_vip_month, is held as text, so
 * arithmetic or comparison needs parsing first. Each method only reads or writes one field.
 */
package com.lanririo.guimi.vo.sm;

public class SmInviteInfo extends BaseNetModel {

    /**
     * Null until setResult runs; callers must check it before reading any invite value.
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
         * These are Strings, and comparing them as text gives wrong results for numbers: "5"
         * compares greater than "20". Parse with new BigDecimal or Double.parseDouble before
         * comparing, and expect NumberFormatException on non-numeric text or NullPointerException
         * on null.
         */
        private String min_exchange;
        private String invite_reward_total;
        private String invite_reward_balance;
        private String invite_reward_frozen;
        private String reward_vip_month;
        /**
         * The level1 and level2 fields come in pairs with and without the _not_vip suffix; all
         * four are independent Strings and no relation between them is enforced.
         */
        private String level1_invite;
        private String level1_invite_not_vip;
        private String level2_invite;
        private String level2_invite_not_vip;

        public String getMin_exchange() {
            return min_exchange;
        }

        public void setMin_exchange(String min_exchange) {
            this.min_exchange = min_exchange;
        }

        public String getInvite_reward_total() {
            return invite_reward_total;
        }

        public void setInvite_reward_total(String invite_reward_total) {
            this.invite_reward_total = invite_reward_total;
        }

        public String getInvite_reward_balance() {
            return invite_reward_balance;
        }

        public void setInvite_reward_balance(String invite_reward_balance) {
            this.invite_reward_balance = invite_reward_balance;
        }

        public String getInvite_reward_frozen() {
            return invite_reward_frozen;
        }

        public void setInvite_reward_frozen(String invite_reward_frozen) {
            this.invite_reward_frozen = invite_reward_frozen;
        }

        /**
         * Returns the text as stored, or null when never set.
         */
        public String getReward_vip_month() {
            return reward_vip_month;
        }

        public void setReward_vip_month(String reward_vip_month) {
            this.reward_vip_month = reward_vip_month;
        }

        public String getLevel1_invite() {
            return level1_invite;
        }

        public void setLevel1_invite(String level1_invite) {
            this.level1_invite = level1_invite;
        }

        public String getLevel1_invite_not_vip() {
            return level1_invite_not_vip;
        }

        public void setLevel1_invite_not_vip(String level1_invite_not_vip) {
            this.level1_invite_not_vip = level1_invite_not_vip;
        }

        public String getLevel2_invite() {
            return level2_invite;
        }

        public void setLevel2_invite(String level2_invite) {
            this.level2_invite = level2_invite;
        }

        public String getLevel2_invite_not_vip() {
            return level2_invite_not_vip;
        }

        public void setLevel2_invite_not_vip(String level2_invite_not_vip) {
            this.level2_invite_not_vip = level2_invite_not_vip;
        }
    }
}
