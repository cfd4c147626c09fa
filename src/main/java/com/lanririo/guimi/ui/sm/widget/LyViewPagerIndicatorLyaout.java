/*
 * Draws a page indicator for a ViewPager as a row of filled dots, with the current page drawn as a
 * wider rounded bar. Its size depends only on the page count, and the drawing lays shapes out left
 * to right, each one starting a fixed gap after the end of the previous one. setLinkViewPager
 * reads the count and current page and listens for page selection. linkViiewDataChange rereads
 * both after the adapter's data has changed.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.math.MathUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;

public class LyViewPagerIndicatorLyaout extends View {
    private int pageCount;
    /**
     * Maps each index to the x where its shape ends. It is written during onDraw and read by the
     * next index in the same pass.
     */
    private SparseArray<Float> positionOffsets = new SparseArray<>();
    /**
     * The sizes are converted from dp to pixels once, using the application context rather than
     * the view's context.
     */
    private float selectedWidth = Tools.dpToPx(GuimiApplication.getInstance(), 20);
    private float dotSize = Tools.dpToPx(GuimiApplication.getInstance(), 6);
    private float dotGap = Tools.dpToPx(GuimiApplication.getInstance(), 9);
    private Paint paint;
    private int selectedIndex;
    private ViewPager viewPager;
    private RectF selectedRect = new RectF();

    public LyViewPagerIndicatorLyaout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public LyViewPagerIndicatorLyaout(Context context) {
        this(context, null);
    }

    public LyViewPagerIndicatorLyaout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LyViewPagerIndicatorLyaout);
        int color = typedArray.getColor(0, Color.WHITE);
        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        positionOffsets.put(0, 0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Leaves room for one bar, pageCount - 1 dots and pageCount + 1 gaps. For 3 pages that is
        // 20 + 6*2 + 9*4 = 68dp. The clamp only matters if the sum goes negative.
        float width = selectedWidth + (dotSize) * (pageCount - 1) + dotGap * (pageCount + 1);
        width = MathUtils.clamp(width, 0, Float.MAX_VALUE);
        float height = dotSize;

        widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With zero or one page nothing is drawn, although onMeasure still reserves width.
        if (pageCount <= 1) {
            return;
        }
        // Indices must be drawn in increasing order, because each shape's start comes from the
        // previous index's end.
        for (int i = 0; i < pageCount; i++) {
            if (i != selectedIndex) {
                drawNormal(canvas, i);
            } else {
                drawSelected(canvas, i);
            }
        }
    }

    /**
     * For 3 pages with index 1 selected: dot 0 spans 9 to 15dp, the bar starts at 15 + 9 = 24 and
     * ends at 44, and dot 2 spans 53 to 59, leaving a 9dp trailing gap up to 68dp.
     */
    private void drawSelected(Canvas canvas, int i) {
        float start = 0;
        if (i > 0) {
            start = positionOffsets.get(i - 1) == null ? 0 : positionOffsets.get(i - 1);
        }
        start += dotGap;
        float top = 0;
        float bottom = top + dotSize;
        float end = start + selectedWidth;

        selectedRect.left = start;
        selectedRect.top = top;
        selectedRect.right = end;
        selectedRect.bottom = bottom;

        // Corner radii of half the dot size give the bar semicircular ends that match the dots'
        // height.
        canvas.drawRoundRect(selectedRect, dotSize / 2, dotSize / 2, paint);

        positionOffsets.put(i, end);
    }

    /**
     * Draws a circle of diameter dotSize after one gap, then records its right edge for the next
     * index.
     */
    private void drawNormal(Canvas canvas, int i) {
        float start = 0;
        if (i > 0) {
            start = positionOffsets.get(i - 1) == null ? 0 : positionOffsets.get(i - 1);
        }
        start += dotGap;
        float top = 0;

        float cx = start + dotSize * 1.0f / 2;
        float cy = top + dotSize * 1.0f / 2;
        canvas.drawCircle(cx, cy, dotSize * 1.0f / 2, paint);

        start += dotSize;
        positionOffsets.put(i, start);
    }

    /**
     * A null pager is ignored. The pager must already have an adapter, because its count is read
     * immediately.
     */
    public void setLinkViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        this.viewPager = viewPager;
        PagerAdapter adapter = viewPager.getAdapter();
        pageCount = adapter.getCount();
        selectedIndex = viewPager.getCurrentItem();

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                selectedIndex = i;
                requestLayout();
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        requestLayout();
        invalidate();
    }

    /**
     * Call this after the pager's adapter changes its item count. It rereads the count and current
     * item and triggers a new measure and redraw.
     */
    public void linkViiewDataChange() {
        if (viewPager != null) {
            PagerAdapter adapter = viewPager.getAdapter();
            pageCount = adapter.getCount();
            selectedIndex = viewPager.getCurrentItem();
            requestLayout();
            postInvalidate();
        }
    }
}
