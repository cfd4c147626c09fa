/*
 * Declares an EmojiUtil class that has no fields or methods.
 */
package com.lanririo.guimi.util;

public class EmojiUtil {

}
