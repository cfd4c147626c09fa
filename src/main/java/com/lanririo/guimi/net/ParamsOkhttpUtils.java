/*
 * Builds the JSON string each request sends as its data field. Common parameters are merged into
 * the caller's sorted map and each value is written to a JSON object. The values are also
 * concatenated in key order and hashed with MD5 into an extra tk entry. The comment-send variant
 * replaces one chosen key with a JSON array and signs that key with a separate integer list.
 */
package com.lanririo.guimi.net;

import android.text.TextUtils;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.math.MD5;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParamsOkhttpUtils {

    public static final String PLATFORM_ANDROID = "2";

    public static String genParams(TreeMap<String, String> paramsMap) {
        ParamsUtils.putCommonParams(GuimiApplication.getInstance(), paramsMap);
        // The account's access token is added only if the map has no token and the stored token is
        // non-empty; a token from the caller wins.
        if (!TextUtils.isEmpty(AccountHandler.getInstance().getAccessToken()) && paramsMap.get("token") == null) {
            paramsMap.put("token", AccountHandler.getInstance().getAccessToken());
        }
        StringBuffer tokenStr = new StringBuffer();
        JSONObject paramsNew = new JSONObject();
        try {
            for (Map.Entry<String, String> itor : paramsMap.entrySet()) {
                // Trimming and null-to-empty apply to the signature only, while the JSON gets the
                // untrimmed value. For example, values x and y under keys a and b sign the string
                // xy.
                tokenStr.append(itor.getValue() == null ? "" : itor.getValue().trim());
                paramsNew.put(itor.getKey(), itor.getValue());
            }
            String tk = MD5.md5(tokenStr.toString());
            paramsNew.put("tk", tk);
        } catch (JSONException e) {
            LogUtils.warn("ParamsUtils", "构造参数错误");
        }
        return paramsNew.toString();
    }

    public static String genParamsForDIDICommentSend(TreeMap<String, String> paramsMap,String arrayKey, List<Integer> list,JSONArray labelIds) {
        ParamsUtils.putCommonParams(GuimiApplication.getInstance(), paramsMap);
        StringBuffer tokenStr = new StringBuffer();
        JSONObject paramsNew = new JSONObject();
        try {
            for (Map.Entry<String, String> itor : paramsMap.entrySet()) {
                if(itor.getKey().equals(arrayKey)){
                    paramsNew.put(itor.getKey(), labelIds);
                    // For list [3, 12] the signature gains 312. The JSON holds labelIds, not list,
                    // so the two are independent inputs.
                    for (Integer value : list) {
                        Object value2 = value== null? "" : value;
                        tokenStr.append( value2);
                    }
                }else {
                    tokenStr.append(itor.getValue() == null ? "" : itor.getValue().trim());
                    paramsNew.put(itor.getKey(), itor.getValue());
                }

            }
            String tk = MD5.md5(tokenStr.toString());
            paramsNew.put("tk", tk);
        } catch (JSONException e) {

        }
        return paramsNew.toString();
    }


}
