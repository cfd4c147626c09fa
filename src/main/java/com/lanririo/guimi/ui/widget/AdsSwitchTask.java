/*
 * Timer task that moves a HeaderViewTreasureDetail's ad pager one step on the main thread. Each
 * run creates the header's main-looper handler if it is null, then sends message 1000. The handler
 * answers that message by calling setViewPagerToNext.
 */
package com.lanririo.guimi.ui.widget;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class AdsSwitchTask extends TimerTask {
    /**
     * Must be set before the task is scheduled, since run dereferences it at once.
     */
    HeaderViewTreasureDetail treasureDetail;

    @Override
    public void run() {
        if (treasureDetail.handler == null) {
            treasureDetail.handler = new Handler(treasureDetail.context.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 1000:
                            treasureDetail.setViewPagerToNext();
                            break;
                    }
                }
            };
        }

        Message message = treasureDetail.handler.obtainMessage();
        message.what = 1000;
        treasureDetail.handler.sendMessage(message);
    }
}
