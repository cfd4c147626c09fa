/*
 * Rebuilds the GPU filter chain whenever an effect setting changes: each on* method writes one
 * change into the shared KwTrackerSettings and returns a fresh list from createFilters.
 * setTrackerSettings must be called first, because every other method reads that object. Most
 * handlers also switch off landmark point drawing, while onSwitchDrawPoints toggles it and clears
 * the distortion and the sticker. Filters are created anew on every call, so the caller gets new
 * instances each time.
 */
package com.draviria.tracker;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.tracker.effect.BeautyFilter;
import com.draviria.tracker.effect.BigEyeFilter;
import com.draviria.tracker.effect.ThinFaceFilter;
import com.draviria.tracker.effect.OverlayFilter;
import com.draviria.tracker.effect.Beauty2Filter;
import com.draviria.tracker.effect.DrawPointsFilter;
import com.draviria.tracker.effect.StickerFilter;
import com.draviria.tracker.bean.KwFilter;
import com.draviria.tracker.bean.conf.StickerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KwFilterAssembler {
    private KwTrackerSettings trackerSettings;

    public List<GPUImageFilter> onWaterMarkUpdated(boolean enable, Bitmap waterMark, RectF region) {
        trackerSettings.setWaterMarkSettings(enable, waterMark, region);
        return createFilters();
    }

    public List<GPUImageFilter> onBlendImageUpdated(boolean enable, Bitmap blendImage, RectF region) {
        trackerSettings.setBlendImageSettings(enable, blendImage, region);
        return createFilters();
    }

    public List<GPUImageFilter> onFilterChangeImage(KwFilter filter) {
        // Choosing a colour filter turns point drawing off; sticker, beauty and distortion changes
        // do the same.
        trackerSettings.setSupportDrawPoints(false);
        trackerSettings.setFilter(filter);
        return createFilters();
    }


    public List<GPUImageFilter> onStickerChanged(StickerConfig currentStickName) {
        trackerSettings.setSupportDrawPoints(false);
        trackerSettings.setStickerConfig(currentStickName);
        return createFilters();
    }

    public List<GPUImageFilter> onSwitchBeauty(boolean checked) {
        trackerSettings.setSupportDrawPoints(false);
        trackerSettings.setBeautyEnabled(checked);
        return createFilters();
    }

    public List<GPUImageFilter> onSwitchBeautyFace(boolean checked) {
        trackerSettings.setSupportDrawPoints(false);
        trackerSettings.setBeautyFaceEnabled(checked);
        return createFilters();
    }

    public List<GPUImageFilter> onSwitchBeautyFace2(boolean checked) {
        trackerSettings.setSupportDrawPoints(false);
        trackerSettings.setBeauty2Enabled(checked);
        return createFilters();
    }

    public List<GPUImageFilter> onSwitchDrawPoints() {
        // Toggles instead of setting, and resets distortion to NONE and the sticker to NO_STICKER
        // whether drawing turns on or off.
        trackerSettings.setSupportDrawPoints(!trackerSettings.isSupportDrawPoints());
        trackerSettings.setDistortionType(KwFilterType.NONE);
        trackerSettings.setStickerConfig(StickerConfig.NO_STICKER);
        Log.i("FtTracker", "supportDrawPoints:" + trackerSettings.isSupportDrawPoints());
        return createFilters();
    }

    public List<GPUImageFilter> onDistortionChanged(KwFilterType filterType) {
        trackerSettings.setSupportDrawPoints(false);
        trackerSettings.setDistortionType(filterType);
        return createFilters();
    }

    /**
     * Filters run in the order they are added: beauty, big eye, thin face, beauty2, distortion,
     * sticker, colour filter, point drawing, watermark, blend image. Each block is independent, so
     * with everything off the list is empty.
     */
    public List<GPUImageFilter> createFilters() {
        KwTrackerSettings.BeautySettings beautySettings = trackerSettings.getBeautySettings();
        KwTrackerSettings.BeautySettings2 beautySettings2 = trackerSettings.getBeautySettings2();

        List<GPUImageFilter> listGroup = new ArrayList<GPUImageFilter>();

        if (trackerSettings.isBeautyEnabled()) {
            BeautyFilter beautyFilter = new BeautyFilter();
            beautyFilter.setBeautyLevel(beautySettings.getBeautyLevel());
            listGroup.add(beautyFilter);
        }

        if (trackerSettings.isBeautyFaceEnabled()) {
            // Both face-shape filters take their values from the same beauty settings; big eye is
            // added before thin face even though thin face is created first.
            ThinFaceFilter thinFaceFilter = new ThinFaceFilter();
            thinFaceFilter.setScale(beautySettings.getThinFaceScale());
            BigEyeFilter bigEyeFilter = new BigEyeFilter();
            bigEyeFilter.setBigEyeScale(beautySettings.getBigEyeScale());
            listGroup.add(bigEyeFilter);
            listGroup.add(thinFaceFilter);
        }

        if (trackerSettings.isBeauty2Enabled()) {
            Beauty2Filter beauty2Filter = new Beauty2Filter();

            beauty2Filter.setSmooth(beautySettings2.getDermabrasion());
            beauty2Filter.setHue(beautySettings2.getWhite());
            beauty2Filter.setRouge(beautySettings2.getPink());
            beauty2Filter.setSaturation(beautySettings2.getSaturated());
            listGroup.add(beauty2Filter);
        }

        // initFilters may return null for a type, and then nothing is added.
        if (trackerSettings.getDistortionType() != null) {
            GPUImageFilter distortionFilter = KwFilterFactory.initFilters(trackerSettings.getDistortionType());
            if (distortionFilter != null) {
                listGroup.add(distortionFilter);
            }
        }
        // A null config and NO_STICKER both mean no sticker; the StickerFilter is built here
        // without a config.
        if (trackerSettings.getStickerConfig() != null && !trackerSettings.getStickerConfig().equals(StickerConfig.NO_STICKER)) {
            listGroup.add(new StickerFilter());
        }

        if (trackerSettings.getFilter() != null) {
            GPUImageFilter filter = KwFilterFactory.initFilters(trackerSettings.getFilter());
            if (filter != null) {
                listGroup.add(filter);
            }
        }


        if (trackerSettings.isSupportDrawPoints()) {
            listGroup.add(new DrawPointsFilter());
        }
        if (trackerSettings.isWaterMarkEnable()) {
            // Watermark and blend image use the same overlay class, each given its own settings
            // block plus the whole settings object.
            listGroup.add(new OverlayFilter(trackerSettings, trackerSettings.getKwWaterMarkSettings()));
        }

        if (trackerSettings.isBlendImageEnable()) {
            listGroup.add(new OverlayFilter(trackerSettings, trackerSettings.getBlendImageSettings()));
        }
        Log.i("FtTracker", "create filters,filters:" + Arrays.toString(listGroup.toArray()));
        return listGroup;
    }


    public void setTrackerSettings(KwTrackerSettings trackerSettings) {
        // Replaces the shared settings object; the filter list is not rebuilt until an on* method
        // or createFilters runs.
        this.trackerSettings = trackerSettings;
    }
}
