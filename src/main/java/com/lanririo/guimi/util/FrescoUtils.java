/*
 * Builds Fresco drawee hierarchies with preset rounding, borders, placeholders, fade timing and
 * scale types, and starts image loads into an XAADraweeView. Most factory methods create a
 * RoundingParams, which is either a circle, one corner radius or per-corner radii. They attach it
 * to a GenericDraweeHierarchyBuilder together with a placeholder drawable and return the built
 * hierarchy. Where a size is given in dp it is converted to pixels through Tools.dpToPx. The
 * private radius helpers all funnel into createRoundedHierarchyWithRadius, so the dp entry points
 * differ only in their placeholder. A custom scale type is also provided that fills the view and
 * pins the image to the top.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.XAADraweeView;

/**
 * Creates instances of {@link GenericDraweeHierarchy} configured to the common
 * needs, so that you don't have to configure them yourself.
 * 设置布局的通用工具类
 */
public class FrescoUtils {
    /**
     * Shared instance of ScaleTypeCenterTop, which has no fields of its own; the field is public
     * and non-final, so any caller can replace it for every user.
     */
    public static ScalingUtils.AbstractScaleType centerTopScaleType = new ScaleTypeCenterTop();

    /**
     * Circle-rounded hierarchy whose placeholder is center-cropped, delegating to
     * createHierarchyWithScaleType.
     */
    public static GenericDraweeHierarchy createHierarchy(Resources resources, int placeholderResId) {
        return createHierarchyWithScaleType(resources, placeholderResId, ScalingUtils.ScaleType.CENTER_CROP);
    }

