package com.lanririo.guimi.globalmsg;

import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.vo.GlobalMsg;

import java.util.List;

/**
 * Bridges the consumer thread to the UI. Only the first message of each batch is shown.
 */
final class FloatWindowUtil$4 implements ConsumeThread.UseMessageListener {
    @Override
    public void onMessages(List<Object> tList) {
        LogUtils.info("FloatWindowUtil", "FloatWindowUtil consume list");
        GlobalMsg msg = (GlobalMsg) tList.get(0);
        // Posting to msgView moves the work onto the UI thread, so msgView must not be null here.
        FloatWindowUtil.msgView.post(new Runnable() {
            @Override
            public void run() {
                FloatWindowUtil.showGlobalMsg(msg);
            }
        });
    }

    @Override
    public void onEmpty() {
        // Called from the consumer thread, not through a post like onMessages.
        FloatWindowUtil.hideMsgWindow();
    }
}
