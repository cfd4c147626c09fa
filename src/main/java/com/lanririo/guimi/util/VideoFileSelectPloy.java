/*
 * Checks a chosen video against the base file rules, then against a size cap and a length cap,
 * showing a toast for the first cap it breaks.
 */
package com.lanririo.guimi.util;

import com.lanririo.guimi.GuimiApplication;

public class VideoFileSelectPloy extends BaseFileSelectPloy {

	public static boolean isValidVideo(long duration, long size){
		if (size > 104857600) {
			ToastUtil.showToast(GuimiApplication.getInstance(), "该视频文件过大！");
		} else if (duration > 2 * 60 * 1000) {
			ToastUtil.showToast(GuimiApplication.getInstance(), "视频文件时间过长！");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * A video is chosen when it has content and keeps within the size and length limits.
	 */
	public static boolean isSelectable(long duration, long size) {
		// The base check runs first, so when it fails no toast is shown.
		return BaseFileSelectPloy.isSelectable(duration, size) && isValidVideo(duration, size);
	}

	
}
