/*
 * Holds one shared index for the whole process. The nested holder class creates the single
 * instance when getInstance first loads it, and the private constructor stops others being made.
 */
package com.lanririo.guimi.util;

public class VideoPreviewUtils {
	private int index = 0;
	private String label = "";

	private VideoPreviewUtils() {

	}

	public static VideoPreviewUtils getInstance() {
		return VideoPreviewUtils.VideoPreviewUtilsHolder.INSTANCE;
	}

	private static class VideoPreviewUtilsHolder {
		private static VideoPreviewUtils INSTANCE = new VideoPreviewUtils();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
