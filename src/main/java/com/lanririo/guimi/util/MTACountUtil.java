/*
 * Sends named custom analytics events through StatService, with each call packing its arguments
 * into a fresh Properties bag of string keys and values. The event names and property keys are
 * fixed per method, so changing them changes how the analytics backend groups the data. Properties
 * is a Hashtable and rejects null values, so every string passed to setProperty must be non-null.
 */
package com.lanririo.guimi.util;

import android.content.Context;

import com.tencent.stat.StatService;

import java.util.Properties;

public class MTACountUtil {

    public static void trackThemeListEnter(Context context, String name) {
        Properties properties = new Properties();
        properties.setProperty("title",  name);
        StatService.trackCustomKVEvent(context, "theme_list_enter_click", properties);
    }

    public static void trackToplistTable(Context context, String from, String toProvince) {
        Properties properties = new Properties();
        // The two parts are joined with no separator, so from "A" and toProvince "B" give the
        // value "AB".
        properties.setProperty("name",  from + toProvince);
        StatService.trackCustomKVEvent(context, "toplist_table", properties);
    }

    public static void trackAdsClick(Context context, String desc) {
        Properties properties = new Properties();
        // Falls back to the literal "no description" whenever StringUtils.isNotEmpty reports false
        // for desc.
        properties.setProperty("description", !StringUtils.isNotEmpty(desc) ? "no description" : desc);
        StatService.trackCustomKVEvent(context, "ads_click", properties);
    }

    public static void trackGlobalMsgClick(Context context) {
        Properties properties = new Properties();
        // The event carries no properties; only its name and its count are recorded.
        StatService.trackCustomKVEvent(context, "global_msg_click", properties);
    }

    public static void trackSendGift(Context context, String name, String result) {
        Properties properties = new Properties();
        properties.setProperty("gift_name", name);
        properties.setProperty("result", result);
        StatService.trackCustomKVEvent(context, "send_gift", properties);
    }

    /**
     * One event records the whole recharge flow: where it started, the payment method, and the
     * results of order creation and of payment.
     */
    public static void trackRecharge(Context context, String source, String payWay, String createOrderResult, String payResult) {
        Properties properties = new Properties();
        properties.setProperty("source", source);
        properties.setProperty("pay_way", payWay);
        properties.setProperty("create_order_result", createOrderResult);
        properties.setProperty("pay_result", payResult);
        StatService.trackCustomKVEvent(context, "recharge", properties);
    }

    public static void trackExcharge(Context context, String result) {
        Properties properties = new Properties();
        properties.setProperty("result", result);
        StatService.trackCustomKVEvent(context, "excharge", properties);
    }

    public static void trackReadSystemMsg(Context context, String msgId, String msgContent) {
        Properties properties = new Properties();
        properties.setProperty("msg_id", msgId);
        properties.setProperty("msg_content", msgContent);
        StatService.trackCustomKVEvent(context, "read_system_msg", properties);
    }

    public static void trackUploadSignatureAudio(Context context, String result) {
        Properties properties = new Properties();
        properties.setProperty("result", result);
        StatService.trackCustomKVEvent(context, "upload_signature_audio", properties);
    }

    public static void trackRegister(Context context, String thirdparty, String result) {
        Properties properties = new Properties();
        // The time is taken from DateUtils.formatNow when the event is sent, not supplied by the
        // caller.
        properties.setProperty("register_time", DateUtils.formatNow(false));
        properties.setProperty("register_result", result);
        properties.setProperty("register_source", thirdparty);
        StatService.trackCustomKVEvent(context, "register", properties);
    }

}
