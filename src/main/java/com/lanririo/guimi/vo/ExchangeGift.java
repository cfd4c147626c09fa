/*
 * Holds one gift's exchange figures read from server JSON and implements Serializable.
 * parseJsonArray passes each array element through parseJsonObject.
 */
package com.lanririo.guimi.vo;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeGift implements Serializable {

    public String giftId;
    public String giftName;
    /**
     * parseJsonObject never sets this, so it stays 0 here; the gift parser in ExchangeOrder fills
     * it from gift_total instead.
     */
    public int exchangeAmount = 0;   //默认为0

    public int allAmount;
    public int exchangeBaseNumber;
    public int exchangeableAmount;
    public int exchangedAmount;
    public int inAccountAmount;
    public int outAccountAmount;
    public double giftPrice;
    public String url;          // 图片地址
    public double rate;         // 兑换比率
    public int giftType;        // 礼物类型

    /**
     * Any exception, including one from a null array or a non-object element, discards all parsed
     * gifts and returns an empty list, so the result is all or nothing.
     */
    public static List<ExchangeGift> parseJsonArray(JSONArray jsonArray) {

        List<ExchangeGift> list = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                ExchangeGift exchangeGift = parseJsonObject(json);
                list.add(exchangeGift);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * gift_id	string	礼物id
     * gift_name	string	礼物名称
     * gift_total	int 	礼物总量（枚）
     * gift_balance	int	礼物结余
     * gift_exchanged	int	礼物已兑量
     * gift_entry_frozen	int	礼物转入冻结量
     * gift_exchanged_frozen	int	礼物兑出冻结量
     * gift_pic	string	礼物 图片地址
     * gift_exchange_base	int	礼物兑换基数
     */
    public static ExchangeGift parseJsonObject(JSONObject json) {
        ExchangeGift result = new ExchangeGift();
        result.giftId = json.optString("gift_id");
        result.giftName = json.optString("gift_name");
        result.allAmount = json.optInt("gift_total");
        result.exchangeableAmount = json.optInt("gift_balance");
        result.exchangedAmount = json.optInt("gift_exchanged");
        result.inAccountAmount = json.optInt("gift_entry_frozen");
        result.outAccountAmount = json.optInt("gift_exchanged_frozen");
        result.url = json.optString("gift_pic");
        result.exchangeBaseNumber = json.optInt("gift_exchange_base");

        result.giftType = json.optInt("gift_type");
        // optDouble yields NaN when the key is missing or not numeric, so giftPrice and rate can
        // be NaN rather than 0.
        result.giftPrice = json.optDouble("gift_price");
        result.rate = json.optDouble("gift_exchange_rate");

        return result;
    }

}
