/*
 * Image span that centres its drawable vertically against the surrounding text. getSize reshapes
 * the line's font metrics around the drawable's height and returns its width. draw then places the
 * drawable midway between the line's top and bottom.
 */
package com.lanririo.guimi.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 垂直居中的span
 *
 */

public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Example: a drawable 60px high with a 40px font gives centerY = 30 - 10 = 20 and
            // ascent = -30 - 10 = -40, so the line spans 60px.
            int centerY = drHeight / 2 - fontHeight / 4;

            fm.ascent = -drHeight / 2 - fontHeight / 4;
            fm.descent = centerY;

            fm.top = fm.ascent;
            fm.bottom = centerY;
        }
        // The advance is the right edge of the bounds, which equals the drawable's width when its
        // bounds start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        // Centres the drawable in the line. For example, top 0, bottom 80 and a drawable 60 high
        // give y1 = (80 - 60) / 2 = 10.
        int y1 = (bottom - top - d.getBounds().bottom) / 2 + top;
        canvas.translate(x, y1);
        d.draw(canvas);
        canvas.restore();
    }
}
