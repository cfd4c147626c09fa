/*
 * Shapes a loaded picture into a chat bubble. The bitmap from a Fresco data source is scaled to
 * the view's width or height by its aspect ratio, then clipped to a nine-patch mask decoded from
 * bubbleResId. A private DraweeHolder follows the view's attach, detach and temporary-detach
 * calls. The reference to the last result is held in imageRef and closed on detach. The inner
 * subscriber forwards a result only when the tag is null or equals its imageUri, and forwards
 * every failure. When loading, masking or the result fails, the default image is shown, masked
 * when possible.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.FrescoUtils;

/**
 * present a buddle image view with resizeable image size
 */
public class XaaChatImageBuddleView extends ChatImageView {

    /**
     * These return the laid-out size, so before layout they return 0. createBitmap then throws,
     * and getRoundCornerImage returns null.
     */
    public int getBitmapWidth() {
        return getWidth();
    }

    public int getBitmapHeight() {
        return getHeight();
    }

    public XaaChatImageBuddleView(Context context) {
        super(context);
        init(context,null);
    }

    public XaaChatImageBuddleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    CloseableReference<CloseableImage> imageRef;
    void init(Context context,AttributeSet attrs){
        // The hierarchy uses zero fade and a centre-top scale type, so images appear at once,
        // top-aligned, over a gray placeholder. The holder starts without a controller.
        imagePipeline = Fresco.getImagePipeline();
        initDataSubscriber();
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(getResources());
        GenericDraweeHierarchy hierarchy = builder
                .setActualImageScaleType(FrescoUtils.centerTopScaleType)
                .setFadeDuration( 0)
                .setPlaceholderImage(R.drawable.shape_gray_rect)
                .build();
        draweeHolder = DraweeHolder.create(hierarchy, context);

    }

    protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

