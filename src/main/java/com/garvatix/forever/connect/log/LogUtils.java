/*
 * Writes debug lines to Logcat only while Define.debug is set, and adds the calling class, method,
 * file and line taken from the current stack.
 */
package com.garvatix.forever.connect.log;

import android.text.TextUtils;
import android.util.Log;

import com.garvatix.forever.connect.Define;

public class LogUtils {
    public static void logDebug(String tag, String msg) {
        if (Define.debug) {
            Log.d(tag, appendCallerInfo(msg));
        }
    }


    private static String appendCallerInfo(String content) {
        // Frame 0 is appendCallerInfo, 1 is logDebug and 2 is logDebug's caller; with fewer than
        // three frames the text is returned unchanged.
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        if (stackTrace != null && stackTrace.length >= 3) {
            StackTraceElement traceElement = stackTrace[2];
            StringBuilder infoBuilder = new StringBuilder();
            infoBuilder.append(content).append("\n")
                    .append("[")
                    .append(getSimpleClassName(traceElement.getClassName()))
                    .append(".")
                    .append(traceElement.getMethodName())
                    .append("]")
                    .append("(")
                    .append(traceElement.getFileName())
                    .append(":")
                    .append(traceElement.getLineNumber())
                    .append(")");
            content = infoBuilder.toString();
        }
        return content;
    }

    private static String getSimpleClassName(String fullClassName) {
        if (!TextUtils.isEmpty(fullClassName)) {
            // "com.garvatix.forever.connect.XMPPConnection" becomes "XMPPConnection"; a nested
            // class keeps its "$" part, and a name that is empty or has no dot comes back
            // unchanged.
            int lastIndex = fullClassName.lastIndexOf(".");
            if (lastIndex > -1) {
                fullClassName = fullClassName.substring(lastIndex + 1);
            }
        }
        return fullClassName;
    }
}
