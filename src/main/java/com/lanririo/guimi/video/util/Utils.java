/*
 * Static helpers: Android API-level checks against Build.VERSION.SDK_INT, a comparator for camera
 * sizes, and a read of a camera's supported preview sizes.
 */
package com.lanririo.guimi.video.util;

import android.hardware.Camera;
import android.os.Build;

import java.util.Comparator;
import java.util.List;

public class Utils {
    private Utils() {
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasHoneycombMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static class ResolutionComparator implements Comparator<Object> {

        @Override
        public int compare(Object o1, Object o2) {
            // Both arguments must be Camera.Size, or the cast throws ClassCastException.
            return compareSizes((Camera.Size) o1, (Camera.Size) o2);
        }

        /**
         * Orders by height, then width: 1280x720 comes before 640x1080 since 720 < 1080, and equal
         * heights compare widths.
         */
        public int compareSizes(Camera.Size s1, Camera.Size s2) {
            if (s1.height != s2.height) {
                return s1.height - s2.height;
            } else {
                return s1.width - s2.width;
            }
        }
    }

    public static List<Camera.Size> getSupportedPreviewSizes2(final Camera cam) {
        return cam.getParameters().getSupportedPreviewSizes();
    }
}