        try {
            if (dataSource.isFinished()) {
                CloseableReference<CloseableImage> result;
                result = dataSource.getResult();
                // The reference is stored so the detach callbacks can close it later.
                this.imageRef = result;
                if (result != null) {
                    CloseableImage closeableImage = this.imageRef.get();
                    // Images other than a CloseableBitmap leave the view unchanged.
                    if ((closeableImage instanceof CloseableBitmap)) {
                        Bitmap bMask = BitmapFactory.decodeResource(getResources(), bubbleResId);
                        Bitmap bitmap = ((CloseableBitmap) closeableImage).getUnderlyingBitmap();
                        Bitmap out = getRoundCornerImage(bMask, bitmap);
                        // A null result means getRoundCornerImage caught an exception, so the
                        // unmasked bitmap is shown instead.
                        if (out == null) {
                            setImageBitmap(bitmap);
                        } else {
                            setImageBitmap(out);
                        }
                    }
                } else {
                    // A finished source with no result shows the default image without the mask.
                    setImageResource(R.drawable.default_image);
                }

            }
        } catch (Exception e) {
            // Any exception in the path above falls back to the default image, run through the
            // same mask.
            Bitmap bMask = BitmapFactory.decodeResource(getResources(), bubbleResId);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
            Bitmap out = getRoundCornerImage(bMask, bitmap);
            if (out == null) {
                setImageBitmap(bitmap);
            } else {
                setImageBitmap(out);
            }
        }
    }

    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        Bitmap bMask = BitmapFactory.decodeResource(getResources(), bubbleResId);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
        Bitmap out = getRoundCornerImage(bMask, bitmap);
        if(out==null){
            setImageBitmap(bitmap);
        }else{
            setImageBitmap(out);
        }
    }

    MyBaseDataSubscriber dataSubscriber;
    void initDataSubscriber(){
        dataSubscriber = new MyBaseDataSubscriber();
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching the holder lets its controller release what it holds; closing imageRef gives
        // the result reference back to the pipeline.
        draweeHolder.onDetach();
        if (this.imageRef != null) {
            CloseableReference.closeSafely(this.imageRef);
            this.imageRef = null;
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        // A temporary detach is handled exactly like a full detach.
        draweeHolder.onDetach();
        if (this.imageRef != null) {
            CloseableReference.closeSafely(this.imageRef);
            this.imageRef = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the holder is reattached; the closed imageRef is not reloaded here.
        draweeHolder.onAttach();

    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        draweeHolder.onAttach();
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return super.verifyDrawable(who);
    }

    /**
     * Does nothing; this view does not keep a controller.
     *
     * @param draweeController the controller
     */
    public void setController(DraweeController draweeController) {
    }

    /**
     * Builds a controller for the uri and hands it to {@link #setController(DraweeController)}.
     *
     * @param uri the uri of the image
     */
    @Override
    public void setImageURI(Uri uri) {
        setImageURI(uri, null);
    }

    /**
     * Same as {@link #setImageURI(Uri)} and allows to specify callerContext.
     *  @param uri the uri of the image
     * @param callerContext caller context
     */
    public void setImageURI(Uri uri, @Nullable Object callerContext) {
        // The holder's current controller is passed as the old one, so the builder may reuse it.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setCallerContext(callerContext)
                .setUri(uri)
                .setOldController(getController())
                .build();
        setController(controller);
    }
    private ImagePipeline imagePipeline;
    DraweeHolder<GenericDraweeHierarchy> draweeHolder;
    /**
     * Gets the controller held by the drawee holder.
     */
    @Nullable
    public DraweeController getController() {
        return draweeHolder.getController();
    }
    /**
     * Filters results by the view's tag. Example: a Uri tag equal to imageUri forwards the result,
     * a null tag forwards it, and a different Uri or a non-Uri tag drops it.
     */
    class MyBaseDataSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>>{
        public Uri imageUri;
        @Override
        protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            Object o = getTag();
            // When the tag is a Uri, imageUri must be set, because its toString is called here.
            boolean inModifyRange = (o!=null&&o instanceof Uri&& o.toString().equals(imageUri.toString()));
            if(inModifyRange|| o ==null){
                XaaChatImageBuddleView.this.onNewResultImpl(dataSource);
            }
        }

        @Override
        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            XaaChatImageBuddleView.this.onFailureImpl(dataSource);
        }
    }
    /**
     * Returns an ARGB_8888 bitmap sized to the view. A wide or square source takes the view width
     * and scales the height by the ratio; a tall one takes the view height and scales the width.
     * Example: a 400 by 200 source in a 300 px wide view has ratio 2.0 and yields 300 by 150. Any
     * exception yields null.
     */
    public Bitmap getRoundCornerImage(Bitmap mask, Bitmap src) {
        // 高和宽
        Bitmap out;
        try {
            int srcWidth = src.getWidth();
            int srcHeight = src.getHeight();
            int width, height;
            double ratio = 1.0;
            // A source with a zero dimension gets a fixed 200 by 200 output.
            if (srcHeight == 0 || srcWidth == 0) {
                height = 200;
                width = 200;
            } else {
                ratio = (srcWidth*1.0) / (double)srcHeight;
                if (srcWidth >= srcHeight) {
                    width = getBitmapWidth();
                    height = (int) (width / ratio);
                } else {
                    height = getBitmapHeight();
                    width = (int) (height * ratio);
                }
            }

            /*
             * 产生reSize后的Bitmap对象
             */
             out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint();

            Rect rect = new Rect(0, 0, width, height);
            Rect rStatus = new Rect(0, 0, src.getWidth(), src.getHeight());

            paint.setAntiAlias(true);
            // The mask has to carry a nine-patch chunk, so that stretching it to the output keeps
            // its corner shape.
            NinePatch patch = new NinePatch(mask, mask.getNinePatchChunk(), null);

            patch.draw(canvas, rect);

            // SRC_IN keeps source pixels only where the mask drawn beneath them has alpha, scaled
            // by that alpha, which cuts the picture to the bubble shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // The whole source is scaled into the output rect, so the aspect ratio is kept apart
            // from integer truncation.
            canvas.drawBitmap(src, rStatus, rect, paint);
        } catch (Exception e) {
            out = null;
        }
        return out;
    }
}
