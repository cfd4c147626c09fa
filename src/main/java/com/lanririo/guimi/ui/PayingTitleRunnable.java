package com.lanririo.guimi.ui;

/**
 * Runnable that sets the activity's request dialog title to a paying-in-progress message.
 */
public class PayingTitleRunnable implements Runnable {
    MallGoodsPayActivity activity;
    @Override
    public void run() {
        activity.requestDialog.updateTitle("正在支付中...");
    }
}
