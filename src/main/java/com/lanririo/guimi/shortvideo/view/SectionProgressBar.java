/*
 * Draws a horizontal bar for segmented recording: each finished section as a filled span followed
 * by a 2 px divider, a marker at the minimum recording time, a live span that grows while
 * recording, and a cursor that blinks every 500 ms. Times in ms become pixels through pixelScale,
 * the screen width divided by totalTime. sectionTimes holds the cumulative end time of each
 * section; addSection and removeLastSection change it under the same lock onDraw holds. onDraw
 * ends with invalidate, so the view redraws on every frame whatever the state.
 */
package com.lanririo.guimi.shortvideo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.lanririo.guimi.util.LogUtils;

import java.util.LinkedList;

/**
 * 不连贯录制进度条
 */
public class SectionProgressBar extends View {

    /**
     * 录制的时间段
     */
    private final LinkedList<Long> sectionTimes = new LinkedList<>();

    /**
     * 进度颜色
     */
    private Paint progressPaint;

    /**
     * 闪动的游标颜色,表示当前录制点
     */
    private Paint cursorPaint;

    /**
     * 最短录制时间处标识
     */
    private Paint markerPaint;

    /**
     * 录制间隔标识
     */
    private Paint dividerPaint;

    private boolean cursorVisible = true;

    /**
     * Minimum-time mark in ms; its x position is worked out in onDraw, so setMarkerTime needs no
     * recalculation.
     */
    private float markerTime = 2000.0f;

    private float totalTime = 10000.0f;

    /**
     * lastDrawTime is refreshed every frame, so the live span grows by the time between
     * consecutive frames; lastBlinkTime paces the cursor.
     */
    private long lastDrawTime, lastBlinkTime;

    /**
     * 每毫秒ps值
     */
    private float pixelScale;

    /**
     * Length in px of the live span; grown in onDraw only while state is START.
     */
    private float progressWidth;

    private float progressSpeed;

    private Context context;

    public static enum State {
        START, PAUSE
    }

    /**
     * Volatile because setState writes it without the lock that onDraw holds.
     */
    private volatile State state = State.PAUSE;

    public SectionProgressBar(Context context) {
        super(context);
        init(context);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SectionProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The context must be an Activity, since the cast below needs its window manager.
     */
    private void init(Context context) {

        this.context = context;
        cursorPaint = new Paint();
        progressPaint = new Paint();
        markerPaint = new Paint();
        dividerPaint = new Paint();
        setBackgroundColor(Color.parseColor("#99777777"));
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.parseColor("#93c1ff"));
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setColor(Color.parseColor("#ffffff"));
        markerPaint.setStyle(Paint.Style.FILL);
        markerPaint.setColor(Color.parseColor("#622a1d"));
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(Color.parseColor("#000000"));

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // E.g. a 1080 px wide screen and 10000 ms give 0.108 px per ms; the screen width is used,
        // not the view width.
        pixelScale = (dm.widthPixels + 0.0f) / totalTime;
        // Speed in px per ms equals the scale, so the live span keeps pace with real time.
        progressSpeed = pixelScale;
    }

    /**
     * 设置/更新marker的时长
     */
    public void setMarkerTime(long time) {
        markerTime = time;
    }

    /**
     * 设置最大录制时间
     *
     * @param totalTime 单位毫秒
     */
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime + 0.0f;
        if (null != context) {
            // 重新计算pixelScale的值
            init(context);
            LogUtils.info("sss", "SectionProgressBar init by setTotalTime");
        }
    }

    public void setState(State state) {
        this.state = state;
        if (state == State.PAUSE) {
            // Shrinks the live span to one millisecond's worth of pixels, so the next recording
            // grows it from near zero at the end of the last section.
            progressWidth = progressSpeed;// 设置一个最小演示单位
        }
    }


    /**
     * 新增一段视频录制时间的点
     */
    public void addSection(long time) {
        synchronized (SectionProgressBar.this) {
            // Values are cumulative end times, not durations, and must not decrease, since onDraw
            // subtracts each from the next.
            sectionTimes.add(time);
        }
    }


    /**
     * 移除最后一段录制
     */
    public void removeLastSection() {
        synchronized (SectionProgressBar.this) {
            // LinkedList.removeLast throws NoSuchElementException when no section exists.
            sectionTimes.removeLast();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {

        synchronized (SectionProgressBar.this) {
            super.onDraw(canvas);
            long currentDrawTime = System.currentTimeMillis();
            int sectionWidth = 0;
            if (!sectionTimes.isEmpty()) {
                float previousTime = 0;
                for (long currentTime : sectionTimes) {
                    // With 0.108 px/ms, sections ending at 2000 and 3000 ms give spans 0 to 216
                    // and 218 to 326; each divider adds 2 px on top of the time it marks.
                    int nextSectionWidth = (int) (sectionWidth + (currentTime - previousTime) * pixelScale);
                    canvas.drawRect(sectionWidth, 0, nextSectionWidth,
                            getMeasuredHeight(), progressPaint);
                    canvas.drawRect(nextSectionWidth, 0, nextSectionWidth + 2,
                            getMeasuredHeight(), dividerPaint);
                    sectionWidth = nextSectionWidth + 2;//分割线也占据时间

                    previousTime = currentTime;
                }

            }
            // The marker stays until the last finished section ends past the minimum time.
            if (sectionTimes.isEmpty() || sectionTimes.getLast() <= markerTime) {
                // 绘制最小时间marker处线段
                canvas.drawRect(pixelScale * markerTime, 0, pixelScale * markerTime + 2,
                            getMeasuredHeight(), markerPaint);
            }
            if (state == State.START) {
                // Elapsed ms times px per ms; because every frame updates lastDrawTime, even while
                // paused, resuming does not add the paused time.
                progressWidth += progressSpeed * (currentDrawTime - lastDrawTime);
                // Clamps the drawn live span at the view's right edge.
                if ((sectionWidth + progressWidth) <= getMeasuredWidth()) {
                    canvas.drawRect(sectionWidth, 0, sectionWidth + progressWidth,
                            getMeasuredHeight(), progressPaint);
                } else {
                    canvas.drawRect(sectionWidth, 0, getMeasuredWidth(),
                            getMeasuredHeight(), progressPaint);
                }
            }
            // Toggles at most every 500 ms; the first frame finds lastBlinkTime 0 and toggles at
            // once.
            if (lastBlinkTime == 0 || currentDrawTime - lastBlinkTime >= 500) {

                cursorVisible = !cursorVisible;
                lastBlinkTime = System.currentTimeMillis();
            }
            if (cursorVisible) {
                // The 4 px cursor sits at the live edge while recording, otherwise at the end of
                // the last section.
                if (state == State.START) {
                    canvas.drawRect(sectionWidth + progressWidth, 0, sectionWidth
                                    + progressWidth + 4, getMeasuredHeight(),
                            cursorPaint);
                } else {
                    canvas.drawRect(sectionWidth, 0, sectionWidth + 4, getMeasuredHeight(),
                            cursorPaint);
                }
            }
            lastDrawTime = System.currentTimeMillis();
            // Requests the next frame at once, keeping the bar animating for as long as the view
            // is drawn.
            invalidate();
        }
    }

}
