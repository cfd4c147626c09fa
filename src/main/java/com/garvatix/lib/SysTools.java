/*
 * Exposes native genPwdJni and loads library garvatix-jni when the class initializes.
 */
package com.garvatix.lib;

public class SysTools {
    /**
     * 生成密钥
     */
    public native static String genPwdJni(String url);

    static {
        System.loadLibrary("garvatix-jni");
    }
}
