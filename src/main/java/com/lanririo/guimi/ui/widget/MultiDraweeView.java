/*
 * Draws up to nine remote images inside a single view, using Fresco drawee holders instead of
 * child views. setImageUris builds one thumbnail request per uri, then asks for a new layout. A
 * single image's decode size comes from dimensions parsed out of its uri, and several images share
 * a fixed size. onMeasure sizes a single image by its aspect ratio and several images as a grid of
 * square cells in three columns. onDraw and getBoundsFromIndex walk the same grid to place each
 * drawable, and getIndexFromPoint maps a tap back to a cell for the click listener. Holders are
 * attached and detached with the window, and an invalidated drawable repaints only its own cell.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.drawee.view.MultiDraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class MultiDraweeView extends View {

    public static final String TAG = MultiDraweeView.class.getSimpleName();
    /**
     * Number of holders init creates. setImageUris gets holders by uri index, so a list must hold
     * at most this many uris.
     */
    private static int maxCount = 9;
    MultiDraweeHolder<GenericDraweeHierarchy> draweeHolder;
    private int columns = 3;
    /**
     * Cell side in pixels, set in onMeasure and read by onDraw, hit-testing and bounds lookup. It
     * stays zero until the first measure.
     */
    private int itemSize;
    private int spacing = 6;
    private List<String> imageUris = new ArrayList<>();
    private GestureDetector gestureDetector;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public MultiDraweeView(Context context) {
        super(context);
        init(context);
    }

    public MultiDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        spacing = Tools.dpToPx(context, 3);
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(Tools.dpToPx(getContext(), 10));
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(FrescoUtils.centerTopScaleType).setRoundingParams(roundingParams).setFadeDuration(0).setPlaceholderImage(R.drawable.shape_gray_rect);
        draweeHolder = new MultiDraweeHolder<>();
        for (int i = 0; i < maxCount; i++) {
            final DraweeHolder<GenericDraweeHierarchy> d = DraweeHolder.create(builder.build(), context);
            // Making this view each drawable's callback lets Fresco's asynchronous updates reach
            // invalidateDrawable and verifyDrawable.
            d.getTopLevelDrawable().setCallback(this);
            draweeHolder.add(d);
        }
        //单击 区分 点击在不不同的位置
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onItemClickListener != null) {
                    // A single image fills the view, so any tap counts as index 0. With several
                    // images the tapped cell may be -1 outside every image, and then
                    // getBoundsFromIndex returns the whole view.
                    if (imageUris.size() == 1) {
                        onItemClickListener.onPicClick(0, getBoundsFromIndex(0));
                    } else {
                        float x = e.getX();
                        float y = e.getY();
                        int index = getIndexFromPoint(x, y);
                        onItemClickListener.onPicClick(index, getBoundsFromIndex(index));
                    }
                }
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                float x = e.getX();
                float y = e.getY();
                int index = getIndexFromPoint(x, y);
                // Returning false for a down outside every image makes onTouchEvent return false,
                // so this view gets no more events of that gesture.
                return index < 0 ? false : true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(gestureDetector!=null) {
            return gestureDetector.onTouchEvent(event);
        }
        else{
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        long start = System.currentTimeMillis();
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 300px and spacing 9px give (300 - 18) / 3 = 94px per cell.
        itemSize = (MeasureSpec.getSize(widthMeasureSpec) - spacing * (columns - 1)) / columns;
        // Rows round up. Four uris give 1 + 1 = 2 rows, so hSize = 94 * 2 + 9 = 197px with the
        // numbers above.
        int row = imageUris.size() / columns + (imageUris.size() % columns == 0 ? 0 : 1);
        int hSize = itemSize * row + spacing * (row - 1);
        // One image gets a 188dp square by default. A wide image keeps the 188dp width, and its
        // height scales by its ratio or becomes a fixed 84dp when it is more than twice as wide as
        // tall. Tall images mirror this. For example, 400x300 gives a height of 188dp * 300 / 400,
        // which is 141dp in pixels.
        if (imageUris.size() == 1) {
            Point point = Tools.parseSizeFromUrl(imageUris.get(0));
            double aspectRatio = point.x * 1.0 / point.y;
            final int defaultWidth = Tools.dpToPx(getContext(), 188);
            final int defaultHeight = defaultWidth;
            if (aspectRatio > 1) {
                int w = defaultWidth;
                int h = defaultHeight;
                if (aspectRatio > 2) {
                    h = Tools.dpToPx(getContext(), 84);
                } else {
                    h = (int) (defaultWidth * 1.0 * point.y / point.x);
                }
                setMeasuredDimension(w, h);
            } else if (aspectRatio < 1) {
                int w = defaultWidth;
                int h = defaultHeight;
                if (aspectRatio < 0.5) {
                    w = Tools.dpToPx(getContext(), 84);
                } else {
                    w = (int) (defaultWidth * point.x * 1.0 / point.y);
                }
                setMeasuredDimension(w, h);
            } else {
                setMeasuredDimension(defaultWidth, defaultHeight);
            }

        } else {
            setMeasuredDimension(wSize, hSize);
        }
        long end = System.currentTimeMillis();
        measureTime = end - start;
    }

    public void setImageUris(List<String> uris) {
        // Callbacks are cleared before the swap so old requests that finish meanwhile cannot
        // invalidate this view. Each holder in use gets its callback back once its new controller
        // is set.
        for (int i = 0; i < maxCount; i++) {
            draweeHolder.get(i).getTopLevelDrawable().setCallback(null);
        }
        drawCount = 0;
        totalDrawTime = 0;
        imageUris = uris != null ? uris : new ArrayList<String>();
        ResizeOptions resizeOptions = null;
        if (uris != null && uris.size() > 0) {
            if (imageUris.size() == 1) {
                Point point = Tools.parseSizeFromUrl(imageUris.get(0));
                // A zero parsed dimension becomes 80dp so the aspect ratio below never divides by
                // zero.
                if (point.x == 0) {
                    point.x = Tools.dpToPx(getContext(), 80);
                }
                if (point.y == 0) {
                    point.y = Tools.dpToPx(getContext(), 80);
                }
                double aspectRatio = point.x * 1.0 / point.y;
                // The decode width is 120dp and the height is w divided by the ratio. Ratio 2
                // gives 120x60dp and ratio 0.5 gives 120x240dp. Several images decode at an 80dp
                // square.
                if (aspectRatio > 1) {
                    int w = Tools.dpToPx(getContext(), 120);
                    int h = (int) (w / aspectRatio);
                    resizeOptions = new ResizeOptions(w, h);
                } else if (aspectRatio < 1) {
                    int w = Tools.dpToPx(getContext(), 120);
                    int h = (int) (w / aspectRatio);
                    resizeOptions = new ResizeOptions(w, h);
                } else {
                    resizeOptions = new ResizeOptions(Tools.dpToPx(getContext(), 120), Tools.dpToPx(getContext(), 120));
                }
            } else {
                resizeOptions = new ResizeOptions(Tools.dpToPx(getContext(), 80), Tools.dpToPx(getContext(), 80));
            }
            AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            for (int i = 0; i < uris.size(); i++) {
                ImageRequest requestLow = null;
                if (i < uris.size()) {
                    requestLow = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(Tools.toThumbUrl(uris.get(i))))
                            .setResizeOptions(resizeOptions)
                            .setProgressiveRenderingEnabled(false).build();
                    draweeHolder.get(i).getHierarchy().setPlaceholderImage(R.drawable.shape_gray_rect);
                }
                // Passing the holder's old controller lets Fresco reuse it when the same holder
                // gets a new uri.
                AbstractDraweeController controller = builder
                        .setImageRequest(requestLow)
                        .setOldController(draweeHolder.get(i).getController())
                        .build();
                draweeHolder.get(i).setController(controller);
                draweeHolder.get(i).getTopLevelDrawable().setCallback(this);
            }
        }
        // Needed because both the row count and a single image's size depend on the new list.
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching and detaching on window changes, including temporary detaches, lets the
        // holders start and release their images in step with the view.
        attach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        detach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        attach();
    }

    void attach() {
        // Only holders that hold current uris get the callback back. The unused ones stay cut off
        // from this view.
        for (int i = 0; i < imageUris.size(); i++) {
            draweeHolder.get(i).getTopLevelDrawable().setCallback(this);
        }
        draweeHolder.onAttach();
    }

    void detach() {
        for (int i = 0; i < maxCount; i++) {
            draweeHolder.get(i).getTopLevelDrawable().setCallback(null);
        }
        draweeHolder.onDetach();
    }

    private int drawableIndex;
    private int drawCount;
    private int totalDrawTime;
    private long measureTime;

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing is skipped until a real measure has set a size.
        if (getMeasuredWidth() == 0 && getMeasuredHeight() == 0) {
            return;
        }
        long start = System.currentTimeMillis();
        super.onDraw(canvas);
        int x = 0, y = 0;
        for (int i = 0; i < imageUris.size(); i++) {
            Drawable drawable = draweeHolder.get(i).getTopLevelDrawable();
            // x returns to 0 at the start of each row, and y moves down after the last column.
            // With three columns, y advances after i = 2, 5 and 8, so index 4 sits at (itemSize +
            // spacing, itemSize + spacing).
            if (i % columns == 0) {
                x = 0;
            }
            if (drawable != null) {
                if (imageUris.size() == 1) {
                    // A single image stretches to the size onMeasure computed from its aspect
                    // ratio.
                    drawable.setBounds(x, y, x + getMeasuredWidth(), y + getMeasuredHeight());
                } else {
                    drawable.setBounds(x, y, x + itemSize, y + itemSize);
                }
                drawable.draw(canvas);
            }
            x += itemSize + spacing;
            if (i % columns != 0 && i % columns == columns - 1) {
                y += itemSize + spacing;
            }
        }
        long end = System.currentTimeMillis();
        // Draw count and time are only totals of the drawing cost. setImageUris resets both.
        drawCount++;
        totalDrawTime += (end - start);
    }

    private Rect getBoundsFromIndex(int index) {
        Rect rect = new Rect();
        // A negative index, from a tap outside every image, gives the whole view's bounds.
        if (index >= 0) {
            int x = 0, y = 0;
            // Repeats onDraw's walk so the bounds used for clicks and invalidation match the drawn
            // cells.
            for (int i = 0; i < imageUris.size(); i++) {
                if (i % columns == 0) {
                    x = 0;
                }
                if (imageUris.size() == 1) {
                    rect.set(x, y, x + getMeasuredWidth(), y + getMeasuredHeight());
                    break;
                } else {
                    if (i == index) {
                        rect.set(x, y, x + itemSize, y + itemSize);
                        break;
                    } else {
                        x += itemSize + spacing;
                        if (i % columns != 0 && i % columns == columns - 1) {
                            y += itemSize + spacing;
                        }
                    }
                }
            }
        } else {
            rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        return rect;
    }

    private int getIndexFromPoint(float x, float y) {
        int index = -1;
        if (imageUris.size() == 1) {
            index = 0;
        } else {
            int column = 0;
            // A point in a gap, or right of the last column, leaves column at 0.
            for (int i = 0; i < columns; i++) {
                float xmin = i * itemSize + i * spacing;
                float xmax = xmin + itemSize;
                if (x >= xmin && x < xmax) {
                    column = i;
                }
            }
            // a point below every row leaves row past the last row, giving -1
            int row = 0;
            // maxCount / columns = 3, so rows 0 to 3 are tested. With 94px cells and 9px spacing,
            // columns span [0,94), [103,197) and [206,300). A tap at x=210, y=120 gives row 1 and
            // column 2, so index 5, which counts only if there are at least six uris.
            for (; row <= maxCount / columns; row++) {
                float xmin = row * itemSize + row * spacing;
                float xmax = xmin + itemSize;
                if (y >= xmin && y < xmax) {
                    break;
                }
            }
            index = row * columns + column;
            if (index >= imageUris.size()) {
                index = -1;
            }
        }
        return index;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // View ignores invalidate and schedule requests from drawables it does not recognise, so
        // the holders' drawables must be accepted here.
        return draweeHolder.verifyDrawable(who) || super.verifyDrawable(who);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        // Finds the holder that owns the drawable and repaints only its cell. Before the first
        // measure the bounds are empty and no repaint is requested.
        drawableIndex = -1;
        for (int i = 0; i < draweeHolder.size(); i++) {
            if (drawable == draweeHolder.get(i).getTopLevelDrawable()) {
                drawableIndex = i;
                break;
            }
        }
        if (drawableIndex != -1) {
            Rect rect = getBoundsFromIndex(drawableIndex);
            if (rect.height() != 0 && rect.width() != 0) {
                invalidate(rect);
            }
        }
    }

    public interface OnItemClickListener {
        void onPicClick(int position, Rect rect);
    }
}
