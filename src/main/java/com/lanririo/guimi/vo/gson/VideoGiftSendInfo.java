/*
 * Stores one gift-sending record and builds it from org.json objects by handing their text to
 * Gson, singly or for a whole JSONArray. paserJsonArray calls parseJson once per element, and
 * getAvartarUrl turns the stored pic_id into a picture URL.
 */
package com.lanririo.guimi.vo.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoGiftSendInfo {

    private String gift_id;
    private String gift_total;
    private String from_aiai_num;
    private String create_time;
    private String gift_name;
    private String pic_id;
    private String nick_name;
    private String signature;
    private int is_vip;
    private int user_type;

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_total() {
        return gift_total;
    }

    public void setGift_total(String gift_total) {
        this.gift_total = gift_total;
    }

    public String getFrom_aiai_num() {
        return from_aiai_num;
    }

    public void setFrom_aiai_num(String from_aiai_num) {
        this.from_aiai_num = from_aiai_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getPic_id() {
        return pic_id;
    }

    public void setPic_id(String pic_id) {
        this.pic_id = pic_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    /**
     * Converts the JSONObject back to text and lets a fresh Gson map keys onto fields of the same
     * name. Keys with no matching field are ignored, and missing keys leave nulls or zeros. A null
     * argument throws NullPointerException.
     */
    public static VideoGiftSendInfo parseJson(JSONObject jsonObject) {
        Gson gson = new Gson();
        return gson.fromJson(jsonObject.toString(), VideoGiftSendInfo.class);
    }

    public static List<VideoGiftSendInfo> paserJsonArray(JSONArray jsonArray) {
        List<VideoGiftSendInfo> datas = new ArrayList<VideoGiftSendInfo>();
        // An entry that is not a JSON object makes getJSONObject throw JSONException; that entry
        // is logged and skipped. The list can therefore be shorter than the array: three items
        // with one plain number among them give two results, and an empty array gives an empty
        // list.
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            try {
                VideoGiftSendInfo menshisijiasj = parseJson(jsonArray.getJSONObject(i));
                datas.add(menshisijiasj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return datas;
    }

    /**
     * Returns "" when pic_id is null or empty. Otherwise it appends pic_id directly to
     * Define.downloadPicPathUrl, adding no separator, then passes the result through
     * ParamsUtils.appendCommonQuery.
     */
    public String getAvartarUrl() {
        String url = "";
        if (!TextUtils.isEmpty(this.pic_id)) {
            url = Define.downloadPicPathUrl + this.pic_id;
            url = ParamsUtils.appendCommonQuery(url);
        }
        return url;
    }



}
