/*
 * Process-wide switch that LongConnectionManager.onError reads; stack traces are printed only
 * while it is true.
 */
package com.garvatix.forever.connect;

public class Define {
    /**
     * 调试模式
     */
    public static boolean debug = false;
}
