/*
 * Splits the raw answer on semicolons and keeps the text inside the braces for two keys. An empty
 * answer leaves both fields null.
 */
package com.lanririo.guimi.vo;

import android.text.TextUtils;

/**
 * Alipay's answer to a payment, "resultStatus={9000};result={...};memo={...}", taken apart (the memo is not kept).
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested first because a part starting with "resultStatus" also starts
            // with "result".
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            }
        }
    }

    private static String value(String content, String key) {
        String prefix = key + "={";
        // Takes the text between "key={" and the last closing brace, so "result={ok}" gives "ok".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
