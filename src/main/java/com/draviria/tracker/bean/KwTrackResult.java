/*
 * Tracking outcome for one frame: a return code, a face count and the per-face landmark results.
 * Image orientation and camera facing are set after construction. isTrackedFace requires both a
 * success code and at least one face.
 */
package com.draviria.tracker.bean;

import com.draviria.tracker.KwFaceTracker;

/**
 * 一帧的跟踪结果：返回码、人脸数和每张脸的结果
 */
public class KwTrackResult {
    /**
     * A shared empty result with the no-face code and a zero-length face array.
     */
    public static final KwTrackResult NO_TRACK_RESULT = new KwTrackResult(KwFaceTracker.KW_E_NO_DETECT_FACE);

    private int retCode;
    private final int faceCount;
    private final result_68_t[] faceTrackArrs;
    private int imageOrientation;
    private boolean frontCamera;

    public KwTrackResult(int retCode) {
        // Uses an empty array instead of null, so loops over getFaceTrackArrs simply run zero
        // times.
        this(retCode, 0, new result_68_t[0]);
    }

    public KwTrackResult(int retCode, int faceCount, result_68_t[] faceTrackArrs) {
        this.retCode = retCode;
        // faceCount is stored as given and is not checked against the array length.
        this.faceCount = faceCount;
        this.faceTrackArrs = faceTrackArrs;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public result_68_t[] getFaceTrackArrs() {
        return faceTrackArrs;
    }

    /**
     * Example: retCode KW_OK with faceCount 0 still returns false.
     */
    public boolean isTrackedFace() {
        return retCode == KwFaceTracker.KW_OK && faceCount > 0;
    }

    public int getImageOrientation() {
        return imageOrientation;
    }

    public void setImageOrientation(int imageOrientation) {
        this.imageOrientation = imageOrientation;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }
}
