/*
 * Reads an int or a string from a JSONObject and falls back to the given default when getInt or
 * getString throws, for example on a missing key; the exception's stack trace is printed.
 */
package com.lanririo.guimi.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static Integer optInteger(JSONObject jsonObject, String key, int defaultValue) {
        Integer value = defaultValue;
        try {
            value = jsonObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }


    public static String optString(JSONObject jsonObject, String key, String defaultValue) {
        String value = defaultValue;
        try {
            value = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }
}
