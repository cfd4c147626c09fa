/*
 * Maps the server's exchange-account JSON to an object holding the account ID, the account name, a
 * record id and a default flag, and passes it between components as a Parcelable. fromJsonArray
 * runs fromJson over each array element. The Parcel form writes accountId and then accountName,
 * and the Parcel constructor reads them back in the same order.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeAccountInfo implements Parcelable{
    public String accountId;// 账号ID
    public String accountName;// 账号名字

    public int id;
    public int isDefault;

    /**
     * 接口使用
     */
    public static ExchangeAccountInfo fromJson(JSONObject json) throws JSONException {
        ExchangeAccountInfo accountInfo = new ExchangeAccountInfo();
        accountInfo.accountId = json.optString("account_id");
        accountInfo.accountName = json.optString("account_name");
        accountInfo.id = json.optInt("id");
        accountInfo.isDefault = json.optInt("is_default");
        return accountInfo;
    }

    /**
     * 接口使用
     */
    public static List<ExchangeAccountInfo> fromJsonArray(JSONArray jsonArray) {
        List<ExchangeAccountInfo> list = new ArrayList<>();
        // A null array gives an empty list.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject json = jsonArray.getJSONObject(i);
                    ExchangeAccountInfo accountInfo = fromJson(json);
                    list.add(accountInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                    list = new ArrayList<>();
                }
            }
        }

        return list;
    }

    public static final Creator<ExchangeAccountInfo> CREATOR = new Creator<ExchangeAccountInfo>() {
        @Override
        public ExchangeAccountInfo createFromParcel(Parcel in) {
            return new ExchangeAccountInfo(in);
        }

        @Override
        public ExchangeAccountInfo[] newArray(int size) {
            return new ExchangeAccountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(accountName);
    }

    public ExchangeAccountInfo() {
    }

    protected ExchangeAccountInfo(Parcel in) {
        accountId = in.readString();
        accountName = in.readString();
    }
}
