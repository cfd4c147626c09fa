/*
 * Chooses camera and encoder settings for video recording from the device model, brand, SDK level
 * and screen width. The preview resolution index drives both the encoding size pick and the
 * bitrate pick, which are indexes into the label tables here, and the listed models get fixed
 * values. Each choice is logged under the tag sss.
 */
package com.lanririo.guimi.util;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.os.Build;

import com.lanririo.guimi.GuimiApplication;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class VideoRecordUtils {
	/**
	 * Models listed here get a 720P preview index and a 720x1280 preview size, whatever their
	 * screen.
	 */
	public static final String[] DEVICE_MODELS = {"HUAWEI MT7-TL10", "OPPO A59s"};
	public static final String[] ASPECT_RATIOS = {"4:3", "16:9"};
	public static final String[] RESOLUTION_LABELS = {"120P", "240P", "360P", "480P", "720P", "960P", "1080P", "1200P"};
	public static final String[] VIDEO_SIZES = {"120x120", "160x120", "240x240", "320x240", "424x240", "352x352", "640x352", "360x360",
			"480x360", "640x360", "480x480", "640x480", "848x480", "544x544", "720x544", "720x720", "960x720", "1280x720", "1088x1088",
			"1440x1088"};
	public static final String[] BITRATES = {"500Kpbs", "800Kpbs", "1000Kpbs", "1200Kpbs", "1600Kpbs", "2000Kbps", "2500Kpbs"};


	/**
	 * 0,4:3
	 * 1,16:9
	 *
	 * @return
	 */
	public static int getPreviewRatioIndex() {
		int previewRatioIndex = 1;// MI 3、PE-UL00 使用 4:3，其余 16:9
		// Compares exact Build.MODEL strings, so other variants of these devices keep 16:9.
		if ("MI 3".equals(android.os.Build.MODEL) || "PE-UL00".equals(android.os.Build.MODEL)) {
			previewRatioIndex = 0;
		}
		LogUtils.info("sss", "VideoRecordUtils PreviewSize : " + ASPECT_RATIOS[previewRatioIndex]);
		return previewRatioIndex;
	}

	/**
	 * PREVIEW_SIZE
	 * 0、120P
	 * 1、240P
	 * 2、360p
	 * 3、480p
	 * 4、720p
	 * 5、960p
	 * 6、1080p
	 *
	 * @return
	 */
	public static int getPreviewResolutionIndex() {
		// 华为且系统低于 Android 5.0 时使用 720P
		int previewResIndex = 6;
		if (DeviceUtils.getBrand().equalsIgnoreCase("HUAWEI") && DeviceUtils.getSdkVersion() < 21) {
			previewResIndex = 4;
		}
		// A model in DEVICE_MODELS also gets 4 (720P) whatever its brand or SDK, and otherwise the
		// result stays 6 (1080P). The set is rebuilt on each call.
		Set<String> keySet = new HashSet<String>(Arrays.asList(DEVICE_MODELS));
		if (keySet.contains(android.os.Build.MODEL)) {
			previewResIndex = 4;
		}
		LogUtils.info("sss", "VideoRecordUtils PreviewSize : " + RESOLUTION_LABELS[previewResIndex]);
		return previewResIndex;
	}


	/**
	 * Index in VIDEO_SIZES of the size to encode: 1280x720 when the preview is 720P or more,
	 * else 848x480.
	 */
	public static int getEncodingSizeLevelIndex() {
		// Calls getPreviewResolutionIndex, which logs, so each call here writes a log line.
		return getPreviewResolutionIndex() >= 4 ? 17 : 12;
	}

	/**
	 * The encoded size, upright: {width, height}, e.g. {720, 1280}.
	 */
	public static int[] getEncodingSize() {
		String[] size = VIDEO_SIZES[getEncodingSizeLevelIndex()].split("x");
		// Swaps the split parts: "1280x720" splits to {1280, 720} and is returned as {720, 1280}.
		return new int[]{Integer.parseInt(size[1]), Integer.parseInt(size[0])};
	}

	/**
	 * Index in BITRATES: 2000Kbps for 720P and more, else 1200Kbps.
	 */
	public static int getEncodingBitrateLevelIndex() {
		return getPreviewResolutionIndex() >= 4 ? 5 : 3;
	}

	public static int getImageFormat() {
		return ImageFormat.NV21;
	}

	public static int getFrameRate() {
		return 5;
	}

	/**
	 * 相机采集分辨率
	 *
	 * @return cameraFrameSize[0] 宽 <br>
	 * cameraFrameSize[1] 高
	 */
	public static int[] getPreviewSize() {
		// Picked in order: listed models get 720x1280 and the two 4:3 models 720x960. Other
		// devices go by screen width: under 1080 gives 480x854 below SDK 21 and 720x1280 from 21
		// on, while 1080 or more, or an unknown screen size, gives 1080x1920.
		int[] previewResolution = new int[2];

		Set<String> keySet = new HashSet<String>(Arrays.asList(DEVICE_MODELS));
		if (keySet.contains(android.os.Build.MODEL)) {
			previewResolution[0] = 720;
			previewResolution[1] = 1280;

		} else if ("MI 3".equals(Build.MODEL) || "PE-UL00".equals(Build.MODEL)) {
			previewResolution[0] = 720;
			previewResolution[1] = 960;
		} else {
			Point screenSize = Tools.getScreenSize(GuimiApplication.getInstance());
			if (screenSize != null && screenSize.x < 1080) {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					previewResolution[0] = 480;
					previewResolution[1] = 854;
				} else {
					previewResolution[0] = 720;
					previewResolution[1] = 1280;
				}
			} else {
				previewResolution[0] = 1080;
				previewResolution[1] = 1920;
			}
		}
		LogUtils.info("sss", "VideoRecordUtils PreFrameOnSurfaceChanged : width=" + previewResolution[0] + ", height=" + previewResolution[1]);

		return previewResolution;
	}

	public static void logDeviceInfo() {
		LogUtils.info("sss", "VideoRecordUtils mobile : brand=" + DeviceUtils.getBrand());
		LogUtils.info("sss", "VideoRecordUtils mobile : device sdk =" + DeviceUtils.getSdkVersion());
		String model = android.os.Build.MODEL;
		LogUtils.info("sss", "VideoRecordUtils mobile : model =" + android.os.Build.MODEL);
		Point screenSize = Tools.getScreenSize(GuimiApplication.getInstance());
		LogUtils.info("sss", "VideoRecordUtils mobile : width =" + screenSize.x + ", height=" + screenSize.y);
	}
}
