/*
 * Adds zoom and pan to a Fresco drawee by drawing it through one Matrix, transform, which holds
 * the user's zoom in view coordinates. The gesture callbacks change transform with postScale or
 * postTranslate and then call limit, which shifts it so the view still covers its own rectangle
 * and asks for a redraw. onDraw applies transform around the normal drawing, and onTouchEvent uses
 * the current zoom to decide whether a parent may take the gesture.
 */
package com.lanririo.guimi.ui.widget.fresco;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Drawee view that can be zoomed (pinch, double tap between 1x and 2x, up to 4x) and panned
 * while zoomed; a single tap goes to the OnTapListener.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 4f;

    private final Matrix transform = new Matrix();
    private final RectF bounds = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnTapListener tapListener;

    public ZoomableDraweeView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so the total zoom stays within 1x to 4x: at 2x with a detector
                // factor of 3, min(3, 4/2) gives 2 and the zoom ends at 4x; at 1.5x with 0.5,
                // max(1/1.5, 0.5) gives about 0.67 and the zoom ends at 1x.
                float factor = Math.max(1f / scale(), Math.min(detector.getScaleFactor(), MAX_SCALE / scale()));
                transform.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                limit();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onTap(ZoomableDraweeView.this);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale() > 1f) {
                    transform.reset();
                } else {
                    transform.postScale(2f, 2f, e.getX(), e.getY());
                }
                limit();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale() > 1f) {
                    // distanceX and distanceY are the last position minus the current one, so
                    // negating them makes the content follow the finger; drags while unzoomed are
                    // ignored.
                    transform.postTranslate(-distanceX, -distanceY);
                    limit();
                }
                return true;
            }
        });
    }

    private float scale() {
        float[] values = new float[9];
        transform.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Keeps the zoomed view covering its own bounds, then redraws.
     */
    private void limit() {
        bounds.set(0, 0, getWidth(), getHeight());
        transform.mapRect(bounds);
        // If the left edge has moved right of 0 it is pulled back, else if the right edge falls
        // short of the width it is pushed out: width 100 at 2x with left at 30 and right at 230
        // gives dx -30.
        float dx = bounds.left > 0 ? -bounds.left : bounds.right < getWidth() ? getWidth() - bounds.right : 0;
        float dy = bounds.top > 0 ? -bounds.top : bounds.bottom < getHeight() ? getHeight() - bounds.bottom : 0;
        transform.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the view keeps the gesture, so a pager around it does not page away.
        getParent().requestDisallowInterceptTouchEvent(scale() > 1f);
        // Always consumes the event so both detectors see the whole sequence from ACTION_DOWN on.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    public void setOnTapListener(OnTapListener listener) {
        this.tapListener = listener;
    }

    public interface OnTapListener {
        void onTap(View view);
    }
}
