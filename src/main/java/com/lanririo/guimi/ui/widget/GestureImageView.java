/*
 * Turns raw touches on a GIF-capable image into gesture reports for a GestureProcessListener.
 * While enabled, dispatchTouchEvent routes a press through touchDown, touchMove and touchUp, which
 * share an anchor point, timestamps and the touching, longPressed and directionChanged flags.
 * Moves of 50 px or more from the anchor count as swipe steps (type 3, plus onChangeDirect when
 * the direction changes), smaller moves held long enough count as hold ticks (type 1), and a
 * release with neither is a tap (type 2). 200 ms after every release a type 4 report follows.
 */
package com.lanririo.guimi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import pl.droidsonroids.gif.GifImageView;

public class GestureImageView extends GifImageView {
    public enum Direct {
        Left,
        Top,
        Right,
        Bottom
    }

    public interface GestureProcessListener {
        /**
         * @param type     事件类型
         * @param process  过程
         * @param duration 持续时间
         */
        void onProcess(int type, int process, long duration);

        void onChangeDirect(float distance, Direct direct);
    }

    private boolean directionChanged = false;
    private boolean longPressed = false;

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private GestureProcessListener listener;

    /**
     * Posted by cancelGesture after every release or cancel; removing it first means a quick
     * second release restarts the 200 ms wait instead of queuing two reports.
     */
    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null){
                listener.onProcess(4, 100, 100);
            }
        }
    };

    /**
     * Direction of the last swipe step; touchDown does not reset it, so a new gesture compares
     * against the last direction of the previous one.
     */
    private Direct currentDirect = Direct.Left;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Disabled views get normal dispatch. A down is always consumed; later events are handled
        // only while a press is active, and any other event still returns true after the default
        // dispatch.
        if (!isEnabled())
            return super.dispatchTouchEvent(event);
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                touchDown(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    touchMove(event);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touching) {
                    touchUp(event, false);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (touching) {
                    touchUp(event, true);
                    return true;
                }
                break;
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    private float downX, downY;
    private boolean touching;
    private void touchDown(MotionEvent event){
        touching = true;
        lastDirectTime = event.getDownTime();
        lastMoveTime = event.getDownTime();
        downX = event.getX();
        downY = event.getY();
        directionChanged = false;
    }

    private long lastMoveTime;
    private long lastDirectTime;

    private boolean touchMove(MotionEvent event){
        float currentX = event.getX();
        float currentY = event.getY();
        float ofSetX = currentX - downX;
        float ofSetY = currentY - downY;
        // A step moves the anchor to the current point, so each report covers one leg. Example:
        // previous direction Left, finger 60 px right of the anchor: getDirect gives Right,
        // isChange sees anchor minus current = -60 < 5, so onChangeDirect(60, Right) fires, then
        // onProcess(3, 60, ms since the last step).
        if (Math.abs(ofSetX) >= 50 || Math.abs(ofSetY) >= 50){
            Direct direct = getDirect(currentX, currentY, downX, downY);
           if (direct == Direct.Left|| direct == Direct.Right){
               if (isChange(currentX, downX, currentDirect)){
                   processDirect(Math.max(Math.abs(ofSetX), Math.abs(ofSetY)), direct);
               }
           }else{
               if (isChange(currentY, downY, currentDirect)){
                   processDirect(Math.max(Math.abs(ofSetX), Math.abs(ofSetY)), direct);
               }
           }
            if (listener != null)
                listener.onProcess(3, (int) Math.max(Math.abs(ofSetX), Math.abs(ofSetY)), event.getEventTime()-lastDirectTime);
            lastDirectTime = event.getEventTime();
            currentDirect = direct;
            directionChanged = true;
            downX = currentX;
            downY = currentY;
        }else {
            // Hold ticks come only before the first step and only on move events: the first once
            // 200 ms pass since the last tick, later ones every 100 ms. Example: down at 0, a move
            // at 210 reports 210, a move at 320 reports 110.
            if (!directionChanged){
                if (Math.abs(ofSetX) < 50 && Math.abs(ofSetY) < 50) {
                    long period = event.getEventTime() - lastMoveTime;
                    if (period >= 200) {
                        if (listener != null)
                            listener.onProcess(1, (int) Math.max(Math.abs(ofSetX), Math.abs(ofSetY)), event.getEventTime()-lastMoveTime);
                        longPressed = true;
                        lastMoveTime = event.getEventTime();
                        downX = currentX;
                        downY = currentY;
                    } else {
                        if (longPressed) {
                            if (period >= 100) {//长按
                                if (listener != null)
                                    listener.onProcess(1, (int) Math.max(Math.abs(ofSetX), Math.abs(ofSetY)), event.getEventTime()-lastMoveTime);
                                lastMoveTime = event.getEventTime();
                            }
                            downX = currentX;
                            downY = currentY;
                        }
                    }
                }
            }
        }
        return false;
    }

    private void touchUp(MotionEvent event, boolean cancel){
        if (!longPressed && !directionChanged && listener != null){
            // The third argument is lastDirectTime, which for a tap still holds the down time from
            // touchDown.
            listener.onProcess(2, 100, lastDirectTime);
        }
        touching = false;
        longPressed = false;
        directionChanged = false;
        lastDirectTime = 0 ;
        lastMoveTime = 0 ;
        cancelGesture(event);
    }
    /**
     * Uses the previous direction to decide whether a step counts as a change; vx is the current
     * coordinate and x the anchor, and which axis is passed depends on the new step, not the
     * previous one.
     */
    boolean isChange(float vx, float x, Direct direct){
        if (direct == Direct.Left) {
            return x - vx < 5;
        }else if (direct == Direct.Right){
            return x - vx > 5;
        }else if (direct == Direct.Top){
            return x - vx < 5;
        }else if (direct == Direct.Bottom){
            return vx - x < 5;
        }else{
            return true;
        }
    }

    /**
     * Compares the current point B with the anchor E; the larger axis wins and ties go vertical.
     * Left and Top mean the finger moved toward smaller x or y.
     */
    Direct getDirect(float xB, float yB, float xE, float yE){
        if (Math.abs(xB - xE) > Math.abs(yB - yE)) {
            if (xE > xB) {
                return Direct.Left;
            } else {
                return Direct.Right;
            }
        }else{
            if (yE > yB) {
                return Direct.Top;
            } else {
                return Direct.Bottom;
            }
        }
    }

    private void cancelGesture(MotionEvent event){
        touching = false;
        directionChanged = false;
        longPressed = false;
        removeCallbacks(longPressRunnable);
        postDelayed(longPressRunnable, 200);
    }
    void processDirect(float distance, GestureImageView.Direct direct){
        if(listener != null) {
            // The reported distance is capped at 255.
            if (distance > 255) {
                distance = 255;
            }
            listener.onChangeDirect(distance, direct);
        }
    }
}
