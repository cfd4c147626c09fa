/*
 * Base fragment for the DIDI tabs: it inflates one shared layout, binds its views, and registers
 * on EventBus so that config events rebuild the gift picker list. onCreateView calls initView
 * before updateDidiConfig, so subclasses set didiType (0 to 3) in their initView override to
 * choose which config section is read. Clicks route to startDiDi, goToEditDidiExtraMsgPage or the
 * gift picker, and subclasses extend these hooks. selectedGiftIndex, canStartDidi and
 * loadingDialog are the state subclasses read. didiBillAiaiCoins gives the coin cost used for
 * balance checks.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hyphenate.chat.EMClient;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.event.DiDiConfigEvent;
import com.lanririo.guimi.service.VideoCallService;
import com.lanririo.guimi.service.VoiceCallService;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.DIAnimationView;
import com.lanririo.guimi.ui.widget.LoadingDialog;
import com.lanririo.guimi.ui.widget.PickerDialog;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PermissionUtil;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.gson.DiDiConfig;
import com.lanririo.guimi.vo.manager.DiDiConfigManager;
import com.lanririo.guimi.vo.manager.UpdateUserInfoManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 滴滴子项基类
 */

public class DidiChildBaseFragment extends BaseFragment implements View.OnClickListener {

    Unbinder unbinder;
    View rootView;

    @BindView(R.id.fdcv_layout_didi_config)
    LinearLayout fdcvLayoutDidiConfig;
    @BindView(R.id.fdcb_img_desc)
    ImageView fdcbImgDesc;
    @BindView(R.id.fdcb_tv_didi)
    DIAnimationView fdcbTVDidi;
    @BindView(R.id.ldcv_row_1_tv)
    TextView ldcvRow1Tv;
    @BindView(R.id.ldcv_row_2_layout)
    LinearLayout ldcvRow2Layout;
    @BindView(R.id.ldcv_row_2_left_tv)
    TextView ldcvRow2LeftTv;

    @BindView(R.id.ldcv_row_2_right_msg_tv)
    TextView ldcvRow2RightMsgTv;

    @BindView(R.id.ldcv_row_2_right_tv)
    TextView ldcvRow2RightTv;
    @BindView(R.id.ldcv_row_3_layout)
    LinearLayout ldcvRow3Layout;
    @BindView(R.id.ldcv_row_3_tv)
    TextView ldcvRow3Tv;

    /**
     * Selects the config section: 0 uses the follow charges, 1 voice, 2 video and 3 Yt.
     */
    protected int didiType;
    /**
     * Null until a non-null config has been seen. In types 1 to 3, position 0 is the no-gift
     * entry.
     */
    protected List<String> pickList;
    protected LoadingDialog loadingDialog;

    /**
     * Index into the current type's gift content list, or -1 for no extra gift.
     */
    protected int selectedGiftIndex = -1;
    protected int defaultGiftIndex = 0;

