/*
 * Models the reply to a coin exchange: BaseInfoModel's fields plus a nested ResultBean holding the
 * user number, a nickname, an int game_coin_base and two balances. The balances are Strings while
 * game_coin_base is an int, so no arithmetic happens here. Callers doing sums must parse the
 * balances first.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

/**兑换爱爱币-游戏币
 *
 */
public class ExchangeGameCoins extends BaseInfoModel {

    private ResultBean result;

    /**
     * Returns null until a result is set, so callers must check before reading the balances.
     */
    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private String aiai_num;
        /**
         * nickName is the only camelCase field, and any key matching uses the name exactly as
         * written.
         */
        private String nickName;
        /**
         * An absent game_coin_base stays 0, and combining it with a balance requires parsing that
         * String balance first.
         */
        private int game_coin_base;
        private String game_coin_balance;
        private String aiai_coin_balance;

        public String getAiai_num() {
            return aiai_num;
        }

        public void setAiai_num(String aiai_num) {
            this.aiai_num = aiai_num;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getGame_coin_base() {
            return game_coin_base;
        }

        public void setGame_coin_base(int game_coin_base) {
            this.game_coin_base = game_coin_base;
        }

        public String getGame_coin_balance() {
            return game_coin_balance;
        }

        public void setGame_coin_balance(String game_coin_balance) {
            this.game_coin_balance = game_coin_balance;
        }

        public String getAiai_coin_balance() {
            return aiai_coin_balance;
        }

        public void setAiai_coin_balance(String aiai_coin_balance) {
            this.aiai_coin_balance = aiai_coin_balance;
        }
    }
}
