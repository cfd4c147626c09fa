package com.lanririo.guimi.util;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A serializable name/value pair whose toString gives name=value; an empty name gives an empty
 * string, and an empty value gives name=.
 */
public class NameValue implements Serializable {

    private String name;

    private String value;

    @Override
    public String toString() {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String values = "";
        if (!TextUtils.isEmpty(value)) {
            values = "" + value;
        }
        return name+"="+values;
    }
}
