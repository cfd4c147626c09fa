/*
 * Turns a pushed order into an accept-or-ignore dialog on the receiving side and, once the order
 * is accepted, opens the matching call or match screen. handleDiDiorderFromJpush checks each order
 * against four things: a stored context, a single in-progress flag, the driver's current call,
 * Bluetooth and matching state, and Utils.isBusy(). If all pass, it posts the dialog to the main
 * thread along with a 60-second auto-dismiss. The dialog's buttons lead to DiDiOrderManager's
 * ignore and receive requests, and a successful receive starts VoiceCallActivity,
 * VideoCallActivity or DiDiMatchActivity by order type. The context must be set with
 * setDidiContext before pushes can be handled, and releaseContext clears it.
 */
package com.lanririo.guimi.vo.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.DiDiMatchActivity;
import com.lanririo.guimi.ui.VideoCallActivity;
import com.lanririo.guimi.ui.VoiceCallActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.DiDiDialog;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.gson.DiDiOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * 滴滴处理通道  <br>
 * JIGUANG PUSH->{@link #handleDiDiorderFromJpush }<br>
 */

public class DiDiOrderJpushManager {
    /**
     * Context used for every dialog and every activity start; while it is null, incoming orders
     * are logged and dropped.
     */
    public Context didiContext;
    //同一时间正在处理滴滴的状态
    public static boolean isWaittingHandleDiDiOrder = false;
    /**
     * Time the last dialog was posted; it lets the in-progress flag be forced off once it has
     * stayed set for more than 10 minutes.
     */
    private long lastHandleTime = 0;

    /**
     * Holder idiom: the single instance is created when getInstance first touches this class, and
     * class initialization guarantees one instance across threads.
     */
    private static class DiDiOrderJpushManagerHolder {
        public static DiDiOrderJpushManager INSTANCE = new DiDiOrderJpushManager();
    }

    public static DiDiOrderJpushManager getInstance() {
        return DiDiOrderJpushManagerHolder.INSTANCE;
    }

    private DiDiOrderJpushManager() {
    }

    public void handleDiDiorderFromJpush(Context context,final DiDiOrder order) {
        // 10 * 60 * 1000 = 600000 ms; if the flag was set more than 10 minutes ago and is still
        // true, it is reset here so new orders are not blocked indefinitely.
        if(System.currentTimeMillis() - lastHandleTime > 10 * 60 * 1000){
            isWaittingHandleDiDiOrder = false;
        }
        // The checks run in order, and the first one that fails logs the order number and stops.
        // When Utils.isBusy() returns true, the order is dropped without any log.
        if(didiContext == null){
            LogUtils.info("sss", "DIDI context is null，不允许处理这个订单，orderNo=" + order.getOrder_no());
        }else if (isWaittingHandleDiDiOrder) {
            LogUtils.info("sss", "DIDI 已经在处理滴滴订单了，不再处理这个订单，orderNo=" + order.getOrder_no());
        } else if (!checkDiDiDriverCanReceive(order)) {//司机异常状态
            LogUtils.info("sss", "DIDI 司机当前状态，不允许处理这个订单，orderNo=" + order.getOrder_no());
        } else if(!Utils.isBusy()){
            final DiDiDialog diDiDialog;
            // The dialog is built on the calling thread but only shown on the main thread below.
            // Its ignore button notifies the server with no listener, and its action button starts
            // the receive flow.
            diDiDialog = new DiDiDialog(didiContext, order, new DiDiDialog.OnDialogClickListener() {
                @Override
                public void ignoreOrder() {
                    DiDiOrderManager.getInstance().ignoreDiDiOrder(didiContext, order.getOrder_no(), null);
                }

                @Override
                public void action() {
                    receiveDiDiOrder(didiContext, order);
                }
            });
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    // The flag and timestamp are set inside the main-thread runnable, just before
                    // showing. The dismiss listener clears the flag whenever the dialog is
                    // dismissed.
                    isWaittingHandleDiDiOrder = true;
                    lastHandleTime = System.currentTimeMillis();
                    diDiDialog.setCanceledOnTouchOutside(false);
                    diDiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isWaittingHandleDiDiOrder = false;
                        }
                    });
                    diDiDialog.show();
                }
            });
            //设置1分钟倒计时

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override

                public void run() {
                    // Runs 60 000 ms after posting and clears the flag and dismisses the dialog,
                    // whether or not the driver responded.
                    if(diDiDialog != null){
                        isWaittingHandleDiDiOrder = false;
                        diDiDialog.dismiss();
                    }
                }

            }, 60 * 1000);
        }
    }

    /**
     * Voice and video orders are refused during an active voice or video call or while the
     * Hyphenate client is disconnected. ORDER_TYPE_YUETIAO orders are refused while a Bluetooth
     * device is connected. Any order that passes its type check, including follow orders, is then
     * still refused while DiDiMatchActivity reports matching or isDiDiOrdering returns true.
     */
    private boolean checkDiDiDriverCanReceive(DiDiOrder order) {
        boolean canReceive = false;
        switch (order.getOrder_type()) {
            case DiDiOrderManager.ORDER_TYPE_VOICE:
            case DiDiOrderManager.ORDER_TYPE_VIDEO:
                if (VoiceCallService.isVoiceCall || VideoCallService.isVideoCall || !EMClient.getInstance().isConnected()) {
                    //正在或者准备 打电话 ，环信不可用
                    return canReceive;
                }
                break;
            case DiDiOrderManager.ORDER_TYPE_YUETIAO:
                if (BluetoothContext.getInstance().getConnectedDevice() != null) {
                    //在蓝牙链接状态下 不接单
                    return canReceive;
                }
                break;
            default:
                break;
        }

        //正在匹配或正在约条，不接单
        if(!DiDiMatchActivity.isMatching() && !isDiDiOrdering()){
            canReceive = true;
        }
        return canReceive;
    }

    boolean isDiDiOrdering() {
        // TODO: 根据Activity的生命栈来判断
        return false;
    }

    /**
     * Asks the server to accept the order; on success the returned order's type picks the screen
     * to open, using didiContext rather than the passed context. Follow orders have no case and
     * open nothing. A failure message is shown in a tips dialog, and the config-changed callback
     * does nothing.
     */
    private void receiveDiDiOrder(Context context, final DiDiOrder order) {
        DiDiOrderManager.getInstance().receiveDiDiOrder(context, order.getOrder_no(), new DiDiOrderManager.OnDiDiOrderListener() {
            @Override
            public void onSuccess(DiDiOrder order) {
                switch (order.getOrder_type()) {
                    case DiDiOrderManager.ORDER_TYPE_VOICE:
                        startDiDiVoiceCall(didiContext, order);
                        break;
                    case DiDiOrderManager.ORDER_TYPE_VIDEO:
                        startDiDiVideoCall(didiContext, order);
                        break;
                    case DiDiOrderManager.ORDER_TYPE_YUETIAO:
                        startDiDiYueTiao(didiContext, order);
                        break;
                }
            }

            @Override
            public void onServerDiDiConfigChanged() {

            }

            @Override
            public void onFail(String message) {
                showSimpleDialog(message);
            }
        });
    }

    /**
     * Creates the chat conversation with the order's peer (createIfNotExists is true) before
     * launching the driver-side voice call screen.
     */
    void startDiDiVoiceCall(Context context, DiDiOrder order) {
        EMClient.getInstance().chatManager().getConversation(HXHelper.getHxUserName(order.getAiai_num())
                , EMConversation.EMConversationType.Chat, true);
        context.startActivity(VoiceCallActivity.buildDiDiDriverIntent(context, order));
    }

    void startDiDiYueTiao(Context context, DiDiOrder order) {
        context.startActivity(DiDiMatchActivity.buildDiDiYtDriverIntent(context, order));
    }

    /**
     * Same steps as startDiDiVoiceCall, but opens the video call screen.
     */
    void startDiDiVideoCall(Context context, DiDiOrder order) {
        EMClient.getInstance().chatManager().getConversation(HXHelper.getHxUserName(order.getAiai_num())
                , EMConversation.EMConversationType.Chat, true);
        context.startActivity(VideoCallActivity.buildDiDiDriverIntent(context, order));
    }


    /**
     * Shows nothing once the context has been released.
     */
    void showSimpleDialog(String message) {
        if (didiContext != null) {
            new ComDialog(didiContext, didiContext.getString(R.string.dialog_tips), message, 0, false).show();
        }
    }

    /**
     * 忽略这些页面
     */
    public List<String> getIgnoreDiDiJpushPages() {
        // A new list is built on each call, so a caller may change it without affecting later
        // calls.
        List<String> list = new ArrayList<>();
        list.add("SplashScreen");
        list.add("LoginActivity");
        list.add("LoginGuideActivity");
        list.add("RegisterByPhoneActivity");
        list.add("GameActivity");
        list.add("FindPwdActivity");
        return list;
    }

    public Context getDidiContext() {
        return didiContext;
    }

    public void setDidiContext(Context didiContext) {
        this.didiContext =  null;
        this.didiContext = didiContext;
    }
    /**
     * After release, handleDiDiorderFromJpush drops every order and showSimpleDialog does nothing
     * until setDidiContext supplies a new context.
     */
    public void releaseContext(){
        if(didiContext != null){
            didiContext = null;
        }
    }
}
