/*
 * Singleton that drains MusicPacketCache and hands the results to an OutHandleListener. In
 * consume_1 mode it passes packets on one at a time; in consume_4 and consume_6 it merges up to 4
 * or 6 queued packets into the first one, writing their flag values as a comma-separated name and
 * setting its flag to 0. consume runs from a Timer started by start, at most once per intervalMs
 * since the last consume, or directly from addPacket once a batch threshold is reached. setMode
 * also updates the cache's threshold, which keeps the two in step.
 */
package com.lanririo.guimi.media;

import com.lanririo.guimi.remote.model.CrlPacket;

import java.util.Timer;
import java.util.TimerTask;

public class MusicPacketConsumer {

    private ConsumePacketMode mode = ConsumePacketMode.consume_1;
    /**
     * Both the timer period and the minimum gap between consumes; values of 0 or less are ignored.
     * The period is fixed when start schedules the task, while the gap check reads the current
     * value.
     */
    private int intervalMs = 2000;//ms
    private long lastConsumeTime = 0;

    private boolean consuming = false;

    private MusicPacketConsumer() {
    }

    private static class MusicPacketConsumerHolder {
        public static final MusicPacketConsumer instance = new MusicPacketConsumer();
    }

    public static MusicPacketConsumer getInstance() {
        return MusicPacketConsumerHolder.instance;
    }

    public void setMode(ConsumePacketMode mode) {
        this.mode = mode;
        MusicPacketCache.getInstance().setConsumeThreshold(mode.getPacketCount());
    }

    public void setIntervalMs(int intervalMs) {
        if (intervalMs > 0) {
            this.intervalMs = intervalMs;
        }
    }

    private Timer timer;
    private TimerTask timerTask;

    public void start() {
        // Setting the time here makes the first timer-driven consume wait at least a full
        // interval.
        lastConsumeTime = System.currentTimeMillis();
        initTimer();
        timer.schedule(timerTask, intervalMs, intervalMs);
    }


    public boolean isRunning() {
        return timer != null && timerTask != null;
    }


    private void initTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Consumes only when the cache is not busy, a full interval has passed since the
                // last consume from either path, and the queue is not empty.
                if (!MusicPacketCache.getInstance().isBusy() && System.currentTimeMillis() - lastConsumeTime >= intervalMs && MusicPacketCache.getInstance().getPackets().size() > 0) {
                    MusicPacketConsumer.this.consume();
                }
            }
        };
    }

    /**
     * The class monitor serialises the timer thread with addPacket callers. Because the monitor is
     * reentrant, the consuming flag is what stops a listener that adds packets from consuming
     * again within the same call.
     */
    public void consume() {
        synchronized (MusicPacketConsumer.class) {
            if (!consuming) {
                consuming = true;
                lastConsumeTime = System.currentTimeMillis();
                if (MusicPacketCache.getInstance().getPackets().size() > 0) {
                        switch (mode) {
                            case consume_1:
                                // packetCount is 1 here, so any non-empty queue passes; the head
                                // is delivered to the listener before it is removed.
                                if (MusicPacketCache.getInstance().getPackets().size() >= mode.packetCount) {
                                    CrlPacket packet = MusicPacketCache.getInstance().getPackets().get(0);
                                    if (outListener != null) {
                                        outListener.onPacketReady(packet);
                                    }
                                    MusicPacketCache.getInstance().getPackets().remove(0);
                                }
                                break;
                            default:
                                if (MusicPacketCache.getInstance().getPackets().size() == 0) return;
                                CrlPacket packet = MusicPacketCache.getInstance().getPackets().get(0);
                                // With fewer queued than a batch, every queued packet is merged
                                // and the queue cleared: flags 3 and 5 under consume_4 give the
                                // name "3,5".
                                if (MusicPacketCache.getInstance().getPackets().size() < mode.packetCount) {
                                    String names = "";
                                    for (int i = 0; i < MusicPacketCache.getInstance().getPackets().size(); i++) {
                                        names += (int) MusicPacketCache.getInstance().getPackets().get(i).getFlag() + ",";
                                    }
                                    packet.setName(names.substring(0, names.length() - 1));
                                    MusicPacketCache.getInstance().getPackets().clear();
                                } else {
                                    String names = "";
                                    // A full batch names the first packetCount flags and removes
                                    // those packets; anything beyond waits for the next consume.
                                    // With consume_4 and six queued, two remain. The first packet
                                    // is removed from the list but is still the one delivered.
                                    for (int i = 0; i < mode.packetCount; i++) {
                                        names += (int) MusicPacketCache.getInstance().getPackets().get(i).getFlag()+ ",";
                                    }
                                    packet.setName(names.substring(0, names.length() - 1));
                                    for (int i = 0; i < mode.packetCount; i++) {
                                        MusicPacketCache.getInstance().getPackets().remove(0);
                                    }
                                }
                                // Only the merged packet has its flag cleared; the consume_1 path
                                // delivers packets unchanged.
                                packet.setFlag((byte)0x00);
                                if (outListener != null) {
                                    outListener.onPacketReady(packet);
                                }
                                break;
                        }
                }
                consuming = false;
            }
        }
    }


    public void setOutHandleListener(OutHandleListener listener) {
        outListener = listener;
    }

    /**
     * With no listener set, consumed packets are removed and dropped.
     */
    OutHandleListener outListener;

    public interface OutHandleListener {
        //invoked when a packet is ready to be sent
        void onPacketReady(CrlPacket packet);
    }


    /**
     * Batch size per mode; setMode passes it to the cache as the threshold for immediate
     * consumption.
     */
    public enum ConsumePacketMode {
        consume_1(1),
        consume_4(4),
        consume_6(6);

        int packetCount;

        ConsumePacketMode(int packetCount) {
            this.packetCount = packetCount;
        }


        public int getPacketCount() {
            return packetCount;
        }
    }
}
