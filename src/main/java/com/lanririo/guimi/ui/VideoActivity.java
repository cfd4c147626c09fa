/*
 * Adds to CallActivity the static video call state shared with the call service, an incoming-call
 * flag, and fields for the order and call ids.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;

import com.lanririo.guimi.service.VideoCallService;

/**
 * 视频通话页的基类：在语音通话基类之上，加视频通话自己的状态（与语音通话分开保存）
 */
public class VideoActivity extends CallActivity {
    /**
     * 视频通话的状态，通话服务和通话页共用
     */
    public static CallingState callingState = CallingState.CANCED;
    /**
     * 是否来电（由 "isComingCall" 取得）
     */
    public static boolean isInComingCall;
    /**
     * 本方是否为被叫（VideoCallActivity 由 "isComingCall" 取得），主叫时才会重拨
     */
    protected boolean isBeReCall;
    protected String order_no;
    protected String callID;
    protected String callUuid;

    /**
     * 保存通话记录：视频通话服务停止时按 callingState 写入记录（视频通话记录 type 1）
     */
    protected void saveCallRecord(int type) {
        // This method only stops VideoCallService, so the record depends on how that service
        // handles being stopped.
        stopService(new Intent(this, VideoCallService.class));
    }
}
