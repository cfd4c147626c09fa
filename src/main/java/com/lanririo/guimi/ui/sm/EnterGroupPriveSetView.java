/*
 * Horizontal slider view drawn by hand. onDraw paints a rounded background bar, then a filled bar
 * whose length is progress times the track length, then a bitmap thumb centred on the fill's right
 * end. Touches set progress only when the role is -1 or 2, and each touch update is reported to
 * the listener. setCurrentProgress sets progress from code without notifying the listener. The
 * view's height is forced to the thumb height.
 */
package com.lanririo.guimi.ui.sm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.math.MathUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;

public class EnterGroupPriveSetView extends View {

    /**
     * -1 is the default and accepts touches, as does 2. Role 3 recolours the fill.
     */
    private int role = -1;
    /**
     * Fraction of the track that is filled, kept in 0..1.
     */
    private float progress = 0F;

    private Paint bgPaint;
    private Paint progressPaint;

    private float viewWidth;
    private float centerY;

    private float barHeight;
    private float thumbWidth;
    private float thumbHeight;

    private float cornerRadius;

    private RectF bgRect = new RectF();
    private RectF progressRect = new RectF();

    private Paint imagePaint;
    private Bitmap image;
    /**
     * Track length is the view width minus one thumb width, because half a thumb is reserved at
     * each end.
     */
    private float progressMaxWidth;

    private Rect dstRect = new Rect();
    private Rect srcRect = new Rect();

    private OnProgressChangeListener progressListener;

    public EnterGroupPriveSetView(Context context) {
        this(context, null);
    }

    public EnterGroupPriveSetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterGroupPriveSetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCurrentProgress(float progress) {
        // Values outside 0..1 are clamped. postInvalidate lets this be called from a non-UI
        // thread.
        this.progress = MathUtils.clamp(progress, 0, 1);
        postInvalidate();
    }

    public void setRole(int role) {
        this.role = role;
        if (role == 3 && progressPaint != null) {
            progressPaint.setColor(Color.parseColor("#FFF99F29"));
        }
    }

    private void init() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.parseColor("#FFF1F1F9"));

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.parseColor("#FFF99F29"));

        image = BitmapFactory.decodeResource(getResources(), R.drawable.ic_set_enter_group_price);

        barHeight = Tools.dpToPx(getContext(), 12);
        thumbWidth = Tools.dpToPx(getContext(), 24);
        thumbHeight = Tools.dpToPx(getContext(), 28);

        cornerRadius = Tools.dpToPx(getContext(), 6);

        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed to exactly thumbHeight whatever the parent asks for. The width
        // follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) thumbHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry is cached on the first draw, while viewWidth is still 0, and is not
        // recalculated afterwards.
        if (viewWidth == 0) {
            viewWidth = getWidth();
            centerY = getHeight() / 2f;
            progressMaxWidth = viewWidth - thumbWidth;
        }
        drawBg(canvas);
        drawProgress(canvas);
        drawImg(canvas);
    }

    private void drawBg(Canvas canvas) {
        // The bar is inset by half a thumb on each side, so the thumb stays inside the view at 0
        // and at 1.
        bgRect.left = thumbWidth / 2;
        bgRect.top = centerY - barHeight / 2;
        bgRect.right = viewWidth - thumbWidth / 2;
        bgRect.bottom = centerY + barHeight / 2;
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint);
    }

    private void drawProgress(Canvas canvas) {
        progressRect.left = bgRect.left;
        progressRect.top = bgRect.top;
        progressRect.bottom = bgRect.bottom;
        // For a 300px view with a 72px thumb the track is 228. Progress 0.5 puts the right edge at
        // 36 + 114 = 150.
        progressRect.right = progressRect.left + progressMaxWidth * progress;
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint);
    }

    private void drawImg(Canvas canvas) {
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.right = image.getWidth();
        srcRect.bottom = image.getHeight();

        // The thumb is centred on the fill's end and spans the full view height, since the top is
        // 0 and the height is thumbHeight.
        dstRect.left = (int) (progressRect.right - thumbWidth / 2);
        dstRect.top = 0;
        dstRect.bottom = (int) (dstRect.top + thumbHeight);
        dstRect.right = (int) (dstRect.left + thumbWidth);

        // The draw filter turns on antialiasing and bitmap filtering while the bitmap is scaled
        // into dstRect.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(image, srcRect, dstRect, imagePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Other roles ignore touches and fall through to super. DOWN returns true so that later
        // MOVE and UP events are delivered.
        if (role == -1 || role == 2) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    calculateProgress(event.getX());
                    return true;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    calculateProgress(event.getX());
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    private void calculateProgress(float x) {
        float left = bgRect.left;
        // The touch x is measured from the bar's left edge and clamped to the track. With left 36
        // and track 228, x = 10 gives 0, x = 150 gives 0.5 and x = 300 gives 1.
        progress = MathUtils.clamp(x - left, 0, progressMaxWidth) / progressMaxWidth;
        if (null != progressListener) {
            // The listener is told on every touch update, including UP and CANCEL.
            progressListener.onProgressChange(progress);
        }
        invalidate();
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.progressListener = listener;
    }

    public interface OnProgressChangeListener {

        void onProgressChange(float progress);
    }
}
