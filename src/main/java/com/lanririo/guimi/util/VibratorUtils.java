/*
 * Vibrates the device directly or in response to shakes. The shake listener reads the three axis
 * values of each sensor event, and when a shake is strong enough it posts a message carrying a
 * duration to its own background HandlerThread, whose WorkerHandler runs the vibration off the
 * sensor callback thread.
 */
package com.lanririo.guimi.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import com.lanririo.guimi.GuimiApplication;

/**
 * 震动工具类
 * 可以进行短时间震动, 也可以摇一摇
 */
public class VibratorUtils {

    /**
     * 震动，无需context
     *
     * @param duration 震动时长
     */
    public static void vibrate2(long duration) {
        Context context = GuimiApplication.getInstance();
        Vibrator vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Always vibrates 125 ms longer than asked, e.g. 100 becomes 225.
        vb.vibrate(duration + 125);
    }

    public static void vibrateWithContext(Context context, long duration) {
        Vibrator vb = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vb.vibrate(duration);
    }


    static class WorkerHandler extends Handler {

        Context context;

        public WorkerHandler(Looper looper, Context context) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be an Integer, as onSensorChanged boxes it; any other object makes this
            // cast throw.
            long duration = (long) ((Integer) msg.obj).intValue();
            vibrateWithContext(context, duration);
        }
    }

    public static class ShakeSensorListener implements SensorEventListener {
        private Context context;

        public ShakeSensorListener(Context context) {
            this.context = context;

            // Each listener starts its own named HandlerThread, and the worker handler runs
            // vibrations on its looper.
            HandlerThread handlerThread = new HandlerThread("AsyncVibratorWorker");
            handlerThread.start();
            workerHandler = new WorkerHandler(handlerThread.getLooper(), context);
        }

        public Handler workerHandler;

        long lastShakeTime;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float vx = Math.abs(values[0]);
            float vy = Math.abs(values[1]);
            float vz = Math.abs(values[2]);

            // A shake is any axis at 17 or more in absolute value, at least 125 ms after the last
            // one. The duration is ten times the sum of the three magnitudes, e.g. 20, 5 and 3
            // give 280 ms.
            if ((vx >= 17 || vy >= 17 || vz >= 17) && System.currentTimeMillis() - lastShakeTime > 125) {
                // 摇一摇了！
                Message message = workerHandler.obtainMessage(0);
                message.obj = (int) ((vz + vx + vy) * 10);
                workerHandler.sendMessage(message);
                lastShakeTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    }
}
