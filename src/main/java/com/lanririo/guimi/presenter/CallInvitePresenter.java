/*
 * Starts an outgoing voice (type 1) or video (type 2) call to one peer. requestCallWithPrice may
 * first show a per-minute price dialog and a balance check. applyCall then checks VIP permission
 * and makes sure no other call is running, or brings back the screen of a running call with the
 * same peer. Next it shows a progress dialog and asks ApplyPlayPresenter for the call. The
 * callbacks close the dialog, show errors, and open the matching call screen once an order number
 * arrives. The presenter registers itself as the activity's finish listener so the pending request
 * is released when the activity finishes.
 */
package com.lanririo.guimi.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.garvatix.forever.connect.presenter.ApplyPlayCallback;
import com.garvatix.forever.connect.presenter.ApplyPlayPresenter;
import com.hyphenate.chat.EMClient;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.sm.CallInsufficientBalanceEvent;
import com.lanririo.guimi.globalmsg.FloatWindowUtil;
import com.lanririo.guimi.huanxin.HXHelper;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.BaseActivity;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.VideoCallActivity;
import com.lanririo.guimi.ui.VideoCallSecondActivity;
import com.lanririo.guimi.ui.VoiceCallActivity;
import com.lanririo.guimi.ui.sm.dialog.SmCustomizeDialog;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.Userinfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CallInvitePresenter implements ApplyPlayCallback, BaseActivity.OnFinishListener {
    private ApplyPlayPresenter applyPlayPresenter;
    private final BaseActivity activity;
    /**
     * Peer id used for the busy check and the play request; the one-argument constructor leaves it
     * null, so set it with setPeerUsername before applyCall.
     */
    private String peerUsername;
    /**
     * 1 for voice, 2 for video; kept from the last applyCall so onApplySuccess knows which screen
     * to open.
     */
    private int callType;
    /**
     * Account number of the user logged in when the presenter was built; onInsufficientBalance
     * compares it with the current login and ignores results once the account has changed.
     */
    private final String loginAiaiNum;
    private XAAProgressDialog progressDialog;
    private SmCertificationUtil certificationUtil;
    private SmCustomizeDialog callPriceDialog;
    private SmCustomizeDialog insufficientBalanceDialog;

    public CallInvitePresenter(BaseActivity activity, String otherUserId) {
        this.activity = activity;
        // Registering here lets onActivityFinish release the apply request when the activity
        // finishes.
        this.activity.setFinishListener(this);
        peerUsername = otherUserId;
        loginAiaiNum = AccountHandler.getInstance().getLoginUser().getAiaiNum();
        applyPlayPresenter = new ApplyPlayPresenter(this);
    }

    public CallInvitePresenter(BaseActivity activity) {
        this.activity = activity;
        this.activity.setFinishListener(this);
        loginAiaiNum = AccountHandler.getInstance().getLoginUser().getAiaiNum();
        applyPlayPresenter = new ApplyPlayPresenter(this);
    }

    public void setPeerUsername(String matchPeerHxId) {
        peerUsername = matchPeerHxId;
    }

    /**
     * When the VIP check fails nothing else happens: no progress dialog and no request. A busy
     * check that returns false also stops here, while any type other than 1 or 2 skips the busy
     * check and is requested directly.
     */
    public void applyCall(int callType) {
        this.callType = callType;
        if (certificationUtil == null) {
            certificationUtil = new SmCertificationUtil(activity);
        }
        if (certificationUtil.checkVipPermmision()) {
            switch (callType) {
                case 1:
                    if (!startVoiceCallIfFree()) {
                        return;
                    }
                    break;
                case 2:
                    if (!startVideoCallIfFree()) {
                        return;
                    }
                    // The static flags of the video call screens are reset before a new video
                    // call, so values left by an earlier call do not carry into this one.
                    VideoCallActivity.isActivityDestroyed = false;
                    VideoCallSecondActivity.activityRunning = false;
                    VideoCallSecondActivity.activityDestroyed = false;

                    break;
                default:
                    break;
            }
            // The progress dialog stays up until a callback dismisses it, and onApplySuccess only
            // opens a call screen while it is still showing.
            this.showProgress();
            applyPlayPresenter.requestPlay(peerUsername, loginAiaiNum, callType);
        }
    }

    /**
     * The price dialog appears only when shouldConfirmCallPrice holds; otherwise the call goes
     * straight to applyCall. The dialog's right button runs the balance check, which calls
     * applyCall in turn when the balance is enough.
     */
    public void requestCallWithPrice(int callType, Userinfo otherUserinfo) {
        if (!shouldConfirmCallPrice(otherUserinfo)) {
            applyCall(callType);
        } else {
            // Voice uses the peer's voice price and any other type the video price; for example, a
            // voice price of 30 puts 30 into the per-minute text.
            int coinsPerMin = callType == 1 ? otherUserinfo.getVoiceCallPrice()
                    : otherUserinfo.getVideoCallPrice();
            if (callPriceDialog == null) {
                callPriceDialog = new SmCustomizeDialog.Builder(activity)
                        .title("通话提醒")
                        .content(String.format(Locale.getDefault(),
                                "对方将收取%d粥/分钟的费用", coinsPerMin))
                        .leftBtnStr("取消")
                        .rightBtnStr("拨打")
                        .rightBtnClickListener(() -> checkBalanceBeforeCall(callType, otherUserinfo))
                        .build();
            }
            callPriceDialog.show();
            // The field is cleared right after show, so each request builds a fresh dialog with
            // the current price and callback.
            callPriceDialog = null;
        }
    }

    /**
     * True only when the logged-in user's gender is 1 and the peer's gender is 0; any other pair
     * skips the confirmation.
     */
    private boolean shouldConfirmCallPrice(Userinfo otherUserinfo) {
        return AccountHandler.getInstance().getLoginUser().getGender() == 1
                && otherUserinfo.getGender() == 0;
    }

    /**
     * callTimes is how many whole price units the balance covers. With 50 coins and a price of 20
     * it is 2 and the call proceeds; with 10 coins it is 0 and the recharge dialog appears. Any
     * exception while reading the values leaves it at 0, which also shows the recharge dialog.
     */
    private void checkBalanceBeforeCall(int callType, Userinfo otherUserinfo) {
        int callTimes = 0;
        try {
            int coins = AccountHandler.getInstance().getLoginUser().getAiaiCoins();
            int coinsPer = callType == 1 ? otherUserinfo.getVoiceCallPrice()
                    : otherUserinfo.getVideoCallPrice();
            // A price of 0 means a free call, so it always goes ahead.
            callTimes = coinsPer == 0 ? 1 : coins / coinsPer;
        } catch (Exception e) {
        }

        if (callTimes < 1) {
            int coinsPerMin = callType == 1 ? otherUserinfo.getVoiceCallPrice()
                    : otherUserinfo.getVideoCallPrice();
            if (insufficientBalanceDialog == null) {
                insufficientBalanceDialog = new SmCustomizeDialog.Builder(activity)
                        .title("余额不足")
                        .content(String.format(Locale.getDefault(),
                                "对方将收取%d粥/分钟的费用,\n您的余额不足，请充值！", coinsPerMin))
                        .leftBtnStr("取消")
                        .rightBtnStr("充值")
                        .rightBtnClickListener(() -> {
                            if (activity != null) {
                                activity.startActivity(RechargeCenterActivity.buildIntent(activity, "call"));
                            }
                        })
                        .build();
            }
            insufficientBalanceDialog.show();
            // Cleared after show like the price dialog, so the next shortfall builds a new dialog.
            insufficientBalanceDialog = null;
        } else {
            applyCall(callType);
        }
    }

    /**
     * 如果可以开始语音通话则返回true，否则返回false
     */
    private boolean startVoiceCallIfFree() {
        // A running video call only shows a toast. A running voice call with the same peer,
        // compared by Hx name, reopens its screen with the service's caller flag and order number,
        // while a call with another peer shows an error toast. In every busy case the new call is
        // not started.
        boolean isFree = true;
        if (VideoCallService.isVideoCall) {
            ToastUtil.showToast(activity, "您正在视频通话");
            isFree = false;
        } else if (VoiceCallService.isVoiceCall) {
            isFree = false;
            if (VoiceCallService.username.equals(HXHelper.toHxName(peerUsername))) {
                // When the chat client is not connected only a toast is shown and no screen is
                // reopened.
                if (!EMClient.getInstance().isConnected()) {
                    ToastUtil.showToast(activity,
                            activity.getString(R.string.not_connect_to_server));
                } else {
                    Intent intent = new Intent(activity,
                            VoiceCallActivity.class);
                    intent.putExtra("username", VoiceCallService.username);
                    intent.putExtra("isComingCall",
                            VoiceCallService.isInComingCall);
                    if (StringUtils.isNotEmpty(VoiceCallService.callOrderNo)) {
                        intent.putExtra("order_no", VoiceCallService.callOrderNo);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            } else {
                ToastUtil.showToast(activity,
                        activity.getString(R.string.voice_call_errror_tips_1));
            }
        }
        return isFree;
    }

    /**
     * 如果可以开始视频通话则返回true，否则返回false
     */
    private boolean startVideoCallIfFree() {
        // Mirrors the voice check with the roles swapped; a matching video call reopens
        // VideoCallSecondActivity with the peer and caller flag held in VideoCallActivity's static
        // fields.
        boolean isFree = true;
        if (VoiceCallService.isVoiceCall) {
            ToastUtil.showToast(activity, "您正在语音通话");
            isFree = false;
        } else if (VideoCallService.isVideoCall) {
            isFree = false;
            if (HXHelper.toHxName(peerUsername).equals(VideoCallActivity.peerUsername)) {
                if (!EMClient.getInstance().isConnected()) {
                    ToastUtil.showToast(activity, activity.getString(R.string.not_connect_to_server));
                } else {
                    final Intent intent = new Intent(activity, VideoCallSecondActivity.class);
                    intent.putExtra("username", VideoCallActivity.peerUsername);
                    intent.putExtra("isComingCall", VideoCallActivity.isInComingCall);
                    if (StringUtils.isNotEmpty(VideoCallService.callOrderNo)) {
                        intent.putExtra("order_no", VideoCallService.callOrderNo);
                    }
                    // The new-task flag is needed because the delayed branch starts the screen
                    // from the application context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // When the video float window is shown the screen is reopened at once.
                    // Otherwise a progress dialog covers a delay of Define.requestTimeout before
                    // the application starts it.
                    if (FloatWindowUtil.videoCallFloatShown) {
                        activity.startActivity(intent);
                    } else {
                        showProgress();
                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                GuimiApplication.getInstance().startActivity(intent);
                            }

                        }, Define.requestTimeout);
                    }
                }
            } else {
                ToastUtil.showToast(activity, activity.getString(R.string.call_errror_tips_2));
            }
        }
        return isFree;
    }


    /**
     * Releases ApplyPlayPresenter; onActivityFinish also calls this when the activity finishes.
     */
    public void cancelApply() {
        applyPlayPresenter.release();
    }

    /**
     * The dialog is created once on first use and reused for later calls.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new XAAProgressDialog(activity);
        }
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onFailure(int code, String errorMsg) {
        dismissProgress();
        // Posting to the decor view puts the toast on the activity's UI thread, whatever thread
        // the callback arrives on.
        activity.getWindow().getDecorView().post(() -> ToastUtil.showToast(activity, errorMsg));
    }

    @Override
    public void onSuccess() {
        dismissProgress();
    }

    @Override
    public void onApplySuccess(String orderNo) {
        // If the progress dialog has already been dismissed, the order number is ignored and no
        // call screen opens.
        if (progressDialog != null && progressDialog.isShowing()) {
            switch (callType) {
                case 1:
                    activity.startActivity(VoiceCallActivity.buildIntent(activity, peerUsername, orderNo));
                    break;
                case 2:
                    activity.startActivity(VideoCallActivity.buildIntent(activity, peerUsername, orderNo));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onInsufficientBalance(String s) {
        // Routes only when the logged-in account is the same as at construction; the message is
        // passed under the key "msg".
        if (AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(loginAiaiNum)) {
            Map<String, Object> params = new HashMap<>();
            params.put("msg", s);
            ARoutUtil.navigateWithParams("/sm/insufficient_balance", params);
        }
    }

    /**
     * Acts only while a voice or video call flag is set: it posts CallInsufficientBalanceEvent
     * and, for non-empty tips, toasts them through the application context on the UI thread.
     */
    @Override
    public void onCallStopped(String tips) {
        // The two are separate ifs, so the event can be posted twice when both flags are set.
        if (VoiceCallService.isVoiceCall || VideoCallService.isVideoCall) {
            if (VoiceCallService.isVoiceCall) {
                EventBus.getDefault().post(new CallInsufficientBalanceEvent());
                if (!TextUtils.isEmpty(tips)) {
                    activity.getWindow().getDecorView().post(() ->
                            ToastUtil.showToast(GuimiApplication.getInstance(), tips));
                }
            }
            if (VideoCallService.isVideoCall) {
                EventBus.getDefault().post(new CallInsufficientBalanceEvent());
                if (!TextUtils.isEmpty(tips)) {
                    activity.getWindow().getDecorView().post(() ->
                            ToastUtil.showToast(GuimiApplication.getInstance(), tips));
                }
            }
        }
    }

    /**
     * Invoked by BaseActivity through the finish listener registered in both constructors.
     */
    @Override
    public void onActivityFinish() {
        cancelApply();
    }
}
