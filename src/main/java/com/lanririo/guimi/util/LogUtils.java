/*
 * Tag-and-message log entry points whose bodies are empty, so calls to them have no effect.
 */
package com.lanririo.guimi.util;

public class LogUtils {
    public static void info(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void warn(String tag, String msg) {
    }
}
