/*
 * Declares an empty class with no fields, methods or declared supertype.
 */
package com.lanririo.guimi.vo.sm;

public class SmAdvertiseInfo {
}