    /**
     * Result of the last base startDiDi call, read by subclasses after calling super.
     */
    protected boolean canStartDidi = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_didi_child_base, container, false);
        // Binding must come before initView, which sets listeners on the bound views. The unbinder
        // is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        // Paired with the unregister in onDestroyView; onConfigUpdate is the subscriber.
        EventBus.getDefault().register(this);
        initView();
        updateDidiConfig();
        return rootView;
    }

    protected void initView() {
        ldcvRow2LeftTv.setOnClickListener(this);
        ldcvRow2RightTv.setOnClickListener(this);
        ldcvRow2Layout.setOnClickListener(this);
        ldcvRow3Layout.setOnClickListener(this);
        fdcbTVDidi.setOnClickListener(this);
        // Created here for subclasses to show while an order request is in flight.
        loadingDialog = new LoadingDialog(getActivity(), "正在创建订单...");
    }


    protected void updateDidiConfig() {
        DiDiConfig cfg = DiDiConfigManager.getInstance().getDiDiConfig();

        // With no config, pickList keeps its previous value, which is null on first creation.
        if (cfg != null) {
            pickList = new ArrayList<>();
            // Type 0 gets no no-gift entry, so its list positions equal content indexes. For other
            // types, position equals index plus 1.
            if (didiType != 0) {
                pickList.add(getString(R.string.no_extra_gift));
            }

            switch (didiType) {
                case 0:
                    // Type 0 shows each charge bean's content text, while the other types show
                    // gift names.
                    List<DiDiConfig.FollowBean.ChargeBean> followBeanList = cfg.getFollow().getCharge();
                    for (int i = 0; i < followBeanList.size(); i++) {
                        pickList.add(followBeanList.get(i).getContent());
                    }
                    LogUtils.info("sss", "follow pickList:" + pickList.toString());
                    break;
                case 1:
                    List<DiDiConfig.VoiceBean.ExtraGiftInfoBean.ContentBean> voiceBeanList = cfg.getVoice().getExtra_gift_info().getContent();
                    for (int i = 0; i < voiceBeanList.size(); i++) {
                        pickList.add(voiceBeanList.get(i).getName());
                    }
                    LogUtils.info("sss", "voice pickList:" + pickList.toString());
                    break;
                case 2:
                    List<DiDiConfig.VideoBean.ExtraGiftInfoBeanX.ContentBeanX> videoBeanList = cfg.getVideo().getExtra_gift_info().getContent();
                    for (int i = 0; i < videoBeanList.size(); i++) {
                        pickList.add(videoBeanList.get(i).getName());
                    }
                    LogUtils.info("sss", "video pickList:" + pickList.toString());
                    break;
                case 3:
                    List<DiDiConfig.YtBean.ExtraGiftInfoBeanXX.ContentBeanXX> ytBeanList = cfg.getYt().getExtra_gift_info().getContent();
                    for (int i = 0; i < ytBeanList.size(); i++) {
                        pickList.add(ytBeanList.get(i).getName());
                    }
                    LogUtils.info("sss", "yuetiao pickList:" + pickList.toString());
                    break;
            }
        }
    }

    protected void goToEditDidiExtraMsgPage() {

    }

    protected void startDiDi() {
        // Reset on every call, so a block from an earlier attempt does not persist.
        canStartDidi = true;
        // Blocks only when the chat client has neither logged in before nor is connected.
        if (!EMClient.getInstance().isLoggedInBefore() && !EMClient.getInstance().isConnected()) {
            canStartDidi = false;
            Toast.makeText(getActivity(), R.string.chat_system_not_read, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isDiDiOrdering()) {
            canStartDidi = false;
            return;
        }
    }

    protected void updateExtraMsg() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up an extra message or gift changed on another screen.
        updateExtraMsg();
        updateExtraGift();
        playDIAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseDIAnimaiton();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hide and show do not trigger onPause or onResume, so the animation is toggled here too.
        if (hidden) {
            pauseDIAnimaiton();
        } else {
            playDIAnimation();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Exceptions from the animation view are swallowed. The null check covers calls made after the
     * views are unbound.
     */
    void pauseDIAnimaiton() {
        try {
            if (fdcbTVDidi != null && fdcbTVDidi.isAnimating()) {
                fdcbTVDidi.pauseAnimation();
            }
        } catch (Exception ignored) {
        }
    }

    void playDIAnimation() {
        try {
            if (fdcbTVDidi != null && !fdcbTVDidi.isAnimating()) {
                fdcbTVDidi.playAnimation();
            }
        } catch (Exception ignored) {
        }
    }

    void updateExtraGift() {
        // Type 0 has no case, so its label is not changed for a selected index. The name is padded
        // with two spaces on each side.
        if (selectedGiftIndex >= 0) {
            switch (didiType) {
                case 1:
                    // Reads the current config each time, so selectedGiftIndex must still be
                    // inside the content list after a config refresh.
                    ldcvRow2LeftTv.setText("  " + DiDiConfigManager.getInstance().getDiDiConfig().getVoice().getExtra_gift_info().getContent().get(selectedGiftIndex).getName() + "  ");
                    break;
                case 2:
                    ldcvRow2LeftTv.setText("  " + DiDiConfigManager.getInstance().getDiDiConfig().getVideo().getExtra_gift_info().getContent().get(selectedGiftIndex).getName() + "  ");
                    break;
                case 3:
                    ldcvRow2LeftTv.setText("  " + DiDiConfigManager.getInstance().getDiDiConfig().getYt().getExtra_gift_info().getContent().get(selectedGiftIndex).getName() + "  ");
                    break;
            }
        } else {
            ldcvRow2LeftTv.setText(getString(R.string.didi_extra_gift));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fdcb_tv_didi:
                // The profile-completeness check runs first; startDiDi is reached only when it
                // passes.
                boolean perfectInfo = AccountHandler.getInstance().checkInfoComplete(getActivity());
                if (perfectInfo) {
                    startDiDi();
                }
                break;
            // Row 3 gets a click listener in initView but has no case here, so its clicks do
            // nothing.
            case R.id.ldcv_row_2_layout:
            case R.id.ldcv_row_2_right_tv:
                goToEditDidiExtraMsgPage();
                break;
            case R.id.ldcv_row_2_left_tv:
                showExtraGiftPickDialog();
                break;
        }

    }

    void showExtraGiftPickDialog() {
        // The picker is opened at selectedGiftIndex + 1 to undo the -1 offset. For example, gift 0
        // is position 1, and no gift (-1) is position 0. Type 0 has no no-gift entry, so no offset.
        final int offset = didiType == 0 ? 0 : 1;
        // Math.max keeps the start position at 0 for type 0 when nothing is selected (-1 + 0).
        PickerDialog.show(getContext(), "修改数量", Math.max(selectedGiftIndex + offset, 0), pickList, new PickerDialog.OnPickListener() {
            @Override
            public void onPicked(int index) {
                // Example: picking position 3 in a type 1 to 3 list gives gift index 2, and
                // picking position 0 gives -1 (no gift).
                selectedGiftIndex = index - offset;
                updateExtraGift();
            }
        });
    }

    void showSimpleDialog(String msg) {
        ComDialog dialog = new ComDialog(getActivity(), getString(R.string.dialog_tips), msg, 0, false);
        dialog.show();
    }

    @Subscribe
    public void onConfigUpdate(DiDiConfigEvent event) {
        updateDidiConfig();
    }


    /**
     * Returns the button's top y in screen coordinates. The window position and status-bar height
     * are only logged.
     */
    protected int getDiDiButtonTop() {
        int[] locationScreen = new int[2];
        int[] locationWindow = new int[2];
        int statusBarHeight = Tools.statusBarHeight;

        fdcbTVDidi.getLocationOnScreen(locationScreen);
        fdcbTVDidi.getLocationInWindow(locationWindow);
        Log.d("sss", "location screen height:" + locationScreen[1]);
        Log.d("sss", "location window height:" + locationWindow[1]);
        Log.d("sss", "location status height:" + statusBarHeight);

        return locationScreen[1];
    }


    /**
     * Shows a dialog and returns true when a voice or video call flag is set; voice is checked
     * first.
     */
    boolean isHXCalling() {
        if (VoiceCallService.isVoiceCall) {
            showSimpleDialog(getString(R.string.is_hx_voice_calling));
            return true;
        } else if (VideoCallService.isVideoCall) {
            showSimpleDialog(getString(R.string.is_hx_video_calling));
            return true;
        }
        return false;
    }

    boolean isDiDiOrdering() {
        return false;
    }

    boolean isVoiceCallSwitchOpen() {
        // A switch value of 0 means the feature is off, which offers a dialog to turn it on and
        // returns false.
        if (AccountHandler.getInstance().getLoginUser().getVoiceSwitch() == 0) {
            showCallSwitchDialog(1);
            return false;
        }
        return true;
    }

    boolean isVideoCallSwitchOpen() {
        if (AccountHandler.getInstance().getLoginUser().getVideoSwitch() == 0) {
            showCallSwitchDialog(2);
            return false;
        }
        return true;
    }

    boolean isYueTiaoing() {
        // Blocks only during remote control whose current packet has this account as its sender or
        // receiver.
        if (BluetoothContext.getInstance().isRemoteControlling()) {
            String remoteAiaiNum = BluetoothContext.getInstance().getCurrentPacket().getFrom();
            String remoteChatNum = BluetoothContext.getInstance().getCurrentPacket().getTo();
            String selfAiaiNum = AccountHandler.getInstance().getLoginUser().getAiaiNum();

            // Uses selfAiaiNum as the receiver of equals, so a null packet field gives false
            // rather than throwing.
            if (selfAiaiNum.equals(remoteAiaiNum) || selfAiaiNum.equals(remoteChatNum)) {
                showSimpleDialog("您已经在约跳了，不能再次发起滴滴约跳");
                return true;
            }
        }

        return false;
    }


    void showCallSwitchDialog(final int type) {
        String tips = "";
        // Type 1 means voice and 2 means video. Any other type shows an empty message, and Confirm
        // then does nothing.
        if (type == 1) {
            tips = "您关闭了语音功能，无法发起DIDI,是否开启语音通话功能";
        } else if (type == 2) {
            tips = "您关闭了视频功能，无法发起DIDI,是否开启视频通话功能";
        }
        ComDialog dialog = new ComDialog(getContext(), "DIDI", tips, 0, getString(R.string.cancel), "开启", true);
        dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
            @Override
            public void onCancelClick() {

            }

            @Override
            public void onConfirmClick() {
                if (type == 1) {
                    UpdateUserInfoManager.getInstance().changeUserVoiceCallSwitch(getActivity(), true, new UpdateUserInfoManager.UpdateListener() {
                        @Override
                        public void onSuccess() {
                            // Resets the stored account after a successful switch change.
                            AccountDao.resetAccount(getActivity());
                            ToastUtil.showToast(getActivity(), getString(R.string.success));
                        }

                        @Override
                        public void onFail() {
                            ToastUtil.showToast(getActivity(), getString(R.string.set_fail));
                        }
                    });

                } else if (type == 2) {
                    UpdateUserInfoManager.getInstance().changeUserVideoCallSwitch(getActivity(), true, new UpdateUserInfoManager.UpdateListener() {
                        @Override
                        public void onSuccess() {
                            AccountDao.resetAccount(getActivity());
                            ToastUtil.showToast(getActivity(), getString(R.string.success));
                        }

                        @Override
                        public void onFail() {
                            ToastUtil.showToast(getActivity(), getString(R.string.set_fail));
                        }
                    });

                }
            }
        });
        dialog.show();
    }


    /**
     * Returns the coins needed for min minutes. When free, only the gift price is charged, with no
     * per-minute or platform fee. Otherwise the cost is min times feePerMinute plus the gift, plus
     * the system fee unless the VIP flag waives it. Example: fee 10, gift 5, system fee 20 and min
     * 3 give 55, or 35 with the VIP flag, or 5 when free.
     */
    int didiBillAiaiCoins(int giftPrice, int feePerMinute, boolean isFree, int min) {
        // Needs a loaded config; a null config here would throw.
        int systemFee = DiDiConfigManager.getInstance().getDiDiConfig().getSystem_fee();
        // VIP permission flag that waives the platform fee
        boolean isAllFreeForVip = PermissionUtil.hasFlag(2048, AccountHandler.getInstance().getLoginUser().getVipPermission());
        int needAiNow;
        if (isFree) {
            needAiNow = giftPrice;
        } else {
            if (isAllFreeForVip) {
                needAiNow = min * feePerMinute + giftPrice;
            } else {
                needAiNow = (systemFee + min * feePerMinute) + giftPrice;
            }
        }

        LogUtils.info("sss", "DIDI 创建订单前余额校验，isFree=" + isFree + ",isFreeSystemFee=" + isAllFreeForVip + ",extGiftFee=" + giftPrice + ",platformFee=" + systemFee + "," + min + "分钟需要花费：" + needAiNow);

        return needAiNow;
    }


}
