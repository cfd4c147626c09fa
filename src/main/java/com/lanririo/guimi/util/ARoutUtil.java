/*
 * Builds an ARouter postcard for a path and sends it, after turning each map entry into the typed
 * extra that its runtime class matches.
 */
package com.lanririo.guimi.util;

import android.os.Parcelable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;
import java.util.Map;

/**
 * Opens the screens of the route table ("/sm/...", "/ly/...") by path, with the extras given as
 * name and value.
 */
public class ARoutUtil {

    public static void navigate(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    public static void navigate(String path, Map<String, Object> params) {
        navigateWithParams(path, params);
    }

    public static void navigateWithParams(String path, Map<String, Object> params) {
        Postcard postcard = ARouter.getInstance().build(path);
        // params must not be null, since its entries are read at once.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Order matters: String and the boxed numbers are also Serializable and must match
            // their own branches first, and Parcelable is tested before Serializable for classes
            // that implement both.
            if (value instanceof String) {
                postcard.withString(key, (String) value);
            } else if (value instanceof Integer) {
                postcard.withInt(key, (Integer) value);
            } else if (value instanceof Long) {
                postcard.withLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                postcard.withBoolean(key, (Boolean) value);
            } else if (value instanceof Double) {
                postcard.withDouble(key, (Double) value);
            } else if (value instanceof Float) {
                postcard.withFloat(key, (Float) value);
            } else if (value instanceof Parcelable) {
                postcard.withParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                postcard.withSerializable(key, (Serializable) value);
            } else {
                // Values that match none of the above, and null values, go to withObject.
                postcard.withObject(key, value);
            }
        }
        postcard.navigation();
    }
}
