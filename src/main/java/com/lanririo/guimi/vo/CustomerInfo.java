/*
 * Parses user entries carrying uid and nick_name from a JSON array into CustomerInfo objects.
 */
package com.lanririo.guimi.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerInfo implements Serializable {
    public String aiaiNum;
    public String nickName;

    public static List<CustomerInfo> parseJsonArrayToList(JSONArray jsonArray) {
        List<CustomerInfo> list = new ArrayList<>();
        // Any failure, including a null array or a non-object element, drops partial results and
        // returns an empty list.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                list.add(parseJsonObjectToInfo(jsonObject));
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

    public static CustomerInfo parseJsonObjectToInfo(JSONObject jsonObject) {
        CustomerInfo info = new CustomerInfo();
        // A null object still yields an info, with both fields null, rather than null.
        if (jsonObject != null) {
            info.aiaiNum = jsonObject.optString("uid");
            info.nickName = jsonObject.optString("nick_name");
        }
        return info;
    }
}
