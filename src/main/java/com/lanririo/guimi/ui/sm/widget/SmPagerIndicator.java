/*
 * Draws a row of dots, one per page, with the dot at the selected index in a different color.
 * Styled attributes set the dot width, height, spacing and both colors. setBoxAcount() sets the
 * dot count and requests a new layout because the measured width depends on it, while
 * setSelectedPosition() only redraws. onMeasure and onDraw use the same size and spacing
 * arithmetic, so the dots fit the measured width.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lanririo.guimi.R;

/**
 * Banner 图片指示器
 */
public class SmPagerIndicator extends View {

    /**
     * Stays 0 until setBoxAcount() is called, and the draw loop draws nothing while it is 0.
     */
    private int count; // 总共轮播的图片
    /**
     * These defaults are used only when an attribute is absent. getDimension returns pixels, so
     * these values are pixels too.
     */
    private int dotSize = 5; //指示点点大小
    private int dotHeight = 5;
    private int dotSpacing = 7; //指示点之间的距离 pixel

    private int selectedIndex = 0;
    private Paint paint;
    private int unselectedColor;
    private int selectedColor;

    public SmPagerIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public SmPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SmPagerIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SmPagerIndicator);
        // The indices follow the styleable's attribute order: 0 width, 1 height, 2 spacing, 3
        // selected color, 4 unselected color.
        dotSpacing = (int) array.getDimension(2, dotSpacing);
        dotSize = (int) array.getDimension(0, dotSize);
        dotHeight = (int) array.getDimension(1, dotHeight);
        unselectedColor = array.getColor(4, Color.parseColor("#80ffffff"));
        selectedColor = array.getColor(3, Color.parseColor("#FFFFFFFF"));
        array.recycle();
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }


    public void setBoxAcount(int count) {
        this.count = count;
        requestLayout();
    }

    public void setSelectedPosition(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Only the colors change, so a redraw is enough.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: 4 dots of 5 px with 7 px spacing and no padding need 4*5 + 3*7 = 41 px.
        // resolveSize then fits this into the limits set by the parent.
        int width = dotSize * count + (count - 1) * dotSpacing + getPaddingStart() + getPaddingEnd();
        int height = dotHeight + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < count; i++) {
            if (i == this.selectedIndex) {
                paint.setColor(selectedColor);
            }else {
                paint.setColor(unselectedColor);
            }
            // Each circle is centred in its own slot, dotSize wide. For i = 2 with a size of 5 and
            // a spacing of 7, the centre x is 2*5 + 2*7 + 5/2 = 26 px after the start padding. The
            // radius is dotSize / 2, so dotHeight only sets the vertical centre and the view
            // height.
            canvas.drawCircle(getPaddingStart() + i * dotSize + i * dotSpacing + dotSize / 2,
                    getPaddingTop() + dotHeight / 2, dotSize / 2, paint);
        }
    }
}
