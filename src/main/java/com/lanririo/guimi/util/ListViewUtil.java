/*
 * An empty class in the util package that declares no members.
 */
package com.lanririo.guimi.util;

public class ListViewUtil {
}
