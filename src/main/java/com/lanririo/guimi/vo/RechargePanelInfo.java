/*
 * Describes one recharge option on the recharge panel, parsed from server JSON and passed between
 * Android components as a Parcelable. parseJsonResult maps each array element through
 * parseJsonObject; both are instance methods that build fresh objects and leave the receiver
 * untouched. The Parcel constructor and writeToParcel must move the fields in the same order.
 */
package com.lanririo.guimi.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值面板
 */
public class RechargePanelInfo implements Parcelable {
    public int normalAiaiCoins;//普通礼爱币
    public int extAiaiCoins;//额外礼爱币
    public int totalAiaiCoins;//总礼爱币
    public int money;//金额
    public int eventTag;//活动标签id
    public String title;//活动标签标题
    public String amount;//显示的金额
    public String experience;//额外赠送的经验值
    public String gameCoin;//额外赠送的游戏币

    public RechargePanelInfo() {
        // experience starts as "0" so that a panel whose JSON lacks exp still holds 0 rather than
        // null. parseJsonObject only assigns it when the key exists.
        experience = "0";
    }

    public List<RechargePanelInfo> parseJsonResult(JSONArray jsonArray) {
        List<RechargePanelInfo> list = new ArrayList<RechargePanelInfo>();
        // A null array gives an empty list.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    list.add(parseJsonObject(jsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    list = new ArrayList<RechargePanelInfo>();
                }
            }
        }
        return list;
    }

    public RechargePanelInfo parseJsonObject(JSONObject jsonObject) {
        RechargePanelInfo info = new RechargePanelInfo();
        // optInt and optString turn missing keys into 0 and an empty string.
        info.normalAiaiCoins = jsonObject.optInt("normal_coin");
        info.extAiaiCoins = jsonObject.optInt("ext_coin");
        info.totalAiaiCoins = jsonObject.optInt("total_coin");
        info.money = jsonObject.optInt("rmb");
        info.eventTag = jsonObject.optInt("tag");
        info.title = jsonObject.optString("title");
        info.amount = jsonObject.optString("amount");
        info.gameCoin = jsonObject.optString("game_coin");
        if (jsonObject.has("exp")) {
            info.experience = jsonObject.optString("exp");
        }
        return info;
    }

    /**
     * Reads in writeToParcel's exact order, eventTag before money. Swapping the order on only one
     * side would exchange those two values on the receiving end.
     */
    protected RechargePanelInfo(Parcel in) {
        normalAiaiCoins = in.readInt();
        extAiaiCoins = in.readInt();
        totalAiaiCoins = in.readInt();
        eventTag = in.readInt();
        money = in.readInt();
        title = in.readString();
        amount = in.readString();
        experience = in.readString();
        gameCoin = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(normalAiaiCoins);
        dest.writeInt(extAiaiCoins);
        dest.writeInt(totalAiaiCoins);
        dest.writeInt(eventTag);
        dest.writeInt(money);
        dest.writeString(title);
        dest.writeString(amount);
        dest.writeString(experience);
        dest.writeString(gameCoin);
    }

    /**
     * Parcelable requires this to rebuild instances from a Parcel through the protected
     * constructor.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<RechargePanelInfo> CREATOR = new Parcelable.Creator<RechargePanelInfo>() {
        @Override
        public RechargePanelInfo createFromParcel(Parcel in) {
            return new RechargePanelInfo(in);
        }

        @Override
        public RechargePanelInfo[] newArray(int size) {
            return new RechargePanelInfo[size];
        }
    };
}
