/*
 * Receiver that keeps only JPush custom messages of content type didi_order. It parses the message
 * text as JSON into a DiDiOrder with Gson and passes it, with the context, to the manager
 * singleton.
 */
package com.lanririo.guimi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.lanririo.guimi.vo.gson.DiDiOrder;
import com.lanririo.guimi.vo.manager.DiDiOrderJpushManager;

import cn.jpush.android.api.JPushInterface;

/**
 * Custom messages pushed through JPush: a pushed DiDi order is handed to DiDiOrderJpushManager.
 */
public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other action or content type is ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())
                && "didi_order".equals(intent.getStringExtra(JPushInterface.EXTRA_CONTENT_TYPE))) {
            DiDiOrder order = new Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), DiDiOrder.class);
            DiDiOrderJpushManager.getInstance().handleDiDiorderFromJpush(context, order);
        }
    }
}
