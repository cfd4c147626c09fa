/*
 * Stateless helper that chooses a camera size for recording into a view of a given width and
 * height.
 */
package com.lanririo.guimi.media.util;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the camera's video size for a view.
 */
public class CameraHelper {

    /**
     * Of the video sizes (or, when the camera gives none, the preview sizes) the one whose shape
     * is closest to w x h, and of those the one nearest to h in height; null when there are none.
     */
    public static Camera.Size getOptimalVideoSize(List<Camera.Size> supportedVideoSizes,
                                                  List<Camera.Size> previewSizes, int w, int h) {
        final double aspectTolerance = 0.1;
        double targetRatio = (double) w / h;
        // Any video size list, even an empty one, wins over previewSizes, and an empty or null
        // list gives null.
        List<Camera.Size> sizes = supportedVideoSizes != null ? supportedVideoSizes : previewSizes;
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // A size counts only if its ratio is within 0.1 of w/h and previewSizes also has it:
            // for 1280x720, both 1920x1080 and 1280x720 pass (1.78) but 640x480 (1.33) does not,
            // and 1280x720 wins at height distance 0.
            if (Math.abs(ratio - targetRatio) > aspectTolerance || !previewSizes.contains(size)) {
                continue;
            }
            if (Math.abs(size.height - h) < bestDiff) {
                best = size;
                bestDiff = Math.abs(size.height - h);
            }
        }
        // This fallback runs when no size has the right shape: the ratio is ignored, and only
        // preview membership and height distance count. bestDiff is still Double.MAX_VALUE at this
        // point, and on a tie the earlier size wins.
        if (best == null) {
            for (Camera.Size size : sizes) {
                if (previewSizes.contains(size) && Math.abs(size.height - h) < bestDiff) {
                    best = size;
                    bestDiff = Math.abs(size.height - h);
                }
            }
        }
        return best;
    }
}
