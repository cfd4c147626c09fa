/*
 * Turns a filter choice into a new GPU filter instance, with no state kept between calls. The
 * first initFilters overload maps a distortion enum to a face-tracking distortion filter. The
 * second reads a KwFilter bean. For the "inner" category it looks the bean's name up in
 * createFilter's switch; for any other category it builds an AssetImageFilter from a filter.png
 * inside the bean's asset directory, but only after that image loads. Each path builds a fresh
 * object on every call, and returns null when nothing matches, so callers must handle a null
 * filter.
 */
package com.draviria.tracker;

import android.graphics.Bitmap;

import com.draviria.filter.filter.advanced.AmaroFilter;
import com.draviria.filter.filter.advanced.AntiqueFilter;
import com.draviria.filter.filter.advanced.BlackCatFilter;
import com.draviria.filter.filter.advanced.BrannanFilter;
import com.draviria.filter.filter.advanced.BrooklynFilter;
import com.draviria.filter.filter.advanced.CalmFilter;
import com.draviria.filter.filter.advanced.CoolFilter;
import com.draviria.filter.filter.advanced.CrayonFilter;
import com.draviria.filter.filter.advanced.EarlyBirdFilter;
import com.draviria.filter.filter.advanced.EmeraldFilter;
import com.draviria.filter.filter.advanced.EvergreenFilter;
import com.draviria.filter.filter.advanced.Filter1977;
import com.draviria.filter.filter.advanced.FairyTaleFilter;
import com.draviria.filter.filter.advanced.FreudFilter;
import com.draviria.filter.filter.advanced.HealthyFilter;
import com.draviria.filter.filter.advanced.HefeFilter;
import com.draviria.filter.filter.advanced.HudsonFilter;
import com.draviria.filter.filter.advanced.ImageAdjustFilter;
import com.draviria.filter.filter.advanced.InkwellFilter;
import com.draviria.filter.filter.advanced.KevinFilter;
import com.draviria.filter.filter.advanced.LatteFilter;
import com.draviria.filter.filter.advanced.LomoFilter;
import com.draviria.filter.filter.advanced.NashvilleFilter;
import com.draviria.filter.filter.advanced.NostalgiaFilter;
import com.draviria.filter.filter.advanced.PixarFilter;
import com.draviria.filter.filter.advanced.RiseFilter;
import com.draviria.filter.filter.advanced.RomanceFilter;
import com.draviria.filter.filter.advanced.SakuraFilter;
import com.draviria.filter.filter.advanced.SierraFilter;
import com.draviria.filter.filter.advanced.SketchFilter;
import com.draviria.filter.filter.advanced.SkinWhitenFilter;
import com.draviria.filter.filter.advanced.SunriseFilter;
import com.draviria.filter.filter.advanced.SunsetFilter;
import com.draviria.filter.filter.advanced.SutroFilter;
import com.draviria.filter.filter.advanced.SweetsFilter;
import com.draviria.filter.filter.advanced.TenderFilter;
import com.draviria.filter.filter.advanced.Toaster2Filter;
import com.draviria.filter.filter.advanced.ValenciaFilter;
import com.draviria.filter.filter.advanced.WaldenFilter;
import com.draviria.filter.filter.advanced.WarmFilter;
import com.draviria.filter.filter.advanced.WhiteCatFilter;
import com.draviria.filter.filter.advanced.XproIIFilter;
import com.draviria.filter.filter.base.AssetImageFilter;
import com.draviria.filter.filter.base.gpuimage.BrightnessFilter;
import com.draviria.filter.filter.base.gpuimage.ContrastFilter;
import com.draviria.filter.filter.base.gpuimage.ExposureFilter;
import com.draviria.filter.filter.base.gpuimage.GPUImageFilter;
import com.draviria.filter.filter.base.gpuimage.HueFilter;
import com.draviria.filter.filter.base.gpuimage.SaturationFilter;
import com.draviria.filter.filter.base.gpuimage.SharpenFilter;
import com.draviria.tracker.bean.KwFilter;
import com.draviria.tracker.common.Config;
import com.draviria.tracker.effect.BigEyeFilter;
import com.draviria.tracker.effect.EtDistortionFilter;
import com.draviria.tracker.effect.EtNewDistortionFilter;
import com.draviria.tracker.effect.FaceTrackFilter;
import com.draviria.tracker.effect.FatFaceDistortionFilter;
import com.draviria.tracker.effect.PearFaceDistortionFilter;
import com.draviria.tracker.effect.SlimFaceDistortionFilter;
import com.draviria.tracker.effect.StretchDistortionFilter;
import com.draviria.tracker.effect.ThinFaceFilter;
import com.draviria.tracker.utils.AssetsUtils;

