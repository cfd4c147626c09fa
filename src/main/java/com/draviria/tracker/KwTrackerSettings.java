/*
 * Holds the mutable settings the face tracker and its filters read: on/off switches, beauty
 * parameters, colour filter, distortion, sticker, watermark, blended image and camera state. The
 * two nested classes store beauty parameters, and each of their progress setters turns a 0–100
 * slider value into that parameter's range through the shared linear mapping progressToValue. Each
 * START/END constant pair gives the value at progress 0 and at progress 100. isNeedTrack combines
 * several of the switches to decide whether frames need face tracking. Most outer setters return
 * this so calls can be chained, and defaultDirection is static, so it is shared by every instance.
 */
package com.draviria.tracker;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.Log;

import com.draviria.tracker.bean.KwBlendImageSettings;
import com.draviria.tracker.bean.KwFilter;
import com.draviria.tracker.bean.KwWaterMarkSettings;
import com.draviria.tracker.bean.conf.StickerConfig;

/**
 * 美颜的临时配置
 *
 * 包括美颜等级，大眼，瘦脸等相关的配置
 */
public class KwTrackerSettings {

    /**
     * Each START is the value at progress 0 and each END the value at progress 100; START may be
     * larger than END, so the mapping can descend, as white does from 1.2 down to 0.6.
     */
    public static final float PINK_END = 0.5f;
    public static final float PINK_START = 0.0f;
    public static final float SATURATED_END = 0.9f;
    public static final float SATURATED_START = 0.0f;
    public static final float DERMABRASION_END = 0.0f;
    public static final float DERMABRASION_START = 1.2f;
    public static final float WHITE_END = 0.6f;
    public static final float WHITE_START = 1.2f;
    public static final float BIG_EYE_END = 0.15f;
    public static final float BIG_EYE_START = 0.0f;
    public static final float THIN_FACE_END = 0.95f;
    public static final float THIN_FACE_START = 0.99f;

    /**
     * Static and therefore shared by all instances; setDefaultDirection writes it through any
     * instance, and it stays -1 until then.
     */
    public static int defaultDirection = -1;

    /**
     * Whitening, dermabrasion, saturation and pink values. Fields are set either as raw values or
     * through the progress setters, which map 0–100 into the ranges noted beside each field.
     */
    public static class BeautySettings2 {
        private float white; // 美白 (1.2 -> 0.6)
        private float dermabrasion; // 磨皮(1.2 -> 0)
        private float saturated;    //饱和度 (0 - 0.9 ）
        private float pink;   // 施粉 （0 -> 0.5）

        public BeautySettings2() {

        }

        public BeautySettings2(float white, float dermabrasion, float saturated, float pink) {
            this.white = white;
            this.dermabrasion = dermabrasion;
            this.saturated = saturated;
            this.pink = pink;
        }

        public float getWhite() {
            return white;
        }

        public void setWhite(float white) {
            this.white = white;
        }

        public float getDermabrasion() {
            return dermabrasion;
        }

        public void setDermabrasion(float dermabrasion) {
            this.dermabrasion = dermabrasion;
        }

        public float getSaturated() {
            return saturated;
        }

        public void setSaturated(float saturated) {
            this.saturated = saturated;
        }

        public float getPink() {
            return pink;
        }

        public void setPink(float pink) {
            this.pink = pink;
        }

        @Override
        public String toString() {
            return String.format("white:%s,dermabrasion:%s,saturated:%s,pink:%s", white, dermabrasion, saturated, pink);
        }

        /**
         * white:[1.2,0.6] -> [0,100]
         *
         * @param progress
         */
        public void setWhiteProgress(int progress) {
            // Progress 50 gives (0.6 - 1.2) * 50 / 100 + 1.2 = 0.9, so more progress means a
            // smaller raw value.
            white = progressToValue(progress, WHITE_START, WHITE_END);
        }

        /**
         * dermabrasion:[1.2,0.0] -> [0,100]
         *
         * @param progress
         */
        public void setDermabrasionProgress(int progress) {
            // Progress 25 gives (0 - 1.2) * 25 / 100 + 1.2 = 0.9; progress 100 reaches 0.
            dermabrasion = progressToValue(progress, DERMABRASION_START, DERMABRASION_END);
        }

        /**
         * saturated:[0.0,0.9] -> [0,100]
         *
         * @param progress
         */
        public void setSaturatedProgress(int progress) {
            saturated = progressToValue(progress, SATURATED_START, SATURATED_END);
        }

        /**
         * pink:[0.0,0.5] -> [0,100]
         *
         * @param progress
         */
        public void setPinkProgress(int progress) {
            pink = progressToValue(progress, PINK_START, PINK_END);
        }

    }

    /**
     * Thin-face, big-eye and beauty-level values. The plain setters log the whole object after
     * each change, while the progress setters below do not log.
     */
    public static class BeautySettings {

