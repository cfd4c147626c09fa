/*
 * Parses exchange orders from server JSON, including each order's gift lines and customer-service
 * replies, and implements Serializable. parseJsonObjectToOrder fills the order fields and turns
 * the numeric status into display text from the app's string resources. It passes gift_list to a
 * private gift parser and cunstomer_rep to CustomerInfo. parseJsonArrayToOrderList applies it
 * across an array, while parseJasonArrayToEchangeOrder builds an order that holds only a gift
 * list.
 */
package com.lanririo.guimi.vo;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeOrder implements Serializable {

    public String orderId;             // 订单号
    public String accountName;         // 账户名称
    public String aiaiNum;             // 爱爱号
    public String accountId;           // 账户ID
    public String time;                // 时间
    /**
     * Set only for status values 1 to 5; any other status leaves it null.
     */
    public String statusStr;           // 状态(文字)
    public double money;                   // 总兑换金额
    public int exchangeType;               // 兑换类型
    public int status;                     // 订单状态(原始)
    /**
     * Filled by the private gift parser, so each gift's count is in exchangeAmount, not in
     * allAmount.
     */
    public List<ExchangeGift> giftList; // 礼物明细列表
    public List<CustomerInfo> customerList; //客服回复列表

    public static List<ExchangeOrder> parseJsonArrayToOrderList(JSONArray jsonArray) {
        List<ExchangeOrder> list = new ArrayList<>();

        // All or nothing: one bad element, or a null array, gives an empty list rather than a
        // partial one.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                ExchangeOrder order = parseJsonObjectToOrder(json);
                list.add(order);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }

        return list;
    }

    public static ExchangeOrder parseJasonArrayToEchangeOrder(JSONArray jsonArray) {
        ExchangeOrder order = new ExchangeOrder();
        List<ExchangeOrder> list = new ArrayList<>();
        List<ExchangeGift> gifts = new ArrayList<>();
        ExchangeGift giftItem = new ExchangeGift();

        try {
            // giftList is assigned only after the whole loop succeeds, so a failure partway
            // through leaves it null.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                giftItem = parseJsonObjectToGift(json);
                gifts.add(giftItem);
            }
            // An empty array also leaves giftList null rather than an empty list.
            if(gifts.size() != 0)
            order.giftList = gifts;
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }

        return order;
    }

    /**接口返回json字段说明
     *	account_id	string	账号ID
     *	account_name	string	账号名字
     *	order_id	string	订单ID
     *	uid	string	爱爱号
     *	exchange_amount / total_amount	double	兑换总数
     *	exchange_time	string	兑换时间
     *	exchange_type	int	兑出账户类型
     *	status	int	订单状态 1：预处理，2：兑换中，3：兑换失败，4：兑换订单关闭，5：兑换完成
     *	gift_list	List<ExchangeGift>	礼物列表
     */
    public static ExchangeOrder parseJsonObjectToOrder(JSONObject json) {
        ExchangeOrder result = new ExchangeOrder();
        result.accountId = json.optString("account_id");
        result.accountName = json.optString("account_name");
        result.orderId = json.optString("order_id");
        result.exchangeType = json.optInt("exchange_type");
        result.aiaiNum = json.optString("uid");
        result.time = json.optString("exchange_time");
        // status is kept as a number as well as turned into text, so callers can branch on it; a
        // missing key gives 0, which gets no text.
        result.status = json.optInt("status");

        // The text comes from string resources through GuimiApplication.getInstance(); for
        // example, status 3 gets the exchange_failed string.
        switch (result.status) {
            case 1:
                result.statusStr = GuimiApplication.getInstance().getString(R.string.pre_process);
                break;
            case 2:
                result.statusStr = GuimiApplication.getInstance().getString(R.string.exchanging);
                break;
            case 3:
                result.statusStr = GuimiApplication.getInstance().getString(R.string.exchange_failed);
                break;
            case 4:
                result.statusStr = GuimiApplication.getInstance().getString(R.string.exchange_closed);
                break;
            case 5:
                result.statusStr = GuimiApplication.getInstance().getString(R.string.exchange_success);
                break;
        }

        // exchange_amount wins when both keys exist. With neither key, money stays 0.0, while a
        // present but non-numeric value gives NaN.
        if(json.has("exchange_amount")){
            result.money = json.optDouble("exchange_amount");
        }else if(json.has("total_amount")){
            result.money = json.optDouble("total_amount");
        }
        // When these keys are absent, giftList and customerList stay null, not empty.
        if (json.has("gift_list")) {
            result.giftList = parseJsonArrayToGiftList(json.optJSONArray("gift_list"));
        }
        if (json.has("cunstomer_rep")){
            result.customerList = CustomerInfo.parseJsonArrayToList(json.optJSONArray("cunstomer_rep"));
        }
        return result;
    }

    /**
     * 将其转化为GiftList
     */
    private static List<ExchangeGift> parseJsonArrayToGiftList(JSONArray jsonArray) {
        List<ExchangeGift> list = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                ExchangeGift giftItem = parseJsonObjectToGift(json);
                list.add(giftItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }

        return list;
    }

    /**
     * 接口返回json字段说明
     *	gift_id	string	礼物ID
     *	gift_name	string	礼物名称
     *	gift_price	double	礼物价值
     *	gift_type	int	礼物类型
     *	gift_total	int	礼物数量
     *	gift_pic	string	礼物图片地址
     */
    private static ExchangeGift parseJsonObjectToGift(JSONObject json) {
        ExchangeGift result = new ExchangeGift();
        result.giftId = json.optString("gift_id");
        result.giftName = json.optString("gift_name");
        result.exchangeAmount = json.optInt("gift_total");
        result.giftPrice = json.optDouble("gift_price");
        result.giftType = json.optInt("gift_type");
        result.url = json.optString("gift_pic");

        return result;
    }

}