import java.io.File;

/**
 * Stateless holder of static factory methods; it is never instantiated or configured, so calls
 * from any number of callers do not interact.
 */
public class KwFilterFactory {

    /**
     * Covers eight distortion constants, each with its own FaceTrackFilter subclass; any other
     * constant skips every case and the method returns null. A null argument throws
     * NullPointerException at the enum switch.
     */
    public static GPUImageFilter initFilters(KwFilterType distortionType) {
        FaceTrackFilter distortionFilter = null;
        switch (distortionType) {
            case DISTORTION_ET:
                distortionFilter = new EtDistortionFilter();
                break;
            case DISTORTION_EYE:
                distortionFilter = new BigEyeFilter();
                break;
            case DISTORTION_HALF_PINCH:
                // DISTORTION_HALF_PINCH is served by ThinFaceFilter, the one case whose class name
                // does not follow the enum constant's name.
                distortionFilter = new ThinFaceFilter();
                break;
            case DISTORTION_PEAR_FACE:
                distortionFilter = new PearFaceDistortionFilter();
                break;
            case DISTORTION_STRETCH:
                distortionFilter = new StretchDistortionFilter();
                break;
            case DISTORTION_ET_NEW:
                distortionFilter = new EtNewDistortionFilter();
                break;
            case DISTORTION_FAT_FACE:
                distortionFilter = new FatFaceDistortionFilter();
                break;
            case DISTORTION_SLIM_FACE:
                distortionFilter = new SlimFaceDistortionFilter();
                break;
        }
        // The local is typed FaceTrackFilter but returned as GPUImageFilter, so every distortion
        // class here must also be a GPUImageFilter.
        return distortionFilter;
    }

    /**
     * kwFilter must be non-null. Calling equals on the literal makes a null category fall into the
     * asset branch rather than throw. The match is case-sensitive, so a category of "Inner" also
     * goes to the asset branch.
     */
    public static GPUImageFilter initFilters(KwFilter kwFilter) {
        GPUImageFilter filter = null;
        if ("inner".equals(kwFilter.getCategory())) {
            // Built-in filters are chosen by name alone; getDir is not read on this path.
            filter = createFilter(kwFilter.getName());
        } else {

            // With dir "rose" and Android's "/" separator this gives "filter/rose/filter.png", a
            // path relative to the app's assets root.
            String path = "filter" + File.separator + kwFilter.getDir() + File.separator + "filter.png";
            // The decoded bitmap serves only to test that the asset exists and decodes.
            // AssetImageFilter receives the path, not this bitmap.
            Bitmap assets = AssetsUtils.getImageFromAssetsFile(Config.getContext(), path);
            // A missing or unreadable image gives null, the same result as an unknown built-in
            // name, so callers cannot tell the two cases apart.
            if(assets == null) {
                //滤镜图片不存在
                filter = null;
            } else {
                filter = new AssetImageFilter(path);
            }
        }
        return filter;
    }

