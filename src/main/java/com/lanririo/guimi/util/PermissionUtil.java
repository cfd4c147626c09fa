/*
 * hasFlag returns true only when every bit set in flags is also set in flag.
 */
package com.lanririo.guimi.util;

public class PermissionUtil {

    public static boolean hasFlag(int flags, int flag) {
    	return (flags & flag) == flags;
    }
}
