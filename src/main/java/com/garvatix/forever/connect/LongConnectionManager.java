/*
 * Singleton that owns the NettyConnection and registers itself as that connection's
 * ConnectionListener. connect builds the configuration, replaces any previous connection, starts
 * connecting, and starts EssentialInfoListener. On each error, scheduleReconnect posts a delayed
 * message to a HandlerThread-backed ReConnectHandler, which reconnects only if the link is still
 * down. The delay is retryCount × 20 s without network, or a fixed 10 s when a network is
 * available. onConnected and onScreenOn reset the count to 1 and clear pending messages.
 * startHeartbeatAlarm schedules LongConnectService through AlarmManager on a five-minute interval.
 */
package com.garvatix.forever.connect;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garvatix.forever.connect.log.LogUtils;
import com.garvatix.forever.connect.model.AuthPacket;
import com.garvatix.forever.connect.model.Packet;
import com.garvatix.forever.connect.netty.NettyConnection;
import com.garvatix.forever.connect.service.LongConnectService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 长连接管理
 */

public class LongConnectionManager extends ConnectionListenerProxy implements ILongConnection {
    private static final String TAG = LongConnectionManager.class.getSimpleName();
    /**
     * Null until connect runs. isConnected and startConnection dereference it without a check,
     * while sendPacket tolerates null.
     */
    private NettyConnection connection;

    private EssentialInfoListener essentialInfoListener;
    private ReConnectHandler reconnectHandler;

    /**
     * 重试次数
     *
     */
    private AtomicInteger retryCount = new AtomicInteger(1);
    /**
     * Created lazily by scheduleReconnect through resetReconnectThread, and recreated whenever it
     * is null or no longer alive.
     */
    private HandlerThread reconnectThread;



    private LongConnectionManager() {
    }

    public static LongConnectionManager getInstance() {
        return LongConnectionManagerHolder.instance;
    }

    private static class LongConnectionManagerHolder {
        static LongConnectionManager instance = new LongConnectionManager();
    }


    /**
     * 重置
     */
    private void resetReconnectThread() {

        // quitSafely lets messages already due finish and drops pending delayed ones, so an old
        // scheduled reconnect does not fire.
        if (reconnectThread != null) {
            reconnectThread.interrupt();
            reconnectThread.quitSafely();
        }

        if (reconnectHandler != null) {
            // Clears the old handler's queue before the handler is replaced with one bound to the
            // new thread.
            reconnectHandler.removeCallbacksAndMessages(null);
        }

        reconnectThread = new HandlerThread("reConnectThread");
        reconnectThread.start();
        // getLooper blocks until the just-started thread has prepared its looper, so the handler
        // is never built on a null looper.
        reconnectHandler = new ReConnectHandler(reconnectThread.getLooper());
    }


    void connect(String ip, int port) {
        ConnectionConfiguration configuration = new ConnectionConfiguration.Builder().setHost(ip).setPort(port).build();
        // The previous connection is disconnected first, so at most one connection from this
        // manager stays open.
        if (connection != null) {
            connection.disconnect();
        }
        this.connection = new NettyConnection(configuration);
        // This manager is registered before startConnection so that the first onConnected or
        // onError from the new connection reaches it.
        connection.addConnectionListener(this);
        startConnection();
        LogUtils.logDebug(TAG,"长链服务管理启动，开始连接长链服务器");
        //监听关键信息回调（屏幕、网络）变化，并检测长链服务器
        essentialInfoListener = new EssentialInfoListener();
        essentialInfoListener.start();
    }


    /**
     * 外部获取网络连接实列
     */
    public Connection getConnection() {
        return connection;
    }


    public void startConnection() {
        connection.connect();
    }


    public void sendPacket(@NonNull Packet packet) {
        if (connection != null) {
            connection.sendPacket(packet);
        }
    }


    /**
     * 返回连接状态
     */
    public boolean isConnected() {
        // Throws NullPointerException if connect has not run yet. onScreenOn and ReConnectHandler
        // both call it.
        return connection.isConnected();
    }


    @Override
    public void onError(Exception e) {
        if (Define.debug) {
            e.printStackTrace();
        }
        LogUtils.logDebug(TAG, "连接长链服务器失败,需要重新连接");
        // Every error schedules one reconnect and raises retryCount by one.
        scheduleReconnect();
    }

