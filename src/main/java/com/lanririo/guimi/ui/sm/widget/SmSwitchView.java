/*
 * Draws a pill-shaped on/off switch and flips it on each click. The state is kept in switchStatus:
 * 0 draws the off colour with the thumb on the left, and any other value draws the on colour with
 * the thumb on the right. onSizeChanged derives the track and the corner radius from the view
 * size, and onDraw reads both. Only user clicks notify the listener; setSwitch only redraws.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lanririo.guimi.R;
import com.lanririo.guimi.util.Tools;

public class SmSwitchView extends View implements View.OnClickListener {

    /**
     * Field initializers run after the View constructor, so getContext() is already valid here;
     * the thumb is drawn this far inside the track edge.
     */
    private float circleInset = Tools.dpToPx(getContext(), 1);
    private RectF trackRect;
    //当前是开还是关
    private int switchStatus;
    private int offColor;
    private int onColor;
    private Paint backgroundPaint;
    private float viewWidth;
    private float viewHeight;
    private float radius;
    private Paint thumbPaint;
    private OnSwitchStatuChangeListener switchListener;

    public SmSwitchView(Context context) {
        this(context, null);
    }

    public SmSwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackRect = new RectF();
        offColor = Color.parseColor("#FFF4F4F4");
        onColor = Color.parseColor("#FF4CD964");
        // The view starts in the on state until setSwitch or a click changes it.
        switchStatus = 1;
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SmSwitchView);
        // Colours come from the SmSwitchView styleable by index position. When an attribute is
        // absent, these defaults replace the ones set in the constructor.
        offColor = ta.getColor(1, Color.parseColor("#FFE5E5E5"));
        onColor = ta.getColor(0, Color.parseColor("#FF4CD964"));
        ta.recycle();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        // The view listens to its own clicks, so a tap anywhere on it toggles the state.
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Given sizes are used only when both dimensions are exact. Otherwise both fall back to
        // 51x31 dp, even if one of them was exact.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            setMeasuredDimension(Tools.dpToPx(getContext(), 51), Tools.dpToPx(getContext(), 31));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        trackRect.left = 0;
        trackRect.top = 0;
        trackRect.right = viewWidth;
        trackRect.bottom = viewHeight;
        // Half the height makes the track ends full semicircles. At 31 dp tall, the radius is 15.5
        // dp and the thumb radius is 14.5 dp.
        radius = viewHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBg(canvas);
        drawCircle(canvas);
    }

    private void drawCircle(Canvas canvas) {
        float cx, cy;
        // Off centres the thumb at x = radius. On centres it at width - radius, so for 51 dp that
        // is 35.5 dp.
        if (switchStatus == 0) {
            cx = radius;
            cy = viewHeight / 2.0f;
        } else {
            cx = viewWidth - radius;
            cy = viewHeight / 2.0f;
        }
        canvas.drawCircle(cx, cy, radius - circleInset, thumbPaint);
    }

    private void drawBg(Canvas canvas) {
        if (switchStatus == 0) {
            backgroundPaint.setColor(offColor);
        } else {
            backgroundPaint.setColor(onColor);
        }
        canvas.drawRoundRect(trackRect, radius, radius, backgroundPaint);
    }

    private void offOrOn() {
        // Only 1 turns into 0; any other value, including 0, becomes 1.
        if (switchStatus == 1) {
            switchStatus = 0;
        } else {
            switchStatus = 1;
        }
        // The view redraws before the listener is told, and the listener receives the new value.
        invalidate();
        if (switchListener != null) {
            switchListener.onSwitchStatuChange(switchStatus);
        }
    }

    public int getSwitchValue() {
        return switchStatus;
    }

    /**
     * Sets the state and redraws without calling the change listener.
     */
    public void setSwitch(@SwitchStatu int switchStatus) {
        this.switchStatus = switchStatus;
        invalidate();
    }

    public void setOnSwitchStatuChangeListener(OnSwitchStatuChangeListener listener) {
        this.switchListener = listener;
    }

    @Override
    public void onClick(View view) {
        offOrOn();
    }

    public @interface SwitchStatu {
    }

    public interface OnSwitchStatuChangeListener {
        void onSwitchStatuChange(int statu);
    }
}
