/*
 * Models the reply that lists the game VIP combos, each with an id, name, price and ownership
 * flag. Only is_has has a setter, so ownership is the one value that can change after parsing.
 */
package com.lanririo.guimi.vo.gson;

import com.lanririo.guimi.net.BaseInfoModel;

import java.util.List;

/**
 * The game VIP combos on sale; is_has is 1 when the user already owns the combo.
 */
public class GameVipInfo extends BaseInfoModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<ComboListBean> combo_list;

        public List<ComboListBean> getCombo_list() {
            return combo_list;
        }

        public static class ComboListBean {
            private int id;
            private String name;
            private int price;
            /**
             * An int flag; when the reply omits it, it reads as 0, which is the same as not owned.
             */
            private int is_has;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getPrice() {
                return price;
            }

            public int getIs_has() {
                return is_has;
            }

            public void setIs_has(int is_has) {
                this.is_has = is_has;
            }
        }
    }
}