    /**
     * Lowercases the name before matching, so "WhiteCat", "WHITECAT" and "whitecat" all pick
     * WhiteCatFilter. Each case label is lowercase; a label with uppercase letters would never
     * match. A null name throws NullPointerException at toLowerCase.
     */
    private static GPUImageFilter createFilter(String name) {
        GPUImageFilter filter = null;
        switch (name.toLowerCase()) {
            case "whitecat":
                filter = new WhiteCatFilter();
                break;
            case "blackcat":
                filter = new BlackCatFilter();
                break;
            case "skinwhiten":
                filter = new SkinWhitenFilter();
                break;
            case "romance":
                filter = new RomanceFilter();
                break;
            case "sakura":
                filter = new SakuraFilter();
                break;
            case "amaro":
                filter = new AmaroFilter();
                break;
            case "walden":
                filter = new WaldenFilter();
                break;
            case "antique":
                filter = new AntiqueFilter();
                break;
            case "calm":
                filter = new CalmFilter();
                break;
            case "brannan":
                filter = new BrannanFilter();
                break;
            case "brooklyn":
                filter = new BrooklynFilter();
                break;
            case "earlybird":
                filter = new EarlyBirdFilter();
                break;
            case "freud":
                filter = new FreudFilter();
                break;
            case "hefe":
                filter = new HefeFilter();
                break;
            case "hudson":
                filter = new HudsonFilter();
                break;
            case "inkwell":
                filter = new InkwellFilter();
                break;
            case "kevin":
                filter = new KevinFilter();
                break;
            case "lomo":
                filter = new LomoFilter();
                break;
            // The key is the literal string "1977"; lowercasing leaves it unchanged, so only that
            // exact text matches.
            case "1977":
                filter = new Filter1977();
                break;
            case "nashville":
                filter = new NashvilleFilter();
                break;
            case "pixar":
                filter = new PixarFilter();
                break;
            case "rise":
                filter = new RiseFilter();
                break;
            case "sierra":
                filter = new SierraFilter();
                break;
            case "sutro":
                filter = new SutroFilter();
                break;
            case "toaster2":
                filter = new Toaster2Filter();
                break;
            case "valencia":
                filter = new ValenciaFilter();
                break;
            case "xproii":
                filter = new XproIIFilter();
                break;
            case "evergreen":
                filter = new EvergreenFilter();
                break;
            case "healthy":
                filter = new HealthyFilter();
                break;
            case "cool":
                filter = new CoolFilter();
                break;
            case "emerald":
                filter = new EmeraldFilter();
                break;
            case "latte":
                filter = new LatteFilter();
                break;
            case "warm":
                filter = new WarmFilter();
                break;
            case "tender":
                filter = new TenderFilter();
                break;
            case "sweets":
                filter = new SweetsFilter();
                break;
            case "nostalgia":
                filter = new NostalgiaFilter();
                break;
            case "fairytale":
                filter = new FairyTaleFilter();
                break;
            case "sunrise":
                filter = new SunriseFilter();
                break;
            case "sunset":
                filter = new SunsetFilter();
                break;
            case "crayon":
                filter = new CrayonFilter();
                break;
            case "sketch":
                filter = new SketchFilter();
                break;

            // The next six names map to basic adjustment filters from the gpuimage package. The
            // last name, image_adjust, maps to ImageAdjustFilter from the advanced package, and
            // its underscore must appear in the incoming name.
            case "brightness":
                filter = new BrightnessFilter();
                break;
            case "contrast":
                filter = new ContrastFilter();
                break;
            case "exposure":
                filter = new ExposureFilter();
                break;
            case "hue":
                filter = new HueFilter();
                break;
            case "saturation":
                filter = new SaturationFilter();
                break;
            case "sharpen":
                filter = new SharpenFilter();
                break;
            case "image_adjust":
                filter = new ImageAdjustFilter();
                break;
            // An unrecognised name leaves filter null, and that null goes back through initFilters
            // to the caller.
            default:
                break;
        }
        return filter;
    }
}
