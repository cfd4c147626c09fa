/*
 * Builds signed request parameters for the API and supplies its base URL. Every build method first
 * adds the common client fields to the caller's TreeMap, then walks the map in key order,
 * concatenating trimmed values into a string whose MD5.md5 digest is stored as "tk". That digest
 * sits next to the fields in one JSON object, which is sent as the single "data" parameter. The
 * variants differ only in which entry is replaced by a JSON object or array, and which values are
 * signed in its place. The base URL and app id come from application meta-data, with fixed
 * fallbacks.
 */
package com.lanririo.guimi.util.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.util.ChannelUtil;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.ReviewUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.math.MD5;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamsUtils {

    /**
     * Example: caller entries name=" Bo " and age="3" contribute "3" then "Bo", because TreeMap
     * orders age before name; null values add nothing to the signature, and JSONObject.put with
     * null leaves the key out of data, while non-null values are sent untrimmed.
     */
    public static RequestParams buildSignedParams(TreeMap<String, String> treeMap, Context context) {
        putCommonParams(context, treeMap);
        StringBuffer signStr = new StringBuffer();
        JSONObject data = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                signStr.append(entry.getValue() == null ? "" : entry.getValue().trim());
                data.put(entry.getKey(), entry.getValue());
                LogUtils.info("ParamsUtils", entry.getKey() + " = " + entry.getValue());
            }
            final String s = MD5.md5(signStr.toString());
            data.put("tk", s);
            LogUtils.info("ParamsUtils", " tk= " + s);
        } catch (JSONException e) {
            // Only logged; data keeps the entries added so far, without tk, and is still returned.
            LogUtils.warn("ParamsUtils", "构造参数错误");
        }
        RequestParams params = new RequestParams();
        params.put("data", data);
        LogUtils.info("ParamsUtils", "Request Uri data:" + data.toString());
        return params;
    }

    public static RequestParams buildParamsWithObject(TreeMap<String, String> treeMap, String flag, TreeMap<String, String> secTreeMap, JSONObject jsonObject, Context context) {
        putCommonParams(context, treeMap);
        StringBuffer signStr = new StringBuffer();
        JSONObject data = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                // The entry whose key equals flag is sent as jsonObject, and the values of
                // secTreeMap, in its key order, are signed in place of the entry's own value.
                if (entry.getKey().equals(flag)) {
                    data.put(entry.getKey(), jsonObject);
                    for (Map.Entry<String, String> secEntry : secTreeMap.entrySet()) {
                        signStr.append(secEntry.getValue() == null ? "" : secEntry.getValue().trim());
                    }
                } else {
                    signStr.append(entry.getValue() == null ? "" : entry.getValue().trim());
                    data.put(entry.getKey(), entry.getValue());
                    LogUtils.info("ParamsUtils", entry.getKey() + " = " + entry.getValue());
                }
            }
            final String s = MD5.md5(signStr.toString());
            data.put("tk", s);
            LogUtils.info("ParamsUtils", " tk= " + s);
        } catch (JSONException e) {
            LogUtils.warn("ParamsUtils", "构造参数错误");
        }
        RequestParams params = new RequestParams();
        params.put("data", data);
        LogUtils.info("ParamsUtils", "Request Uri data:" + data.toString());
        return params;
    }

    /**
     * 在URL基础上增加公共参数
     */
    public static String appendCommonQuery(String baseUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);

        // Appends the same common fields as putCommonParams, except that appid is always "1" and
        // no boot time is added; "?" starts the query only when baseUrl has none, otherwise "&"
        // continues it.
        if (!baseUrl.contains("?")) {
            sb.append("?");
            sb.append("ver").append("=").append("1.0");
        } else {
            sb.append("&");
            sb.append("ver").append("=").append("1.0");
        }
        sb.append("&").append("appid").append("=").append("1");
        sb.append("&").append("appver").append("=").append(Tools.getVersionCode(GuimiApplication.getInstance()));
        sb.append("&").append("platform").append("=").append("2");
        sb.append("&").append("clientid").append("=").append(GuimiApplication.getInstance().getDeviceUuid());
        sb.append("&").append("lang").append("=").append(Locale.getDefault().getLanguage());
        sb.append("&").append("channel").append("=").append(ChannelUtil.getChannel(GuimiApplication.getInstance()));
        return sb.toString();
    }

    public static RequestParams buildExchangeGiftParams(TreeMap<String, String> treeMap, Context context, List<TreeMap<String, String>> itemList, JSONArray jsonArray) {
        putCommonParams(context, treeMap);
        StringBuffer signStr = new StringBuffer();
        JSONObject data = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                // Here the match is on the entry's value "exchange_gift", not its key; that entry
                // is sent as jsonArray, and the signature takes every map in itemList, in list
                // order and each in key order.
                if (entry.getValue().equals("exchange_gift")) {
                    for (int i = 0; i < itemList.size(); i++) {
                        for (Map.Entry<String, String> secEntry : itemList.get(i).entrySet()) {
                            signStr.append(secEntry.getValue() == null ? "" : secEntry.getValue().trim());
                        }
                    }
                    data.put(entry.getKey(), jsonArray);
                } else {
                    signStr.append(entry.getValue() == null ? "" : entry.getValue().trim());
                    data.put(entry.getKey(), entry.getValue());
                }
                LogUtils.info("ParamsUtils", entry.getKey() + " = " + entry.getValue());
            }
            final String s = MD5.md5(signStr.toString());
            data.put("tk", s);


        } catch (JSONException e) {
            LogUtils.warn("ParamsUtils", "构造参数错误");
        }
        RequestParams params = new RequestParams();
        params.put("data", data);
        return params;
    }

    public static RequestParams buildArrayParams(TreeMap<String, String> treeMap, Context context, JSONArray jsonArray, List<String> list, String flag) {
        putCommonParams(context, treeMap);
        StringBuffer signStr = new StringBuffer();
        JSONObject data = new JSONObject();
        try {
            for (Map.Entry<String, String> treeMapEntry : treeMap.entrySet()) {
                // The entry whose value equals flag is stored under the key flag itself, not under
                // the entry's key, and the strings of list are signed as given, without trimming.
                if (treeMapEntry.getValue().equals(flag)) {
                    for (String str : list) {
                        signStr.append(str);
                    }
                    data.put(flag, jsonArray);

                } else {
                    signStr.append(treeMapEntry.getValue() == null ? "" : treeMapEntry.getValue().trim());
                    data.put(treeMapEntry.getKey(), treeMapEntry.getValue());
                }
            }
            final String s = MD5.md5(signStr.toString());
            data.put("tk", s);
        } catch (Exception exception) {


        }
        // Any exception in the loop is swallowed, so the data sent may lack tk or later fields.
        RequestParams params = new RequestParams();
        params.put("data", data);
        return params;
    }

    public static RequestParams buildParamsWithMap(TreeMap<String, String> treeMap, Context context, String flag, TreeMap<String, Integer> list, JSONObject jsonObject) {
        putCommonParams(context, treeMap);
        StringBuffer signStr = new StringBuffer();
        JSONObject data = new JSONObject();
        try {
            for (Map.Entry<String, String> treeMapEntry : treeMap.entrySet()) {
                // The Integer values of list are signed in key order as decimal text, e.g. {a=2,
                // b=10} adds "210"; jsonObject is stored under the key flag.
                if (treeMapEntry.getValue().equals(flag)) {
                    for (Map.Entry<String, Integer> entry : list.entrySet()) {
                        signStr.append(entry.getValue() == null ? "" : entry.getValue());
                    }
                    data.put(flag, jsonObject);
                } else {
                    signStr.append(treeMapEntry.getValue() == null ? "" : treeMapEntry.getValue().trim());
                    data.put(treeMapEntry.getKey(), treeMapEntry.getValue());
                }
                LogUtils.info("ParamsUtils", treeMapEntry.getKey() + " = " + treeMapEntry.getValue());
            }
            final String s = MD5.md5(signStr.toString());
            data.put("tk", s);
        } catch (JSONException e) {
            LogUtils.warn("ParamsUtils", "构造参数错误");
        }
        RequestParams params = new RequestParams();
        params.put("data", data);
        return params;
    }

    public static RequestParams buildMembersParams(TreeMap<String, String> treeMap, Context context, JSONArray jsonArray) {
        putCommonParams(context, treeMap);
        StringBuffer signStr = new StringBuffer();
        JSONObject data = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                // Matched by key "members"; each array element is cast to String and trimmed into
                // the signature in array order, and the entry's own value is not signed.
                if (entry.getKey().equals("members")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String member = (String) jsonArray.get(i);
                        signStr.append(member == null ? "" : member.trim());
                    }
                    data.put(entry.getKey(), jsonArray);
                } else {
                    signStr.append(entry.getValue() == null ? "" : entry.getValue().trim());
                    data.put(entry.getKey(), entry.getValue());
                }
                LogUtils.info("ParamsUtils", entry.getKey() + " = " + entry.getValue());
            }
            final String s = MD5.md5(signStr.toString());
            data.put("tk", s);
        } catch (JSONException e) {
            LogUtils.warn("ParamsUtils", "构造参数错误");
        }
        RequestParams params = new RequestParams();
        params.put("data", data);
        return params;
    }

    public static void putCommonParams(Context context, TreeMap<String, String> treeMap) {
        // Mutates the caller's map, overwriting any entries it already had under these keys;
        // whatever ReviewUtil.putBootTime puts into the map is signed and sent like the rest.
        treeMap.put("ver", "1.0");
        treeMap.put("appid", getAppId());
        treeMap.put("appver", "" + Tools.getVersionCode(context));
        treeMap.put("platform", "2");
        treeMap.put("clientid", GuimiApplication.getInstance().getDeviceUuid());
        treeMap.put("lang", Locale.getDefault().getLanguage());
        treeMap.put("channel", ChannelUtil.getChannel(GuimiApplication.getInstance()));
        ReviewUtil.putBootTime(treeMap);

    }


    /**
     * 获取app id
     */
    public static String getAppId() {
        // Default used when the lookup throws, for instance when the package has no meta-data; a
        // missing sm_app_id key yields the text "null" through String.valueOf.
        String appId = "1";
        Context context = GuimiApplication.getInstance();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appId = String.valueOf(appInfo.metaData.get("sm_app_id"));
        } catch (Exception e) {
        }
        return appId;
    }


    public static String getBaseUrl() {
        String releaseUrl = getReleaseUrl();
        // TextUtils.isEmpty treats both null and "" as empty, so a missing or unreadable meta-data
        // URL falls back to the fixed default.
        if (TextUtils.isEmpty(releaseUrl)) {
            return "http://api.service.example";
        } else {
            return releaseUrl;
        }
    }

    private static String getReleaseUrl() {
        String url = null;
        // Both sides are the same literal, so the meta-data value is always read.
        if ("release".equals("release")) {
            url = readMetaData("sm_release_url");
        }
        return url;
    }

    private static String readMetaData(String key) {
        Context context = GuimiApplication.getInstance();
        // Returned when the lookup fails or the value is not a String, since the cast failure is
        // caught; a missing key returns null instead.
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = (String) appInfo.metaData.get(key);
        } catch (Exception e) {
        }
        return value;
    }
}
