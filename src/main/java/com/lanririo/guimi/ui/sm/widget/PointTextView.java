/*
 * Text view that paints a small filled dot in front of its text, centred vertically. The
 * constructor widens the start padding by a fixed gap. onDraw paints the dot inside that gap,
 * using the height saved in onSizeChanged to find the centre.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.lanririo.guimi.util.Tools;

public class PointTextView extends AppCompatTextView {
    private Paint paint;
    private int height;

    /**
     * Field initialisers run after the super constructor and before init, so these sizes are ready
     * when init reads them.
     */
    private int leftPadding = Tools.dpToPx(getContext(), 10f);
    private float dotRadius = Tools.dpToPx(getContext(), 2.5f);

    /**
     * ARGB colour string with a partial alpha, so the dot is drawn translucent.
     */
    private int dotColor = Color.parseColor("#4Dffffff");

    public PointTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PointTextView(Context context) {
        this(context, null);
    }

    public PointTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dotColor);
        // Example: with a start padding of 0 the padding becomes 10dp, so the text shifts right
        // and the dot is drawn in the freed 10dp.
        setPadding(leftPadding + getPaddingStart(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = height / 2f;
        // Start padding minus 10dp plus the radius puts the dot's left edge at the original start
        // padding. With an original padding of 0, the centre is at 2.5dp and the dot spans 0 to
        // 5dp.
        canvas.drawCircle(getPaddingStart() - leftPadding + dotRadius, centerY, dotRadius, paint);
    }
}
