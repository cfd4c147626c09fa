/*
 * Draws a fixed pattern of 16 vertical bars as a voice playback indicator and colours the bars
 * left of a progress point as played. Bar heights, x positions and vertically centred y offsets
 * are computed once in init, and onDraw only reads them. setCurrentProgress turns a fraction into
 * an x cutoff, and onMeasure recomputes that cutoff because the width is zero before layout.
 */
package com.lanririo.guimi.ui.sm.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lanririo.guimi.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class SmVoicePlayFlagView extends View {
    private Paint unplayedPaint;
    private Paint playedPaint;
    private List<Integer> itemHeights = new ArrayList<>();
    private List<Float> itemXPositions = new ArrayList<>();
    private List<Float> itemYPositions = new ArrayList<>();
    private float barWidth = Tools.dpToPx(getContext(),2);//每个小条的宽度
    private float maxBarHeight = Tools.dpToPx(getContext(), 14);//最大高度
    private float barSpacing = Tools.dpToPx(getContext(), 3);
    /**
     * Fraction of playback, turned into progressX from the view width.
     */
    private float currentProgress = 0.f;
    private float progressX = 0.f;

    public SmVoicePlayFlagView(Context context) {
        this(context, null);
    }

    public SmVoicePlayFlagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmVoicePlayFlagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setCurrentProgress(@FloatRange float currentProgress){
        this.currentProgress = currentProgress;
        // Before the first layout getWidth() is 0, so progressX stays 0 until onMeasure
        // recalculates it. postInvalidate allows this to be called off the UI thread.
        progressX = getWidth() * this.currentProgress;
        postInvalidate();
    }

    private void init() {
        initPaint();
        // Heights must exist before positions are computed, because the position loop iterates
        // over itemHeights.
        initItemHeight();
        initItemLeftPosition();
    }

    private void initItemLeftPosition() {
        for (int i = 0; i < itemHeights.size(); i++) {
            // Bar i sits at (i+1)*2 + i*3 dp, so bar 0 is at 2 dp and bar 15 is at 77 dp. These x
            // values are line centres, since each bar is a stroke of barWidth.
            float startX = (i + 1) * barWidth + i * barSpacing;
            itemXPositions.add(startX);
            // Centres each bar in the 14 dp height. A 10 dp bar runs from 2 to 12 dp.
            float startY = (maxBarHeight - itemHeights.get(i)) / 2;
            itemYPositions.add(startY);
        }
    }

    private void initPaint() {
        unplayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unplayedPaint.setColor(Color.WHITE);
        unplayedPaint.setStyle(Paint.Style.FILL);
        unplayedPaint.setStrokeWidth(barWidth);
        unplayedPaint.setStrokeCap(Paint.Cap.ROUND);

        playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        playedPaint.setColor(Color.parseColor("#FFFF6000"));
        playedPaint.setStyle(Paint.Style.FILL);
        playedPaint.setStrokeWidth(barWidth);
        playedPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initItemHeight() {
        itemHeights.add(Tools.dpToPx(getContext(), 10));
        itemHeights.add(Tools.dpToPx(getContext(), 5));
        itemHeights.add(Tools.dpToPx(getContext(), 7));
        itemHeights.add(Tools.dpToPx(getContext(), 5));
        itemHeights.add(Tools.dpToPx(getContext(), 10));

        itemHeights.add(Tools.dpToPx(getContext(), 5));
        itemHeights.add(Tools.dpToPx(getContext(), 7));
        itemHeights.add(Tools.dpToPx(getContext(), 5));
        itemHeights.add(Tools.dpToPx(getContext(), 14));
        itemHeights.add(Tools.dpToPx(getContext(), 10));

        itemHeights.add(Tools.dpToPx(getContext(), 7));
        itemHeights.add(Tools.dpToPx(getContext(), 5));
        itemHeights.add(Tools.dpToPx(getContext(), 10));
        itemHeights.add(Tools.dpToPx(getContext(), 5));
        itemHeights.add(Tools.dpToPx(getContext(), 7));
        itemHeights.add(Tools.dpToPx(getContext(), 5));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size ignores the parent's constraints. 16 bars of 2 dp plus 17 gaps of 3 dp give 83 dp
        // wide and 14 dp tall.
        int w = (int) (itemHeights.size() * barWidth + (itemHeights.size() + 1) * barSpacing);
        int h = (int) maxBarHeight;
        setMeasuredDimension(w, h);
        //重置
        progressX = w * currentProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < itemHeights.size(); i++) {
            float startX = itemXPositions.get(i);
            float startY = itemYPositions.get(i);
            float stopY = startY + itemHeights.get(i);
            float stopX = startX;
            // A bar counts as played when its centre x is at or before the cutoff. At progress 0.5
            // on 83 dp the cutoff is 41.5 dp, so bar 7 at 37 dp is played and bar 8 at 42 dp is
            // not.
            if(startX <= progressX){
                canvas.drawLine(startX, startY, stopX, stopY, playedPaint);
            }else {
                canvas.drawLine(startX, startY, stopX, stopY, unplayedPaint);
            }
        }
    }
}
