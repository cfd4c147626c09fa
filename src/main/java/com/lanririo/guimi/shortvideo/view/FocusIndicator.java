/*
 * Draws a stroked circle filling the view, driven by a four-value state. Each public call sets one
 * state and requests a redraw, and onDraw turns that state into a colour or into nothing at all.
 */
package com.lanririo.guimi.shortvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ring shown where the user tapped to focus the camera: white while focusing, green when the
 * focus is found, red when it is not; cleared afterwards.
 */
public class FocusIndicator extends View {
    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAIL = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_IDLE;

    public FocusIndicator(Context context) {
        this(context, null);
    }

    public FocusIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 3 dp stroke, for example 9 px on a screen with density 3.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void focus() {
        setState(STATE_FOCUSING);
        // The scale is reset to 1.5 on every call and shrinks back to normal size over 200 ms, so
        // a repeated tap restarts the zoom.
        setScaleX(1.5f);
        setScaleY(1.5f);
        animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }

    public void focusSuccess() {
        setState(STATE_SUCCESS);
    }

    public void focusFail() {
        setState(STATE_FAIL);
    }

    public void clear() {
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        this.state = state;
        // invalidate only schedules onDraw, so the new colour appears on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == STATE_IDLE) {
            return;
        }
        // FOCUSING is the only state that reaches the last branch, so it draws white.
        paint.setColor(state == STATE_SUCCESS ? Color.GREEN : state == STATE_FAIL ? Color.RED : Color.WHITE);
        // Inset by the stroke width so the stroke stays inside the view. For example, a 60 by 80
        // view with a 9 px stroke gives radius 30 - 9 = 21.
        float radius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
