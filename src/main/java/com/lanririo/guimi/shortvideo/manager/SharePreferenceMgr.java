/*
 * Reads the camera beauty settings through PrefUtils, each getter returning the stored value or a
 * fixed default when the key was never written. The single shared instance has no fields, so every
 * call goes to PrefUtils again.
 */
package com.lanririo.guimi.shortvideo.manager;

import com.lanririo.guimi.util.PrefUtils;

/**
 * The beauty settings the user chose for the camera, kept in the preferences (0 to 100; the
 * defaults give a light effect).
 */
public class SharePreferenceMgr {
    private static final SharePreferenceMgr instance = new SharePreferenceMgr();

    public static SharePreferenceMgr getInstance() {
        return instance;
    }

    /**
     * With nothing stored, whitening, dermabrasion and saturation start at 50, and pink, big eye
     * and thin face start at 30.
     */
    public int getWhiteProgress() {
        return PrefUtils.getInt("beauty_white_progress", 50);
    }

    public int getDermabrasionProgress() {
        return PrefUtils.getInt("beauty_dermabrasion_progress", 50);
    }

    public int getSaturatedProgress() {
        return PrefUtils.getInt("beauty_saturated_progress", 50);
    }

    public int getPinkProgress() {
        return PrefUtils.getInt("beauty_pink_progress", 30);
    }

    public int getBigEyeScaleProgress() {
        return PrefUtils.getInt("beauty_big_eye_progress", 30);
    }

    public int getThinFaceScaleProgress() {
        return PrefUtils.getInt("beauty_thin_face_progress", 30);
    }

    /**
     * Both switches default to on, so the effects apply until the user turns them off.
     */
    public boolean isBeauty2Enabled() {
        return PrefUtils.getBoolean("beauty2_enabled", true);
    }

    public boolean isBeautyFaceEnabled() {
        return PrefUtils.getBoolean("beauty_face_enabled", true);
    }
}
