/*
 * Turns FFT byte arrays posted from any thread into music-mode control packets on one shared
 * background thread. Each message is reduced to a level by a fresh FFTDataSample, and that level
 * is written into a new packet's flag. While remote controlling, the packet is queued on
 * MusicPacketProducer and sent at once, and a MusicPacketConsumer with a 100 ms interval is
 * started if it is not running. Otherwise the level drives the vibrator when
 * MakeLoveSelfNewFragment.flagRunning is set, or else the packet is sent directly.
 */
package com.lanririo.guimi.media;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.remote.model.CrlPacket;
import com.lanririo.guimi.ui.fragments.MakeLoveSelfNewFragment;
import com.lanririo.guimi.util.VibratorUtils;

import java.util.ArrayList;
import java.util.List;

public class AsyncCaptureHandler {

    /**
     * Static, so every instance shares one worker thread; the looper is not quit anywhere in this
     * class.
     */
    private static Looper workerLooper = null;
    private Handler handler;

    private CrlPacket packet;

    private FFTDataSample sample;

    private List<Byte> bytes = new ArrayList<>();

    boolean running = false;

    // Share one worker looper across instances and create a handler on it
    public AsyncCaptureHandler() {
        // The class lock keeps two concurrent constructors from each starting a thread.
        synchronized (AsyncCaptureHandler.class) {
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
            // The inner handler writes the outer sample and packet fields; both are replaced on
            // each message.
            sample = new FFTDataSample();
            packet = BluetoothContext.createControlPacket(CrlPacket.Model.aiai_music);

        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a byte array, as postData supplies.
            byte[] data = (byte[]) msg.obj;
            byte level = sample.process(data);
            Log.i("MUSIC MODEL", level + "");
            if (BluetoothContext.getInstance().musicPaused) {
                BluetoothContext.getInstance().musicPaused = false;
            }
            // A new packet per message means packets already queued keep their own level instead
            // of the latest one.
            sample = new FFTDataSample();
            packet = BluetoothContext.createControlPacket(CrlPacket.Model.aiai_music);
            packet.setFlag(level);

            if (isBluetoothConnected()) {
                MusicPacketProducer.getInstance().enqueuePacket(packet);
                BluetoothContext.getInstance().sendPacket(packet);
                // 这里会一直循环检测是否存在，使用的时候保证是只会被初始化一次
                MusicPacketConsumer mbc = MusicPacketConsumer.getInstance();

                // Configured and started only when not running, so repeated messages do not
                // restart it.
                if (!mbc.isRunning()) {
                    mbc.setMode(MusicPacketConsumer.ConsumePacketMode.consume_1);
                    mbc.setIntervalMs(100);
                    mbc.setOutHandleListener(new MusicPacketConsumer.OutHandleListener() {
                        @Override
                        public void onPacketReady(CrlPacket newPacket) {
                            // 更新数据
                            BluetoothContext.getInstance().sendPacket(newPacket);
                        }
                    });
                    mbc.start();
                }
            } else {
                // 如果是正在控制性爱自慰时，都是采用发震动的命令
                if (MakeLoveSelfNewFragment.flagRunning) {
                    VibratorUtils.vibrate2(packet.getFlag());
                } else {
                    BluetoothContext.getInstance().sendPacket(packet);
                }
            }
        }
    }

    public final void cancelMessages(int msg) {
        handler.removeMessages(msg);
    }

    /**
     * handleMessage ignores the what code; it only matters to cancelMessages, which drops pending
     * messages with the same code.
     */
    public final void postData(int msg, byte[] data) {
        Message message = handler.obtainMessage(msg);
        message.obj = data;
        handler.sendMessage(message);
    }

    private boolean isBluetoothConnected() {
        return BluetoothContext.getInstance().isRemoteControlling();
    }

}
