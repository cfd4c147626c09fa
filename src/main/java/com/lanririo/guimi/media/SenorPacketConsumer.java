/*
 * Drains SenorPacketCache one packet at a time. After start(), a Timer thread checks every
 * intervalMs that the cache is not ready, that at least intervalMs has passed since the last send,
 * and that packets are waiting, then calls sendNext. sendNext gives the head packet to
 * OutHandleListener.onPacket and removes it afterwards. lastSendTime is shared by the timer thread
 * and any direct sendNext caller, so a direct call pushes back the next timed send.
 */
package com.lanririo.guimi.media;

import com.lanririo.guimi.remote.model.CrlPacket;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 传感器状态发送控制 2s发送一次
 */

public class SenorPacketConsumer {
    OutHandleListener listener;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * start() fixes the timer period when it schedules the task, but the elapsed-time check reads
     * this field on every tick, so setInterval after start changes only that check; values of zero
     * or less are ignored.
     */
    private int intervalMs = 2000; // 2秒钟
    private long lastSendTime = 0;
    private boolean sending = false;

    public static SenorPacketConsumer getInstance() {
        return SenorPacketConsumerHolder.INSTANCE;
    }

    public void setInterval(int intervalMs) {
        if (intervalMs > 0)
            this.intervalMs = intervalMs;

    }

    public void start() {
        lastSendTime = System.currentTimeMillis();
        initTimer();

        timer.schedule(timerTask, intervalMs, intervalMs);
    }

    public boolean isRunning() {
        // start() sets both fields and nothing here clears them, so this stays true after the
        // first start.
        return timer != null && timerTask != null;
    }

    private void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // With 2000 ms, a direct sendNext at 3000 ms makes the tick at 4000 ms see only
                // 1000 ms elapsed and skip it, so the next timed send comes at 6000 ms.
                if (SenorPacketCache.getInstance().isReady() == false
                        && System.currentTimeMillis() - lastSendTime >= intervalMs
                        && SenorPacketCache.getInstance().getPackets().size() > 0) {
                    sendNext();
                }
            }
        };
    }

    /**
     * The sending flag makes a sendNext() called again from inside onPacket return without
     * sending. The class lock is the one SenorPacketCache.addPacket appends under.
     */
    public void sendNext() {
        synchronized (SenorPacketConsumer.class) {
            if (sending == false) {
                sending = true;
                lastSendTime = System.currentTimeMillis();

                if (SenorPacketCache.getInstance().getPackets().size() >= 1) {
                    CrlPacket p = SenorPacketCache.getInstance().getPackets().get(0);

                    if (listener != null) {
                        listener.onPacket(p);
                    }

                    // The head is removed only after onPacket returns, and it is removed even when
                    // no listener is set.
                    SenorPacketCache.getInstance().getPackets().remove(0);
                }

                sending = false;
            }
        }
    }

    public void setListener(OutHandleListener listener) {
        this.listener = listener;
    }

    private static class SenorPacketConsumerHolder {
        public static final SenorPacketConsumer INSTANCE = new SenorPacketConsumer();
    }


    public interface OutHandleListener {
        /**
         * 返回一个控制指令包
         *
         * @param packet
         */
        void onPacket(CrlPacket packet);
    }

}
