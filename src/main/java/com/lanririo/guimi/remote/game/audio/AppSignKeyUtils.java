/*
 * Read once when the class loads; getBytes encodes with the platform default charset.
 */
package com.lanririo.guimi.remote.game.audio;

/**
 * The sign key of the Zego audio room app: a setting (system property guimi.zegoAppSign), no key
 * of its own.
 */
public class AppSignKeyUtils {
    public static final byte[] appSignKey = System.getProperty("guimi.zegoAppSign", "zego_app_sign").getBytes();
}
