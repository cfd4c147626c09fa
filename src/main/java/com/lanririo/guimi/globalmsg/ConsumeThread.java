/*
 * Takes messages from GlobalMsgCache on a background thread and hands them to a
 * UseMessageListener. run() chooses the mode once. In pass-through mode, loop() dispatches, then
 * sleeps intervalMs, and repeats until stopConsuming(). Otherwise one dispatchMessages() runs and
 * the thread ends. passThrough, takeAll, batchSize and listener should be set before start().
 * Other threads flip paused and running while the loop runs.
 */
package com.lanririo.guimi.globalmsg;

import com.lanririo.guimi.DataCache;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.vo.GlobalMsg;

import java.util.List;

/**
 * 消费线程，负责消费缓存中送来的消息
 */
public class ConsumeThread extends Thread {
    private boolean passThrough;
    private boolean running = false;
    private boolean takeAll = true;
    private int batchSize = 1;
    /**
     * Sleep between passes, in ms. It starts at 10000 and is replaced from DataCache after every
     * dispatch that found messages.
     */
    private int intervalMs = 10000;
    private boolean paused = false;
    UseMessageListener listener;

    @Override
    public void run() {
        // passThrough is read only here, so changing it after start() does not change this
        // thread's mode.
        if (passThrough) {
            loop();
        } else {
            consumeOnce();
        }
    }

    public void setTakeAll(boolean takeAll) {
        this.takeAll = takeAll;
    }

    public void setBatchSize(int batchSize) {
        // Values below 1 are clamped; for example, 0 and -5 both become 1.
        if (batchSize >= 1) {
            this.batchSize = batchSize;
        } else {
            this.batchSize = 1;
        }
    }

    /**
     * 循环消费，直到停止消费
     */
    public void loop() {
        running = true;
        // Without a listener the loop never begins, although running has already been set to true.
        if (listener == null) {
            LogUtils.info("ConsumeThread", "消费方法没有重写哦，所以不支持消费");
            return;
        }
        while (running) {
            // While paused, the thread still wakes every intervalMs and logs; it only skips the
            // dispatch.
            if (!paused) {
                LogUtils.info("ConsumeThread", "GlobalMsg 正常消费中" + "  thread id=" + this.getId());
                dispatchMessages();
            } else {
                LogUtils.info("ConsumeThread", "GlobalMsg 消费被暂停" + " thread id=" + this.getId());
            }
            try {
                //每隔一段时间进行一次检测
                Thread.sleep(intervalMs);
            } catch (InterruptedException e) {
                LogUtils.warn("ConsumeThread", "自动消费失败");
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止消费
     */
    public void stopConsuming() {
        // running is cleared before interrupt(), so the woken thread sees false and leaves the
        // loop. Nulling listener makes any later dispatch only log.
        running = false;
        this.interrupt();
        listener = null;
    }

    /**
     * 开始消费一次，非循环形式
     */
    public void consumeOnce() {
        dispatchMessages();
    }

    private void dispatchMessages() {
        if (listener != null) {
            // onEmpty fires when the cache is empty, but the take below still runs. With takeAll,
            // drainAll returns an empty list and the pass ends. Otherwise takeBatch blocks until
            // batchSize messages arrive.
            if (!GlobalMsgCache.getInstance().hasMessages()) {
                listener.onEmpty();
                LogUtils.info("ConsumeThread", "GlobalMsg 透传没有消息了");
            }
            List messages;
            if (takeAll) {
                messages = GlobalMsgCache.getInstance().drainAll();
            } else {
                messages = GlobalMsgCache.getInstance().takeBatch(batchSize);
            }
            // takeBatch returns null when interrupted, for example by stopConsuming(), so null and
            // empty both end this pass.
            if (messages == null || messages.isEmpty()) {
                return;
            }
            // Only the first message's text is logged; the whole list is passed to onMessages.
            GlobalMsg msg = (GlobalMsg) messages.get(0);
            LogUtils.info("ConsumeThread", "GlobalMsg 透传消息：" + msg.msg);
            intervalMs = DataCache.getInstance().getGlobalMsgAniIntervalTime();
            listener.onMessages(messages);
        } else {
            LogUtils.info("ConsumeThread", "消费方法没有实现，暂不能消费");

        }
    }

    public void setListener(UseMessageListener listener) {
        this.listener = listener;
    }


    /**
     * 是否直通
     */
    public void setPassThrough(boolean passThrough) {
        this.passThrough = passThrough;
    }

    /**
     * 消费是否被暂停了,true:暂停,false:正常
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        LogUtils.info("ConsumeThread", "GlobalMsg 外界设置消费是否暂停：" + paused);
    }

    /**
     * Both callbacks run on the consuming thread, not on the UI thread.
     */
    interface UseMessageListener {
        void onMessages(List<Object> messages);

        void onEmpty();
    }
}
