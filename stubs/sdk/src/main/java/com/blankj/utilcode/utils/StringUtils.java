// Stand-in for blankj's utilcode 1.x (com.blankj.utilcode.utils): string checks.
package com.blankj.utilcode.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
