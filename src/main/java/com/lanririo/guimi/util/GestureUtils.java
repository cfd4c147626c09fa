/*
 * Empty class with no members or behavior.
 */
package com.lanririo.guimi.util;

public class GestureUtils {
}