        private float thinFaceScale; // 瘦脸   [0.99 , 0.95]
        private float bigEyeScale;  // 大眼  [0,0.15]
        private float beautyLevel;  //美颜等级

        public BeautySettings() {

        }

        public BeautySettings(float thinFaceScale, float bigEyeScale, float beautyLevel) {
            this.thinFaceScale = thinFaceScale;
            this.bigEyeScale = bigEyeScale;
            this.beautyLevel = beautyLevel;
        }

        public float getBeautyLevel() {
            return beautyLevel;
        }

        public void setBeautyLevel(float beautyLevel) {
            this.beautyLevel = beautyLevel;
            Log.i("Tracker", "BeautySettings changed,settings:" + this);
        }

        public float getThinFaceScale() {
            return thinFaceScale;
        }

        public void setThinFaceScale(float thinFaceScale) {
            this.thinFaceScale = thinFaceScale;
            Log.i("Tracker", "BeautySettings changed,settings:" + this);
        }

        public float getBigEyeScale() {
            return bigEyeScale;
        }

        public void setBigEyeScale(float bigEyeScale) {
            this.bigEyeScale = bigEyeScale;
            Log.i("Tracker", "BeautySettings changed,settings:" + this);
        }

        @Override
        public String toString() {
            return String.format("beautyLevel:%s,bigEyeScale:%s,thinFaceScale:%s", beautyLevel, bigEyeScale, thinFaceScale);
        }

        /**
         * 设置大眼范围为[0,100] 映射为大眼滤镜的参数为 [0.0,0.15]
         *
         * @param progress
         */
        public void setBigEyeScaleProgress(int progress) {
            // Progress 0 gives 0.0 and progress 100 gives 0.15; the constructor default of 0.05
            // matches progress of about 33.
            bigEyeScale = progressToValue(progress, BIG_EYE_START, BIG_EYE_END);
        }

        /**
         * 脸型调整范围为[0,100] 映射为瘦脸滤镜的参数为 [0.99,0.95]
         *
         * @param progress
         */
        public void setThinFaceScaleProgress(int progress) {
            // Progress 50 gives (0.95 - 0.99) * 50 / 100 + 0.99 = 0.97; raising progress lowers
            // the value toward 0.95.
            thinFaceScale = progressToValue(progress, THIN_FACE_START, THIN_FACE_END);
        }


    }

    /**
     * [0,100] -> [min,max]
     *
     * @param progress
     */
    private static float progressToValue(int progress, float min, float max) {
        // Linear interpolation with no clamping: progress 150 on pink's [0.0, 0.5] yields 0.75,
        // and a negative progress lands on the other side of min.
        return (max - min) * progress / 100.0f + min;
    }


    /**
     * Of these three switches, only beautyFaceEnabled feeds into isNeedTrack.
     */
    private boolean beautyEnabled; // 美颜开关
    private boolean beautyFaceEnabled; // 美型开关
    private boolean beauty2Enabled; // 美颜2开关
    private BeautySettings beautySettings;
    private BeautySettings2 beautySettings2;
    /**
     * Stays null until setFilter is called.
     */
    private KwFilter filter;
    //distorition
    private KwFilterType distortionType;
    //关键点开关
    private boolean supportDrawPoints = false;
    //缓存当前贴纸配置
    private StickerConfig stickerConfig;

    //水印开关
    private KwWaterMarkSettings mWaterMarkSettings = new KwWaterMarkSettings();
    //混合图片开关
    private KwBlendImageSettings mBlendImageSettings = new KwBlendImageSettings();
    //连续追踪脸开关
    private boolean continuousTrackFace;
    // 当前摄像头
    private int cameraFaceId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Only stored and returned by this class.
     */
    private int cameraOrientation;

    public KwTrackerSettings() {
        // Thin face 0.99 equals THIN_FACE_START, which is progress 0. Big eye 0.05 is about
        // progress 33.
        this.beautySettings = new BeautySettings(0.99f, 0.05f, 1.0f);
        // White 0.7 maps back to progress of about 83 on the 1.2→0.6 scale, and saturated 0.2 to
        // about 22.
        this.beautySettings2 = new BeautySettings2(0.7f, 0.365f, 0.2f, 0.120f);
    }

    public KwFilter getFilter() {
        return filter;
    }

    public void setFilter(KwFilter filter) {
        this.filter = filter;
    }

    public boolean isBeautyEnabled() {
        return beautyEnabled;
    }

    public boolean isBeautyFaceEnabled() {
        return beautyFaceEnabled;
    }

    public boolean isBeauty2Enabled() {
        return beauty2Enabled;
    }

    public KwTrackerSettings setBeautyEnabled(boolean beautyEnabled) {
        this.beautyEnabled = beautyEnabled;
        return this;
    }

