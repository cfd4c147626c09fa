/*
 * Offers null-tolerant string checks. The validators match the whole string with a regular
 * expression and treat null as invalid; getTextLength gives 0 for null.
 */
package com.lanririo.guimi.util;

/**
 * 字符串工具: empty checks and the checks of what the user types (account, password, search).
 */
public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    public static boolean isEmpty(String str) {
        return !isNotEmpty(str);
    }

    /**
     * Holds something: not empty, not blank and not the text "null".
     */
    public static boolean isMeaningful(String str) {
        // The text is trimmed first, so "  NULL " counts as holding nothing.
        return str != null && str.trim().length() > 0 && !"null".equalsIgnoreCase(str.trim());
    }

    /**
     * 账号: an 11-digit phone number, an aiai number (digits) or an e-mail address.
     */
    public static boolean isValidAccount(String account) {
        if (isEmpty(account)) {
            return false;
        }
        // Either 5 to 11 digits only, e.g. 12345, or an address with at least one dot in the
        // domain after the @.
        return account.matches("[0-9]{5,11}") || account.matches("[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
    }

    /**
     * 密码: 6 to 16 letters, digits or underscores.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9_]{6,16}");
    }

    /**
     * 搜索: letters, digits and Chinese only, at most 30 characters.
     */
    public static boolean isValidInput(String input) {
        return input != null && input.matches("[A-Za-z0-9\\u4e00-\\u9fa5]{0,30}");
    }

    /**
     * Display length: a Chinese (or other non-ASCII) character counts 2, any other 1.
     */
    public static int getTextLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Counts UTF-16 units, so "ab中" gives 4.
            length += text.charAt(i) > 0x7f ? 2 : 1;
        }
        return length;
    }
}
