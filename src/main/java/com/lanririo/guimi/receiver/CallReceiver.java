/*
 * Reacts to incoming call broadcasts and routes each one to the right screen or event. It drops
 * the call unless a user is logged in, no voice or video call is running, and the broadcast's "to"
 * matches the login user. It also drops it while a match for another order is running or the app
 * reports busy. It reads "mode" and "order_no" from the current call session's ext JSON. Mode 1
 * opens the video or voice call screen; mode 2 posts a DiDiCallEvent.
 */
package com.lanririo.guimi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.event.DiDiCallEvent;
import com.lanririo.guimi.event.VideoComeEvent;
import com.lanririo.guimi.event.XaaMediaComeEvent;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.shortvideo.ShortVideoRecordActivity;
import com.lanririo.guimi.ui.DiDiMatchActivity;
import com.lanririo.guimi.ui.VideoCallActivity;
import com.lanririo.guimi.ui.VoiceCallActivity;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 处理所有来电邀请事件
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (!AccountHandler.getInstance().isLogin()){
            return;
        }
        if (isInCall()){
            LogUtils.info("sss", "user is use voice, vidoe, or didi_match, so can not handle other call");
            return;
        }

        // 拨打方username
        final String from = intent.getStringExtra("from");
        // call type
        String type = intent.getStringExtra("type");
        String to = intent.getStringExtra("to");

        // 接收者是否是登录用户的帐号，如果不是，就不处理
        if (!AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(HXHelper.toAiaiNum(to)) ||
                !StringUtils.isNotEmpty(to) || !StringUtils.isNotEmpty(from)){
            return;
        }

        String ext = EMClient.getInstance().callManager().getCurrentCallSession().getExt();
        LogUtils.info("sss","callReceiver ext :"+ ext);
        // Defaults apply when ext is empty or unparseable: mode 1 and an empty order number.
        int mode = 1;
        String order_no = "";
        if (StringUtils.isNotEmpty(ext)){
            try{
                // A parse failure throws here, before either field is read, so both defaults stay.
                // For example, ext {"mode":2,"order_no":"A1"} gives mode 2 and order "A1".
                JSONObject obj = new JSONObject(ext);
                if (obj.has("mode")){
                    mode = obj.optInt("mode");
                }
                if (obj.has("order_no")){
                    order_no = obj.optString("order_no");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // 正在匹配且不是同一订单时不处理
        if (DiDiMatchActivity.isMatching() && !DiDiMatchActivity.isSameOrder(order_no)){
            return;
        }

        if (Utils.isBusy()){
            return;
        }

        // Any type other than "video", including null, takes the voice branch below.
        if ("video".equals(type)){
            // Modes other than 1 or 2 fall through both switches, so only the final log line runs.
            switch (mode){

                case 1:
                    // These events go out before the call screen starts, so subscribers are
                    // notified whether or not the launch is delayed.
                    EventBus.getDefault().post(new VideoComeEvent());
                    EventBus.getDefault().post(new XaaMediaComeEvent(2));
                    if (ShortVideoRecordActivity.isActive) {
                        // Copied into a final local so the delayed Runnable can capture it.
                        final String singleton_order_no = order_no;

                        // 500毫秒延时
                        Handler handler = new Handler(Looper.getMainLooper());
                        // When the short-video recording screen is active, the call screen is
                        // launched 500 ms later on the main thread instead of at once.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context
                                // is not an Activity.
                                context.startActivity(new Intent(context, VideoCallActivity.class)
                                        .putExtra("order_no", singleton_order_no)
                                        .putExtra("username", from)
                                        .putExtra("isComingCall", true)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }, 500);
                    } else {
                        context.startActivity(new Intent(context, VideoCallActivity.class)
                                .putExtra("username", from)
                                .putExtra("isComingCall", true)
                                .putExtra("order_no",order_no)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    break;
                case 2:
                    // In mode 2 no screen is opened here; handling is left to subscribers of
                    // DiDiCallEvent, which carries the order number and caller.
                    EventBus.getDefault().post(new DiDiCallEvent(order_no,from));
                    break;
            }
        }else {
            switch (mode){
                case 1:
                    // The voice branch posts media type 3, where video used 2.
                    EventBus.getDefault().post(new XaaMediaComeEvent(3));
                    context.startActivity(new Intent(context, VoiceCallActivity.class).putExtra("order_no",order_no)
                            .putExtra("username", from).putExtra("isComingCall", true)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case 2:
                    EventBus.getDefault().post(new DiDiCallEvent(order_no,from));
                    break;
            }
        }
        EMLog.d("CallReceiver", "app received a incoming call");
    }

    /**
     * 判断是否正处于语音或视频通话中
     */
    boolean isInCall() {
        // Reads static flags kept by the two call services.
        return VoiceCallService.isVoiceCall || VideoCallService.isVideoCall;
    }
}
