/*
 * Takes the configuration object the server sends and spreads it into local preferences, a few
 * static settings and the application singleton. applyConfig is the only public entry; it calls
 * each private apply step once, in a fixed order, and every step reads its own keys from the same
 * JSONObject. Most steps write whatever optInt or optString returns, so a missing key overwrites
 * the stored value with 0, false or an empty string. Some steps, such as host, top flag, ads,
 * tabs, beat intervals, chat keys and call prices, write only when their key is present or valid,
 * so the earlier value stays in place.
 */
package com.lanririo.guimi.util;

import android.text.TextUtils;
import android.util.Log;

import com.common.net.NetControuct;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.remote.ConnectionConfiguration;
import com.lanririo.guimi.vo.Ads;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {
    /**
     * 保存服务端下发的配置参数
     */
    public static void applyConfig(JSONObject obj) {
        // Logs the whole payload; obj must not be null, because toString is called before any step
        // runs.
        Log.i("config", "get config info :" + obj.toString());
        applyHostAndEnv(obj);
        applyTopOpen(obj);// 置顶开关
        applyChatAndTips(obj);// 聊天页自动发送关键字和购买提示
        String helpUrl = obj.optString("help_page");
        PrefUtils.putString("help_url", helpUrl);// 帮助中心地址
        applyAds(obj);// 广告图片地址
        applyTabSwitch(obj);
        // The list is stored under a key name that differs from the server field, and its text is
        // not parsed here.
        String adminUserList = obj.optString("admin_user_list");
        PrefUtils.putString("admin_msg_top", adminUserList);
        applyBeatIntervals(obj);// 心跳间隔 (秒)
        applyDisplayFlags(obj);// 部分标签显示开关
        applyGlobalMsgEntry(obj);// 全局消息进入按钮
        applyVipCustomerService(obj);// vip客服地址
        applyRadarContent(obj);// 雷达内容
        applyLargePay(obj);// 大额充值开关
        applyLargePayUid(obj);// 大额充值用户ID
        applyExchangeHelpUrl(obj);// 兑换帮助中心地址
        applyShareSettings(obj);
        applyWishCoinAndAiai(obj);
        applyInstalmentPay(obj);
        applyCallPrices(obj);
    }

    /**
     * host and env
     */
    private static void applyHostAndEnv(JSONObject obj) {
        String host = obj.optString("host");
        // Accepts the host only when it is non-empty and starts with "http", which also admits
        // "https"; otherwise Define, NetControuct and the stored host keep their values.
        if (!TextUtils.isEmpty(host)
                && host.startsWith("http")) {
            Define.host = host;
            NetControuct.setHost(host);
            Define.initDefinUrl();
            PrefUtils.putString("host", host);
        }

        // optInt yields 0 when env is absent or not numeric, and 0 falls outside 1..4, so
        // Define.env keeps its value; for example 3 is applied and 5 is ignored.
        int env = obj.optInt("env");
        if (env >= 1
                && env <= 4) {
            Define.env = env;
        }
    }

    /**
     * 置顶开关
     */
    private static void applyTopOpen(JSONObject obj) {
        // Written only when the key exists, so a payload without top_open keeps the previous
        // setting.
        if (obj.has("top_open")) {
            PrefUtils.putInt("top_open", obj.optInt("top_open"));
        }
    }

    /**
     * chat list auto send
     */
    private static void applyChatAndTips(JSONObject obj) {
        // A missing array leaves the application's current keyword list untouched; an entry that
        // getString rejects is printed and left out, so the list can be shorter than the array.
        JSONArray array = obj.optJSONArray("chat_to_mall_key");
        if (array != null) {
            List<String> keys = new ArrayList<String>();
            for (int
                    i = 0, size = array.length(); i < size; i++) {
                try {
                    keys.add(array.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            GuimiApplication.getInstance().setChatKeyList(keys);
        }

        // tips
        array = obj.optJSONArray("no_dev_tips");
        if (array != null) {
            // Sized to the array, so an entry that fails getString stays null in its slot instead
            // of shifting the later tips.
            String[] tipsStr = new String[array.length()];
            for (int
                    i = 0, size = array.length(); i < size; i++) {
                try {
                    tipsStr[i] = array.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            GuimiApplication.getInstance().setBuyTipsArray(tipsStr);
        }
    }

    /**
     * 开屏广告
     */
    private static void applyAds(JSONObject obj) {
        JSONArray adArray = obj.optJSONArray("ad_list");
        if (adArray != null) {
            List<Ads> adses = Ads.phraseJsonToAdsList(adArray);
            if (adses != null && adses.size() > 0) {
                // Only the first ad is used; its duration arrives in seconds and is stored in
                // milliseconds, so 5 becomes 5000.
                Ads ad = adses.get(0);
                PrefUtils.putString("ad_url", ad.picUrl);
                PrefUtils.putLong("splash_ad_time",
                        ad.adDuration * 1000);
            } else {
                // An empty or unparsed list clears the picture and falls back to a 3000 ms splash;
                // when ad_list is absent, nothing is written at all.
                PrefUtils.putString("ad_url", "");
                PrefUtils.putLong("splash_ad_time", 3000);
            }
        }
    }

    private static void applyTabSwitch(JSONObject obj) {
        JSONArray tabArray = obj.optJSONArray("type_switch");
        if (tabArray != null) {
            // Stores the array as raw JSON text, so readers must parse it again.
            PrefUtils.putString("tab_switch", tabArray.toString());
        }
    }

    private static void applyBeatIntervals(JSONObject obj) {
        // Both intervals arrive in seconds, and 0 or a missing key skips the update; a heartbeat
        // of 30 sets the reply timeout to 30000 ms.
        int val = obj.optInt("heart_beat_interval", 0);
        if (val != 0) {
            PrefUtils.putInt("heart_beat_interval", val);
            ConnectionConfiguration.setReplyTimeout(val * 1000);
        }

        // The busy interval is stored under pair_beat_interval and drives the connect timeout, not
        // the reply timeout.
        val = obj.optInt("busy_beat_interval", 0);
        if (val != 0) {
            PrefUtils.putInt("pair_beat_interval", val);
            ConnectionConfiguration.setConnectTimeout(val * 1000);
        }
    }

    private static void applyDisplayFlags(JSONObject obj) {
        // Each flag is true only for the exact value 1; a missing key reads as 0 and stores false.
        int aiaiBH = obj.optInt("show_userdisplay_aiaicoins");
        int giftDisp = obj.optInt("show_userdisplay_gift_detail");
        int giftBH = obj.optInt("show_chat_gift_button");
        PrefUtils.putBoolean("show_recharge_entery",
                aiaiBH == 1);
        PrefUtils.putBoolean("show_gift_detail",
                giftDisp == 1);
        PrefUtils.putBoolean("show_gift_on_chat_page",
                giftBH == 1);

        JSONObject shop = obj.optJSONObject("shop");
        if (shop != null) {
            // notice_minimum falls back to 100 only when a shop object exists; without shop, the
            // stored minimum is unchanged.
            int aiMin = shop.optInt("notice_minimum", 100);
            PrefUtils.putInt("global_notice_min", aiMin);
        }

        // show_broadcast_entry is read again by applyGlobalMsgEntry, so after each applyConfig
        // call show_broadcast and show_global_msg_entry hold the same value.
        boolean showRadio = obj.optInt("show_broadcast_entry") == 1;
        PrefUtils.putBoolean("show_broadcast", showRadio);

        showRadio = obj.optInt("show_richcharm_value") == 1;
        PrefUtils.putBoolean("show_rich_charm", showRadio);
    }

    private static void applyGlobalMsgEntry(JSONObject obj) {
        boolean show = obj.optInt("show_broadcast_entry") == 1;
        PrefUtils.putBoolean("show_global_msg_entry", show);
    }

    private static void applyVipCustomerService(JSONObject obj) {
        String vip = obj.optString("vip_kf");
        PrefUtils.putString("vip_customer_service", vip);
    }

    private static void applyRadarContent(JSONObject obj) {
        String radarUrl = obj.optString("radar_content");
        PrefUtils.putString("key_radar_content", radarUrl);
    }

    private static void applyLargePay(JSONObject obj) {
        boolean flag = obj.optInt("show_large_pay") == 1;
        PrefUtils.putBoolean("show_large_pay", flag);
    }

    private static void applyLargePayUid(JSONObject obj) {
        // A missing uid stores 0.
        int largePayUserId = obj.optInt("large_pay_uid");
        PrefUtils.putInt("large_pay_aiainum", largePayUserId);
    }

    private static void applyExchangeHelpUrl(JSONObject obj) {
        String exchangeHelpUrl = obj.optString("exchange_help_url");
        PrefUtils.putString("exchange_help_url", exchangeHelpUrl);
    }

    private static void applyShareSettings(JSONObject obj) {
        PrefUtils.putString("share_title", obj.optString("share_title"));
        PrefUtils.putString("share_desc", obj.optString("share_description"));
        PrefUtils.putString("share_icon", obj.optString("share_icon"));
        PrefUtils.putString("share_url", obj.optString("share_url"));
    }

    private static void applyWishCoinAndAiai(JSONObject obj) {
        // 是否显示许愿池中的自定义数量的爱币和爱意
        int showAiaiPay = obj.optInt("show_wish_aiai_pay");
        // Both values are stored as raw ints rather than booleans, so readers see whatever number
        // the server sent.
        PrefUtils.putInt("wishing_aiai_bean", showAiaiPay);

        showAiaiPay = obj.optInt("show_wish_coin_pay");
        PrefUtils.putInt("wish_coin_key", showAiaiPay);
    }

    private static void applyInstalmentPay(JSONObject obj) {
        // 是否显示分期支付功能
        int showAiaiPay = obj.optInt("show_instalment_pay");
        PrefUtils.putBoolean("show_instalment_pay", showAiaiPay == 1);
    }

    private static void applyCallPrices(JSONObject obj) {
        try {
            // getDouble throws when a price is missing or not numeric. All four reads come before
            // any write, so either all four prices are stored or none are, and the exception is
            // dropped.
            double minVoicePrice = obj.getDouble("voice_call_price_min");
            double maxVoicePrice = obj.getDouble("voice_call_price_max");
            double minVideoPrice = obj.getDouble("video_call_price_min");
            double maxVideoPrice = obj.getDouble("video_call_price_max");
            // Narrowed to float for storage, which can lose precision beyond about seven
            // significant digits.
            PrefUtils.putFloat("min_voice_price", (float) minVoicePrice);
            PrefUtils.putFloat("max_voice_price", (float) maxVoicePrice);
            PrefUtils.putFloat("min_video_price", (float) minVideoPrice);
            PrefUtils.putFloat("max_video_price", (float) maxVideoPrice);
        } catch (JSONException e) {

        }

    }
}
