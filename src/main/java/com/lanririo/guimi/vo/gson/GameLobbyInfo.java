/*
 * Models the game lobby reply, where result holds the coin rate, the banners and the game list.
 * The banners and the config are plain parsed beans, while each game entry is Parcelable, so one
 * game can be passed whole between Android components and rebuilt through CREATOR. The six strings
 * of a game are written and read back in the same order, and changing one side without the other
 * shifts every later field.
 */
package com.lanririo.guimi.vo.gson;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanririo.guimi.net.BaseInfoModel;

import java.util.List;

/**
 * The game lobby: its banners, the games (agreement "native" runs in the app, anything else opens
 * game_detail as a web page) and the game coin rate.
 */
public class GameLobbyInfo extends BaseInfoModel {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private GameConfigBean game_config;
        private List<BannerBean> banner;
        private List<GameListBean> game_list;

        public GameConfigBean getGame_config() {
            return game_config;
        }

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<GameListBean> getGame_list() {
            return game_list;
        }

        public static class GameConfigBean {
            /**
             * Game coins given for one coin of the app.
             */
            private int game_coin_base;

            /**
             * Returns 0 when the reply omits the rate, since an unset int field defaults to 0, and
             * multiplying by it then yields 0 game coins.
             */
            public int getGame_coin_base() {
                return game_coin_base;
            }
        }

        /**
         * jump_type 20 opens the game of game_category, 21 opens ad_url.
         */
        public static class BannerBean {
            private String ad_pic;
            private String ad_url;
            /**
             * An int, so a banner without this field reads as 0, which matches neither 20 nor 21.
             */
            private int jump_type;
            private String game_category;

            public String getAd_pic() {
                return ad_pic;
            }

            public String getAd_url() {
                return ad_url;
            }

            public int getJump_type() {
                return jump_type;
            }

            public String getGame_category() {
                return game_category;
            }
        }

        /**
         * Every field except game_detail has a setter, so an entry can be built by hand with the
         * no-arg constructor; game_detail then stays null unless the entry came from parsing or
         * from a Parcel.
         */
        public static class GameListBean implements Parcelable {
            private String game_category;
            private String name;
            private String icon;
            private String describe;
            private String agreement;
            private String game_detail;

            public String getGame_category() {
                return game_category;
            }

            public void setGame_category(String game_category) {
                this.game_category = game_category;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public String getAgreement() {
                return agreement;
            }

            public void setAgreement(String agreement) {
                this.agreement = agreement;
            }

            public String getGame_detail() {
                return game_detail;
            }

            /**
             * Returns 0 because only strings are written, with no file descriptors among them.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order is game_category, name, icon, describe, agreement, game_detail,
                // and the Parcel constructor must read in exactly this order; null strings come
                // back as null.
                dest.writeString(this.game_category);
                dest.writeString(this.name);
                dest.writeString(this.icon);
                dest.writeString(this.describe);
                dest.writeString(this.agreement);
                dest.writeString(this.game_detail);
            }

            public GameListBean() {
            }

            /**
             * Parcel values carry no names, so position alone decides which field gets which
             * string; this reads them in the order writeToParcel wrote them.
             */
            protected GameListBean(Parcel in) {
                this.game_category = in.readString();
                this.name = in.readString();
                this.icon = in.readString();
                this.describe = in.readString();
                this.agreement = in.readString();
                this.game_detail = in.readString();
            }

            /**
             * Android looks up this public static field by the name CREATOR to rebuild entries
             * from a Parcel, so the name must stay as it is.
             */
            public static final Creator<GameListBean> CREATOR = new Creator<GameListBean>() {
                @Override
                public GameListBean createFromParcel(Parcel source) {
                    return new GameListBean(source);
                }

                @Override
                public GameListBean[] newArray(int size) {
                    return new GameListBean[size];
                }
            };
        }
    }
}
