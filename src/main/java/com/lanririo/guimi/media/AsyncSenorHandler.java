/*
 * Sends sensor bytes posted from any thread as interactive-sensor control packets on a background
 * thread of its own. The static looper here is separate from the capture handler's, even though
 * both threads share a name. A value is only queued on SenorPacketProducer while remote
 * controlling, and a SenorPacketConsumer with a 100 ms interval is started if it is not running;
 * that consumer's callback does the actual send. Otherwise the value is dropped.
 */
package com.lanririo.guimi.media;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.remote.model.CrlPacket;

public class AsyncSenorHandler {

    private static Looper workerLooper = null;
    private Handler handler;

    private CrlPacket packet;

    // Share one worker looper across instances and create a handler on it
    public AsyncSenorHandler() {
        synchronized (AsyncSenorHandler.class) {
            if (workerLooper == null) {
                HandlerThread thread = new HandlerThread("AsyncCaptureWorker");
                thread.start();
                workerLooper = thread.getLooper();
            }
        }

        handler = createHandler(workerLooper);
    }

    protected Handler createHandler(Looper looper) {
        return new WorkerHandler(looper);
    }

    protected class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
            // This first packet is replaced on every message, so its music model is never sent
            // from here.
            packet = BluetoothContext.createControlPacket(CrlPacket.Model.aiai_music);

        }

        @Override
        public void handleMessage(Message msg) {
            // Unboxes the Byte that sendSensor stored; any other object type would throw.
            byte flag = (byte) msg.obj;
            packet = BluetoothContext.createControlPacket(CrlPacket.Model.aiai_send_interact_senor);
            packet.setFlag(flag);

            if (isBluetoothConnected()) {
                SenorPacketProducer.getInstance().enqueuePacket(packet);
                // 这里会一直循环检测是否存在，使用的时候保证是只会被初始化一次
                SenorPacketConsumer mbc = SenorPacketConsumer.getInstance();

                if (!mbc.isRunning()) {
                    mbc.setInterval(100);
                    mbc.setListener(new SenorPacketConsumer.OutHandleListener() {
                        @Override
                        public void onPacket(CrlPacket newPacket) {
                            // 更新数据
                            Log.i("AAA", "传感模式发送数据");
                            BluetoothContext.getInstance().sendPacket(newPacket);
                        }
                    });

                    mbc.start();
                }
            }


        }
    }

    /**
     * data is autoboxed into a Byte for msg.obj.
     */
    public final void sendSensor(int msg, byte data) {
        Message message = handler.obtainMessage(msg);
        message.obj = data;
        handler.sendMessage(message);
    }

    private boolean isBluetoothConnected() {
        return BluetoothContext.getInstance().isRemoteControlling();
    }

}
