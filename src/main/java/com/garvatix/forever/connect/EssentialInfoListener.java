/*
 * Watches two system broadcasts, device unlock and connectivity change, through receivers
 * registered on LongConnectConstructor.context. Each broadcast sends a plain Packet through
 * LongConnectionManager as a heartbeat to probe the link. An unlock first makes the manager reset
 * its retry count and, if it is disconnected, schedule a reconnect. LongConnectConstructor.start
 * sets the static context before it calls connect, and connect is where start here runs, so the
 * registration has a non-null context.
 */
package com.garvatix.forever.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.garvatix.forever.connect.log.LogUtils;
import com.garvatix.forever.connect.model.Packet;

/**
 * 关键信息变化 监听器
 * 1，用户解锁
 * 2，网络变化
 */
public class EssentialInfoListener {
    private static final String TAG = EssentialInfoListener.class.getSimpleName();

    private ScreenBroadcastReceiver screenReceiver;
    private NetChangeBroadcastReceiver netChangeReceiver;

    /**
     * Called from LongConnectionManager.connect, which creates a new instance of this class on
     * every call.
     */
    void start() {
        registerScreenReceiver();
        registerNetChangeReceiver();
    }


    /**
     * 注册屏幕解锁变化的广播
     */
    private void registerScreenReceiver() {
        // ACTION_USER_PRESENT fires once the user has unlocked the device, not merely when the
        // screen turns on.
        IntentFilter userpresent = new IntentFilter();
        userpresent.addAction(Intent.ACTION_USER_PRESENT);
        screenReceiver = new ScreenBroadcastReceiver();
        LongConnectConstructor.context.registerReceiver(screenReceiver, userpresent);
    }


    /**
     * 注册网络变化的广播
     */
    private void registerNetChangeReceiver() {
        IntentFilter connectivity = new IntentFilter();
        connectivity.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netChangeReceiver = new NetChangeBroadcastReceiver();
        LongConnectConstructor.context.registerReceiver(netChangeReceiver, connectivity);
    }


    /**
     * 发送心跳包到服务端
     */
    private void sendHeartbeat() {
        // A default Packet serves as the heartbeat. LongConnectionManager.sendPacket drops it
        // without error when no connection exists yet.
        LongConnectionManager.getInstance().sendPacket(new Packet());
    }


    /**
     * 屏幕解锁的广播监听
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without an action is ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                LogUtils.logDebug(TAG, "屏幕点亮，需要发送心跳包，检测长链是否断开, action = " + action);
                // 恢复重创的次数、取消重连任务， 并立即判断长链状态
                LongConnectionManager.getInstance().onScreenOn();
                //验证长链的状态
                sendHeartbeat();
            }
        }
    }


    /**
     * 网络变化的广播监听
     */
    private class NetChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // The filter registers only CONNECTIVITY_ACTION, so any non-empty action reaching this
            // receiver is a connectivity change and triggers a heartbeat.
            LogUtils.logDebug(TAG, "监听到网络转态改变，需要发送心跳包，检测长链是否断开,aciton = " + action);
            sendHeartbeat();
        }
    }
}