    private void scheduleReconnect() {

        //如果app 已退出 不重连
        if (LongConnectConstructor.appExited) {
            LogUtils.logDebug(TAG,"App已退出无需重连");
            return;
        }

        //1,判断重连线程和实例化
        if (reconnectThread == null || !reconnectThread.isAlive()) {
            LogUtils.logDebug(TAG,"重新连接的线程为空或已经死亡，需要重新初始化重连线程");
            resetReconnectThread();
        }
        //1,重连的次数
        Long delay = retryCount.get() * 20 * 1000L;
        // The growing delay applies only without a network. Example: retryCount 3 with no network
        // gives 3 × 20 × 1000 = 60000 ms. Any available network overrides this with 10000 ms
        // regardless of the count.
        if (LongConnectConstructor.isNetworkAvailable()) {
            LogUtils.logDebug(TAG, "需要重连时，网络有链接，to do something");
            delay = 10 * 1000L;
        }

        LogUtils.logDebug(TAG, "重连次数为：" + retryCount + ", 此次重连的间隔时间为：" + delay / 1000 + "秒");
        if (reconnectHandler != null) {
            // The message's what value is 0, and handleMessage ignores it; any message arriving
            // there triggers the reconnect check.
            reconnectHandler.sendEmptyMessageDelayed(0, delay);
            connection.setState(4);
        }
        //2,累加次数
        retryCount.incrementAndGet();
    }



    //2，从息屏到亮屏时
    void onScreenOn() {
        //如果当  重连积累的次数偏高时，由于极大的延迟时间，这将导致重连时间非常漫长
        //当从息屏到亮屏时 ， 每次都将重连次数设置为1
        resetRetryCount();
        // The count was just reset, so this schedule uses 20000 ms without a network or 10000 ms
        // with one, and the count then becomes 2.
        if (!isConnected()) {
            LogUtils.logDebug(TAG, "点亮屏幕");
            scheduleReconnect();
        }
    }

    private void resetRetryCount() {
        retryCount.getAndSet(1);
        // Removing every pending message cancels a reconnect already queued with a long delay, so
        // it cannot fire after the reset.
        if (reconnectHandler != null) {
            reconnectHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 连接成功之后，需要做一些事情
     */
    @Override
    public void onConnected() {
        LogUtils.logDebug(TAG, "连接成功，需要将重连次数置为1");
        //连接成功时，清除重连的次数
        resetRetryCount();
        // The token is set by LongConnectConstructor's login broadcast and cleared on logout; with
        // no token, no AuthPacket is sent.
        if (!TextUtils.isEmpty(LongConnectConstructor.token)){
            LongConnectionManager.getInstance().sendPacket(new AuthPacket());
        }
    }



    public void startHeartbeatAlarm(Context context) {

        try {
                LogUtils.logDebug(TAG, "开始启动心跳包服务");
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent startServIntent = new Intent(context, LongConnectService.class);
                startServIntent.setAction("send_heart_packet");
                // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse the same
                // PendingIntent. FLAG_IMMUTABLE is added from API 23, where it exists.
                PendingIntent pIntentLongbow = PendingIntent.getService(context, 0, startServIntent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
                //每隔多少秒执行，每5分钟进行一次对长连接的心跳检测
                int interval = 5 * 60 * 1000;
                // elapsedRealtime counts from boot including sleep, matching the ELAPSED_REALTIME
                // alarm type, which does not wake the device.
                long triggerAtTime = SystemClock.elapsedRealtime();
                LogUtils.logDebug(TAG, "triggerAtTime : " + triggerAtTime);
            if (alarmManager != null) {
                // Cancelling first replaces any earlier schedule for the same PendingIntent
                // instead of adding a second one.
                alarmManager.cancel(pIntentLongbow);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // setWindow delivers once, somewhere between 300000 ms and 600000 ms from
                        // now; the interval argument here is the window length, not a repeat
                        // period.
                        alarmManager.setWindow(AlarmManager.ELAPSED_REALTIME, triggerAtTime + interval, interval, pIntentLongbow);
                    } else {
                        // Before KitKat the alarm repeats roughly every 300000 ms, with the first
                        // delivery due immediately.
                        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, interval, pIntentLongbow);
                    }
                }
            } catch (Exception e) {
            }


    }

    /**
     * 计划重连的handler
     */
    private class ReConnectHandler extends Handler {

        private ReConnectHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on reconnectThread. Rechecking isConnected skips the reconnect when the link came
         * back while the message waited.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isConnected()) {
                LogUtils.logDebug(TAG, "开始重连");
                connection.reconnect();
            }
        }
    }


}
