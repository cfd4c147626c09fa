/*
 * Holds a touch level, 90 by default, and a handler that sends it as a touch-mode packet on each
 * message. Sends are throttled to one per 100 ms, or one per 500 ms while remote controlling.
 */
package com.lanririo.guimi.media;

import android.os.Handler;
import android.os.Message;

import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.remote.model.CrlPacket;

import java.lang.ref.SoftReference;

public class GameDataSample {

    private int level = 90;

    private WorkerHandler handler;

    public GameDataSample() {
        handler = new WorkerHandler(this);
    }

    static class WorkerHandler extends Handler {

        private CrlPacket packet;

        private long lastSendTime;

        /**
         * The soft reference lets the sample be reclaimed; messages arriving after that are
         * ignored.
         */
        private SoftReference<GameDataSample> sampleRef;

        public WorkerHandler(GameDataSample sample) {
            sampleRef = new SoftReference<>(sample);
            packet = BluetoothContext.createControlPacket(CrlPacket.Model.aiai_touch);
        }

        @Override
        public void handleMessage(Message msg) {
            GameDataSample gds = sampleRef.get();
            if (gds == null) {
                return;
            }

            // 判断当前是多长时间进行发送
            long dtime = System.currentTimeMillis() - lastSendTime;
            int sendIntTime = 100;
            if (BluetoothContext.getInstance().isRemoteControlling()) {
                sendIntTime = 500;
            }

            // lastSendTime starts at 0, so the first message always sends; e.g. 300 ms after the
            // last send while remote controlling, nothing is sent.
            if (dtime > sendIntTime) {
                packet.setFlag(Sample.byteAt(gds.level));

                BluetoothContext.getInstance().sendPacket(packet);

                lastSendTime = System.currentTimeMillis();
            }
        }

    }

}
