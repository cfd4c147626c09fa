/*
 * Serializable recharge-order record built from server JSON. parseJsonArray turns an array into a
 * list by passing each element to parseJSONObject.
 */
package com.lanririo.guimi.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 冲值订单信息
 */
public class RechargeOrder implements Serializable {
    public String orderId;//订单id
    public String rechargeTime;//充值时间
    public double money;//金额
    public String status;
    public String statusStr;//充值状态


    public static List<RechargeOrder> parseJsonArray(JSONArray jsonArray) {
        List<RechargeOrder> list = new ArrayList<RechargeOrder>();
        // A null array gives an empty list, never null.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    list.add(parseJSONObject(jsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    list = new ArrayList<RechargeOrder>();
                }
            }
        }
        return list;
    }


    private static RechargeOrder parseJSONObject(JSONObject jsonObject) {
        RechargeOrder order = new RechargeOrder();
        order.orderId = jsonObject.optString("order_id");
        order.rechargeTime = jsonObject.optString("recharge_time");
        // optDouble yields NaN when rmb is missing, and the string fields become empty strings.
        order.money = jsonObject.optDouble("rmb");
        order.status = jsonObject.optString("status");
        order.statusStr = jsonObject.optString("status_str");
        return order;
    }

}