    public static GenericDraweeHierarchy createHierarchyWithBorder(Resources resources, int placeholderResId) {
        RoundingParams roundingParams = RoundingParams.asCircle();
        // The white border is fixed at 2 dp and converted with the application instance as
        // context, not with the passed resources.
        roundingParams.setBorder(resources.getColor(R.color.white), Tools.dpToPx(GuimiApplication.getInstance(), 2.0F));
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources);
        builder.setRoundingParams(roundingParams).setPlaceholderImage(resources.getDrawable(placeholderResId), ScalingUtils.ScaleType.CENTER_CROP);
        return builder.build();
    }

    /**
     * Same white-bordered circle as createHierarchyWithBorder, but the border width comes from the
     * dp argument.
     */
    public static GenericDraweeHierarchy createHierarchyWithBorderWidth(Resources resources, int placeholderResId, int dp) {
        RoundingParams roundingParams = RoundingParams.asCircle();
        roundingParams.setBorder(resources.getColor(R.color.white), Tools.dpToPx(GuimiApplication.getInstance(), dp));
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources);
        builder.setRoundingParams(roundingParams).setPlaceholderImage(resources.getDrawable(placeholderResId), ScalingUtils.ScaleType.CENTER_CROP);
        return builder.build();
    }

    /**
     * Circle crop with no border; the scale type applies only to the placeholder, while the loaded
     * image keeps the builder's default scale type.
     */
    public static GenericDraweeHierarchy createHierarchyWithScaleType(Resources resources, int placeholderResId, ScalingUtils.ScaleType scaleType) {
        RoundingParams roundingParams = RoundingParams.asCircle();
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources);
        builder.setRoundingParams(roundingParams).setPlaceholderImage(resources.getDrawable(placeholderResId), scaleType);
        return builder.build();
    }

    /**
     * Creates hierarchy for rounded images. This applies rounding to the
     * background.
     */
    public static GenericDraweeHierarchy createRoundedHierarchy(Resources resources, int placeholderResId, int backgroundColorResId, int backgroundPaddingPx) {
        // The background color is drawn as a ring, because createRoundingParams uses the padding
        // both as the border width and as the inset.
        RoundingParams roundingParams = createRoundingParams(resources, backgroundColorResId, backgroundPaddingPx);

        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources);
        builder.setRoundingParams(roundingParams).setPlaceholderImage(resources.getDrawable(placeholderResId), ScalingUtils.ScaleType.CENTER_CROP);
        return builder.build();
    }

    /**
     * Creates rounding params for rounded background.
     */
    public static RoundingParams createRoundingParams(Resources resources, int backgroundColorResId, int backgroundPaddingPx) {
        RoundingParams roundingParams = RoundingParams.asCircle();
        // The border width equals the padding, so the colored border fills the gap left by the
        // padding; for example, 4 px padding gives a 4 px ring around a circle inset by 4 px.
        roundingParams.setBorder(resources.getColor(backgroundColorResId), backgroundPaddingPx);
        roundingParams.setPadding(backgroundPaddingPx);
        return roundingParams;
    }

    /**
     * No rounding at all; the placeholder is fitted inside the view without cropping.
     */
    public static GenericDraweeHierarchy createHierarchyScaled(Resources resources, int placeholderResId) {
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources);
        builder.setPlaceholderImage(resources.getDrawable(placeholderResId), ScalingUtils.ScaleType.CENTER_INSIDE);
        return builder.build();
    }


    /**
     * 获取res目录下资源图片文件的地址，res为resource缩写，com.lanririo.guimi为应用id，resId为res下面的资源图片文件ID
     **/
    public static Uri resourceUri(int resId) {
        return Uri.parse("res://" + "com.lanririo.guimi" + "/" + resId);
    }

    public static GenericDraweeHierarchy createDefaultHierarchy(Context context) {
        // The 10 is passed straight to fromCornersRadius as pixels, not dp, unlike
        // createHierarchyWithRadiusDp, which converts first.
        return createHierarchyWithRadius(context, 10f);
    }

    /**
     * Takes a boxed Float that is unboxed when passed on, so a null radius throws
     * NullPointerException; the placeholder is the feed list background shape.
     */
    private static GenericDraweeHierarchy createHierarchyWithRadius(Context context, Float radius) {
        return createRoundedHierarchyWithRadius(context, radius, R.drawable.shape_feeds_list_zan_bg);
    }

    /**
     * Same as createHierarchyWithRadius, but with the default header image as placeholder; it is
     * reached through createHeaderHierarchyDp.
     */
    private static GenericDraweeHierarchy createHeaderHierarchy(Context context, Float radius) {

        return createRoundedHierarchyWithRadius(context, radius, R.drawable.fs_header_default_img);
    }

    /**
     * 创建带有radius属性的圆角边框
     */
    public static GenericDraweeHierarchy createRoundedHierarchyWithRadius(Context context, float radius, int placeholderResId) {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);
        // A fade duration of 0 shows the loaded image at once instead of cross-fading from the
        // placeholder; no scale type is set, so the builder defaults apply.
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(roundingParams)
                .setFadeDuration(0)
                .setPlaceholderImage(context.getResources().getDrawable(placeholderResId))
                .build();
    }

    public static GenericDraweeHierarchy createFocusHierarchy(Context context, float radius, int placeholderResId) {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);
        // FOCUS_CROP with focus point (0,0) keeps the top-left of the image visible when it is
        // cropped to the view's aspect ratio.
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(roundingParams).setFadeDuration(0).setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP).setActualImageFocusPoint(new PointF(0f, 0f))

                .setPlaceholderImage(context.getResources().getDrawable(placeholderResId))
                .build();
    }

    /**
     * 创建带有radius属性的圆角边框图片
     */
    public static GenericDraweeHierarchy createScaledRoundedHierarchy(Context context, float radius, int placeholderResId) {
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);
        // Unlike createRoundedHierarchyWithRadius, the actual image is center-cropped so it fills
        // the rounded frame.
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(roundingParams)
                .setFadeDuration(0)
                .setPlaceholderImage(context.getResources().getDrawable(placeholderResId))
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
    }

    /**
     * 创建没有边框的图片
     */
    public static GenericDraweeHierarchy createPlainHierarchy(Context context) {
        // A radius of 0 gives square corners; there is no placeholder, so the view stays empty
        // until the image arrives, and the image then appears without fading.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(0);
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(roundingParams)
                .setFadeDuration(0)
                .build();
    }

    /**
     * 创建上部两角为圆角的图片
     */
    public static GenericDraweeHierarchy createTopRoundedHierarchy(Context context, int placeholderResId) {

        // fromCornersRadii takes top-left, top-right, bottom-right and bottom-left in that order,
        // so only the two top corners get the 10 dp radius; the 300 ms fade cross-fades the image
        // in over the placeholder.
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(Tools.dpToPx(context, 10.0F), Tools.dpToPx(context, 10.0F), 0, 0);
        return new GenericDraweeHierarchyBuilder(context.getResources())

                .setRoundingParams(roundingParams)
                .setFadeDuration(300)
                .setPlaceholderImage(context.getResources().getDrawable(placeholderResId))
                .build();
    }

    public static GenericDraweeHierarchy createSmallTopRoundedHierarchy(Context context, int placeholderResId) {
        // Same as createTopRoundedHierarchy, with a 5 dp top radius.
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(Tools.dpToPx(context, 5.0F), Tools.dpToPx(context, 5.0F), 0, 0);
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(roundingParams)
                .setFadeDuration(300)
                .setPlaceholderImage(context.getResources().getDrawable(placeholderResId))
                .build();
    }

    /**
     * 创建带有小边距的圆角边框
     */
    public static GenericDraweeHierarchy createSmallRoundedHierarchy(Context context, int placeholderResId) {


        // Rounds all four corners by 5 dp.
        return createUniformRoundedHierarchy(context, 5, placeholderResId);
    }

    /**
     * 均匀的圆角边距
     */
    public static GenericDraweeHierarchy createUniformRoundedHierarchy(Context context, int roundingDP, int placeholderResId) {

        // The dp value is converted once and reused for every corner, so all four radii are equal;
        // it fades in over 300 ms like the top-rounded variants.
        int rounding = Tools.dpToPx(context, roundingDP);
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(rounding, rounding,
                rounding, rounding);
        return new GenericDraweeHierarchyBuilder(context.getResources())
                .setRoundingParams(roundingParams)
                .setFadeDuration(300)
                .setPlaceholderImage(context.getResources().getDrawable(placeholderResId))
                .build();
    }


    public static GenericDraweeHierarchy createHierarchyWithRadiusDp(Context context, int dp) {
        // Converts dp to pixels before calling the shared radius helper, so the corner radius
        // follows screen density.
        return createHierarchyWithRadius(context, Float.valueOf(Tools.dpToPx(context, dp)));
    }

    public static GenericDraweeHierarchy createHeaderHierarchyDp(Context context, int dp) {
        // The pixel radius is derived from dp, with the header default image as placeholder.
        return createHeaderHierarchy(context, Float.valueOf(Tools.dpToPx(context, dp)));
    }

    public static void loadImage(String url, XAADraweeView mDraweeView) {
        // String variant that parses the URL and then builds the same request as the Uri overload.
        Uri uri = Uri.parse(url);

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(request);

        // Passing the view's current controller lets the builder reuse it instead of allocating a
        // new one; the built controller then replaces it on the view.
        controllerBuilder.setOldController(mDraweeView.getController());

        mDraweeView.setController(controllerBuilder.build());
    }

    public static void loadImage(Uri uri, XAADraweeView mDraweeView) {

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder().setImageRequest(request);

        controllerBuilder.setOldController(mDraweeView.getController());

        mDraweeView.setController(controllerBuilder.build());
    }

    // 等比缩放并顶部对齐；按高度缩放时水平居中
    public static class ScaleTypeCenterTop extends ScalingUtils.AbstractScaleType {
        /**
         * Computes a uniform scale and a translation for a childWidth x childHeight image drawn in
         * parentRect; focusX and focusY are not used.
         */
        @Override
        public void getTransformImpl(Matrix outTransform, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY, float scaleX, float scaleY) {
            float scale;
            float dx;
            float dy;
            // Taking the larger axis scale makes the image cover the parent, as center-crop does.
            // Example: a 100x100 parent and a 200x100 child give scaleX 0.5 and scaleY 1.0, so
            // scale is 1.0 and dx = left + (100 - 200) * 0.5 = left - 50, which centers it
            // horizontally.
            if (scaleY > scaleX) {
                scale = scaleY;
                dx = parentRect.left + (parentRect.width() - childWidth * scale) * 0.5f;
                dy = parentRect.top;
            } else {
                // Width-driven case: a 100x100 parent and a 100x200 child give scaleX 1.0 >=
                // scaleY 0.5, so scale is 1.0 and the image is pinned top-left, with its lower
                // half past the parent's bottom.
                scale = scaleX;
                dx = parentRect.left;
                dy = parentRect.top;
            }

            outTransform.setScale(scale, scale);
            // Adding 0.5 before the int cast rounds non-negative offsets to the nearest pixel; a
            // negative offset such as -50.3 becomes -49.8 and truncates to -49.
            outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        }

    }
}
