/*
 * Subclasses put their click handling in onNoDoubleClick, and onClick passes a click on only when
 * the gap since the last click it passed is larger than MIN_CLICK_DELAY_TIME.
 */
package com.lanririo.guimi.ui;

import android.view.View;

/**
 * 防止连续点击：距上次点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Kept per listener instance, so views sharing one listener share one window. Starting at 0
     * lets the first click through.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // A strictly greater gap is required: 1000 ms later is dropped and 1001 ms passes. Dropped
        // clicks do not move lastClickTime.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
