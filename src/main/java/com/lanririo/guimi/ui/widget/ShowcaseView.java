/*
 * Draws a dimming mask over the whole view with a rounded-rectangle hole cut out around a target.
 * Optional nine-patch art is drawn above the hole and lines of hint text higher up, and the view
 * removes itself from its parent on the first touch. Colours, the drawable and the text come from
 * styled attributes in init, falling back to black, transparent, white and a string resource.
 * setHole stores the hole geometry in parent coordinates and invalidates. onDraw converts that
 * geometry to local coordinates and paints everything in an offscreen layer so the cut-out only
 * affects the mask.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;

public class ShowcaseView extends View {

    private int   maskColor;
    private int   holeColor;
    private int   textColor;
    private Drawable background;

    private Paint textPaint   = new Paint();
    private int   holeWidth;
    private int   holeHeight;
    private int   holeRadius;
    private CharSequence text;
    private Point  holeCenter = new Point();
    /**
     * Vertical distance in pixels from the hole's top edge up to the first text baseline; with the
     * hole top at 700, the first baseline lands at 200.
     */
    private int textOffset    = 500;

    /**
     * SRC_OUT keeps the source only where the destination is transparent; over the opaque mask it
     * yields nothing, so drawing the hole shape erases the mask there.
     */
    private Xfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    private Xfermode srcMode   = new PorterDuffXfermode(PorterDuff.Mode.SRC);

    public ShowcaseView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ShowcaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ShowcaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    void init(Context context, AttributeSet attrs, int defStyle) {
        setWillNotDraw(false);
        // With no attrs, as from the one-argument constructor, every value below takes its
        // default; attributes are read by index in the styleable's order.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShowcaseView, defStyle, 0);
        maskColor = a.getColor(0, context.getResources().getColor(android.R.color.black));
        holeColor = a.getColor(1, context.getResources().getColor(android.R.color.transparent));
        textColor = a.getColor(3, context.getResources().getColor(android.R.color.white));
        background = a.getDrawable(2);
        // A missing attribute or a resource reference gives null here, which falls back to the
        // string resource.
        text = a.getNonResourceString(4);
        if (text == null) {
            text = getContext().getString(R.string.showcase_text);
        }
        a.recycle();
    }

    /**
     * Sets the hole to cut: its centre in parent coordinates, its width and height, and its
     * corner radius, all in pixels.
     */
    public void setHole(Point center, int width, int height, int radius) {
        holeCenter.set(center.x, center.y);
        holeWidth = width;
        holeHeight = height;
        holeRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height      = this.getHeight();
        int width       = this.getWidth();
        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setStyle(Paint.Style.FILL);
        // The offscreen layer confines the SRC_OUT erase to the mask; drawn straight onto the
        // canvas it would also erase whatever lies under this view. restoreToCount at the end
        // composites the layer.
        int count = canvas.saveLayer(0, 0, width, height, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG
                                                | Canvas.ALL_SAVE_FLAG);
        maskPaint.setColor(maskColor);
        canvas.drawRect(0, 0, width, height, maskPaint);
        maskPaint.setXfermode(clearMode);
        maskPaint.setColor(holeColor);
        // Top-left of the hole in this view's coordinates: centre (300, 400), size 200×100 and a
        // view at left 0, top 50 give (200, 300).
        Point cp     = new Point(holeCenter.x - (holeWidth / 2) - getLeft(), holeCenter.y - (holeHeight / 2) - getTop() );
        RectF holeRect = new RectF(cp.x + .5f, cp.y + .5f, cp.x + holeWidth + .5f, cp.y + holeHeight + .5f);

        canvas.drawRoundRect(holeRect, holeRadius + .5f, holeRadius + .5f, maskPaint);
        if (this.background != null) {
            if (background instanceof NinePatchDrawable) {
                NinePatchDrawable background9=(NinePatchDrawable) background;
                int w=background9.getIntrinsicWidth();
                Rect r=new Rect();
                float hx=holeRect.centerX();
                // The art is centred on the hole at its intrinsic width and stretched from the
                // view's top down to 60 px above the hole; width 180 with hole centre x 300.5
                // gives left 210 and right 390.
                r.set((int)   (hx- w / 2),
                0,
                    (int)   (hx + w / 2) ,
                      cp.y -60);
                background9.setBounds(r);
                background9.draw(canvas);
            }
        }
        maskPaint.setXfermode(srcMode);
        textPaint.setColor(textColor);
        //底部提示文字大小

        textPaint.setTextSize(Tools.dpToPx(getContext(), 14.0F));
        int     textX      = Tools.dpToPx(getContext(),28.0F);
        // The first baseline sits textOffset pixels above the hole's top edge.
        int     textY      = cp.y - textOffset;
        float   lineHeight = textPaint.descent() - textPaint.ascent();

        //背景色修改为蒙板对应颜色
        maskPaint.setColor(maskColor);
        if (!TextUtils.isEmpty(text)) {
            String[] lines = text.toString().split("\n");
            if (lines != null && lines.length > 0) {
                // Paints a band of mask colour behind the text, from 20dp above the first baseline
                // to 28dp below it and out to the right edge; in SRC mode it overwrites any
                // nine-patch pixels there.
                canvas.drawRect(textX, textY - Tools.dpToPx(getContext(), 20.0F), getWidth(), Tools.dpToPx(getContext(), 28.0F) + textY, maskPaint);
                for (String line : lines) {
                    canvas.drawText(line, textX, textY, textPaint);
                    // Each following line drops by the font's ascent-to-descent height plus 3dp.
                    textY = (int) (textY + (Tools.dpToPx(getContext(),3.0F) + lineHeight));
                }
            }
        }
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        removeFromWindow();
        return true;
    }

    private void removeFromWindow() {
        // The parent is null before attaching or after removal, so a repeat call does nothing.
        ViewGroup viewGroup =(ViewGroup) getParent();
        if(viewGroup!=null){
        viewGroup.removeView(this);
        }

    }
}
