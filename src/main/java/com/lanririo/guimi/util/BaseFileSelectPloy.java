/*
 * Decides whether the picker may offer a file: its duration and its size must both be above zero.
 */
package com.lanririo.guimi.util;

/**
 * What the file picker lets the user choose: by default any file that has content.
 */
public class BaseFileSelectPloy {

	public static boolean isSelectable(long duration, long size) {
		return size > 0 && duration > 0;
	}
}