    public KwTrackerSettings setBeautyFaceEnabled(boolean beautyFaceEnabled) {
        this.beautyFaceEnabled = beautyFaceEnabled;
        return this;
    }

    public KwTrackerSettings setBeauty2Enabled(boolean beauty2Enabled) {
        this.beauty2Enabled = beauty2Enabled;
        return this;
    }

    public KwTrackerSettings setCameraFaceId(int cameraFaceId) {
        this.cameraFaceId = cameraFaceId;
        return this;
    }

    public void setCameraOrientation(int cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
    }

    public int getCameraFaceId() {
        return this.cameraFaceId;
    }

    /**
     * Copies the values into the existing object instead of replacing it, so references returned
     * earlier by getBeautySettings see the new values. These field writes bypass the logging
     * setters, and a null argument throws NullPointerException.
     */
    public KwTrackerSettings setBeautySettings(BeautySettings settings) {
        beautySettings.thinFaceScale = settings.thinFaceScale;
        beautySettings.bigEyeScale = settings.bigEyeScale;
        beautySettings.beautyLevel = settings.beautyLevel;
        return this;
    }

    /**
     * Same in-place copy as setBeautySettings, keeping earlier getBeautySettings2 references
     * valid.
     */
    public KwTrackerSettings setBeautySettings2(BeautySettings2 settings) {
        beautySettings2.white = settings.white;
        beautySettings2.dermabrasion = settings.dermabrasion;
        beautySettings2.saturated = settings.saturated;
        beautySettings2.pink = settings.pink;
        return this;
    }

    /**
     * Returns the live object, so changes made through it take effect directly.
     */
    public BeautySettings getBeautySettings() {
        return beautySettings;
    }

    public BeautySettings2 getBeautySettings2() {
        return beautySettings2;
    }

    public KwFilterType getDistortionType() {
        return distortionType;
    }

    public void setDistortionType(KwFilterType distortionType) {
        this.distortionType = distortionType;
    }

    public boolean isSupportDrawPoints() {
        return supportDrawPoints;
    }

    public void setSupportDrawPoints(boolean supportDrawPoints) {
        this.supportDrawPoints = supportDrawPoints;
    }

    public StickerConfig getStickerConfig() {
        return stickerConfig;
    }

    public void setStickerConfig(StickerConfig stickerConfig) {
        this.stickerConfig = stickerConfig;
    }

    public int getCameraOrientation() {
        return cameraOrientation;
    }

    public boolean isNeedTrack() {
        // True when any of these holds: continuous tracking is on, beauty face is on, key-point
        // drawing is on, a distortion other than DISTORTION_NO is set, or a sticker other than
        // NO_STICKER is set. A null distortion or sticker counts as off.
        boolean isNeedTrack = continuousTrackFace
                || beautyFaceEnabled
                || supportDrawPoints
                || (distortionType != null && !distortionType.equals(KwFilterType.DISTORTION_NO))
                || (stickerConfig != null && !stickerConfig.equals(StickerConfig.NO_STICKER));

        return isNeedTrack;
    }

    public KwTrackerSettings setContinuousTrackFace(boolean continuousTrackFace) {
        this.continuousTrackFace = continuousTrackFace;
        return this;
    }

    /**
     * Toggles the flag only and leaves the stored image and rect unchanged.
     */
    public void setWaterMarkEnabled(boolean enable) {
        mWaterMarkSettings.enable = enable;
    }

    public boolean isWaterMarkEnable() {
        return mWaterMarkSettings.enable;
    }

    public KwWaterMarkSettings getKwWaterMarkSettings() {
        return mWaterMarkSettings;
    }

    /**
     * The bitmap and rect are applied only when enable is true; when it is false they are ignored
     * and whatever image was stored earlier remains.
     */
    public KwTrackerSettings setWaterMarkSettings(boolean enable, Bitmap bitmap, RectF rect) {
        mWaterMarkSettings.enable = enable;
        if (enable) {
            mWaterMarkSettings.updateImage(bitmap, rect);
        }
        return this;
    }

    public void setBlendImageEnabled(boolean enable) {
        mBlendImageSettings.enable = enable;
    }

    public boolean isBlendImageEnable() {
        return mBlendImageSettings.enable;
    }

    public KwBlendImageSettings getBlendImageSettings() {
        return mBlendImageSettings;
    }

    /**
     * Mirrors setWaterMarkSettings: the image is updated only when enable is true.
     */
    public KwTrackerSettings setBlendImageSettings(boolean enable, Bitmap bitmap, RectF rect) {
        mBlendImageSettings.enable = enable;
        if (enable) {
            mBlendImageSettings.updateImage(bitmap, rect);
        }
        return this;
    }

    /**
     * Writes the static field, so the change is seen by every instance.
     */
    public KwTrackerSettings setDefaultDirection(int defaultDirection) {
        KwTrackerSettings.defaultDirection = defaultDirection;
        return this;
    };


}
