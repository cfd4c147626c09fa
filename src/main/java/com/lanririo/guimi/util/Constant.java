/*
 * Holds a single static flag that stays false until some code sets it.
 */
package com.lanririo.guimi.util;

public class Constant{
    public static boolean enabled = false;

}
