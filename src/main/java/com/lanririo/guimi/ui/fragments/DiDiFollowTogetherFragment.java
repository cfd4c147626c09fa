/*
 * A DiDi child screen for placing follow orders, in either free mode (followMode 1) or paid mode
 * (followMode 2). updateDidiConfig reads today's free follow count: zero switches to charge mode
 * for the selected tier, a positive count shows free mode, and a missing config or negative count
 * leaves the screen unchanged. startDiDi places a free or charge order according to followMode; a
 * paid order first checks the user's coins against the tier price and offers a recharge when they
 * fall short. A successful order shows a success dialog, stores the remaining free count and
 * recomputes the mode, and a DiDiFreeEvent also triggers that recomputation.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.DiDiFreeEvent;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.DiDiDialog;
import com.lanririo.guimi.ui.widget.PickerDialog;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.gson.DiDiConfig;
import com.lanririo.guimi.vo.gson.DiDiOrder;
import com.lanririo.guimi.vo.manager.DiDiConfigManager;
import com.lanririo.guimi.vo.manager.DiDiOrderManager;

import org.greenrobot.eventbus.Subscribe;

public class DiDiFollowTogetherFragment extends DidiChildBaseFragment implements View.OnClickListener {
    /**
     * Set only by freeMode (1) and chargeMode (2); startDiDi ignores any other value.
     */
    private int followMode;
    /**
     * The param argument is not stored, and the arguments bundle stays empty.
     */
    public static DiDiFollowTogetherFragment newInstance(String param) {
        Bundle args = new Bundle();
        DiDiFollowTogetherFragment fragment = new DiDiFollowTogetherFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        didiType = 0;
        // Row 2 is hidden on this screen, and row 3 opens the level picker.
        ldcvRow2Layout.setVisibility(View.GONE);
        ldcvRow3Layout.setOnClickListener(this);
        // The screen shows free mode with a count of 0 until updateDidiConfig supplies real
        // values.
        freeMode(0);
    }

    @Override
    protected void updateDidiConfig() {
        super.updateDidiConfig();
        DiDiConfig config = DiDiConfigManager.getInstance().getDiDiConfig();
        int freeCount = DiDiConfigManager.getInstance().getMyFreeFollowNumbersToday(getActivity());

        // With no config or a negative count the method returns early and keeps the current mode
        // and texts.
        if (
                (config == null) ||
                        (freeCount < 0)) {
            return;
        }else{
            if(freeCount == 0){
                chargeMode();
            }else{
                freeMode(freeCount);
            }
        }

    }

    @Override
    protected void startDiDi() {
        DiDiOrderManager.OnDiDiOrderListener orderListener =new DiDiOrderManager.OnDiDiOrderListener() {
            @Override
            public void onSuccess(DiDiOrder order) {
                loadingDialog.dismiss();
                showFollowSuccessDialog(order);
                // The server's remaining follow total becomes today's free count, and
                // updateDidiConfig then picks the mode; for example, a remaining total of 0
                // switches the screen to charge mode.
                DiDiConfigManager.getInstance().setFollowFreeNumbersToday(order.getFollow_info().getResidue_follow_total());
                updateDidiConfig();
            }

            @Override
            public void onServerDiDiConfigChanged() {
                loadingDialog.dismiss();
                showSimpleDialog("滴滴信息校验失败，请稍后再试");
                // A config mismatch reported by the server triggers a fresh config download.
                DiDiConfigManager.getInstance().getDidiConfigFromServer();
            }

            @Override
            public void onFail(String message) {
                loadingDialog.dismiss();
                showSimpleDialog(message);
            }
        };
        switch (followMode){
            case 1:
                loadingDialog.show();
                DiDiOrderManager.getInstance().createFreeFollowOrder(getActivity(),orderListener);
                break;
            case 2:

                // Coins are compared with the price of the tier at defaultGiftIndex; for example,
                // 50 coins against a price of 80 shows the recharge dialog and places no order.
                int coinCount = AccountHandler.getInstance().getLoginUser().getAiaiCoins();

                //余额不足
                if (coinCount < DiDiConfigManager.getInstance().getDiDiConfig().getFollow().getCharge().get(defaultGiftIndex).getPrice()) {
                    ComDialog comDialog = new ComDialog(getActivity(), "DIDI", "您的余额不足，是否充值？", 0, getString(R.string.cancel), getString(R.string.pay), true);
                    comDialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onConfirmClick() {
                            startActivity(RechargeCenterActivity.buildIntent(getContext(), "DIDI_VOICE"));
                        }
                    });
                    comDialog.show();
                    // Returns before the loading dialog is shown, so no dismissal is needed on
                    // this path.
                    return;
                }
                loadingDialog.show();
                // The charge order is sent with the extra_id of the selected tier.
                DiDiOrderManager.getInstance().createChargeFollowOrder(getActivity(), DiDiConfigManager.getInstance().getDiDiConfig().getFollow().getCharge().get(defaultGiftIndex).getExtra_id(), orderListener);
                break;
            default:break;

        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the other clicks first; this switch only adds row 3.
        super.onClick(v);
        switch (v.getId()){
            case R.id.ldcv_row_3_layout:
                // Without a picker list the config is not loaded yet, so a toast is shown instead
                // of the picker.
                if(pickList == null){
                    ToastUtil.showToast(getContext(),getString(R.string.is_getting_didi_config));
                    return;
                }
                PickerDialog.show(getContext(), getString(R.string.change_level), defaultGiftIndex, pickList, new PickerDialog.OnPickListener() {
                    @Override
                    public void onPicked(int i) {
                        // In free mode the picked tier is rejected and defaultGiftIndex stays as
                        // it was.
                        if(followMode == 1){
                            ToastUtil.showToast(getActivity(),"使用免费机会时，是无法选择匹配等级的");
                            return;
                        }
                        // Stores the picked tier and re-renders charge mode with its price and
                        // level text.
                        defaultGiftIndex = i;
                        chargeMode();
                    }
                });
        }
    }

    /**
     * Runs when a DiDiFreeEvent is posted and recomputes free or charge mode from the stored
     * count.
     */
    @Subscribe
    public void onDiDiFollowNumbersUpdate(DiDiFreeEvent freeEvent){
        updateDidiConfig();
    }

    void chargeMode(){
        followMode = 2;
        DiDiConfig config = DiDiConfigManager.getInstance().getDiDiConfig();
        // defaultGiftIndex must be a valid index into the charge tier list, or get throws.
        ldcvRow1Tv.setText(String.format(getString(R.string.didi_follow_price), config.getFollow().getCharge().get(defaultGiftIndex).getPrice()));
        ldcvRow3Tv.setText(getString(R.string.didi_select_follow_level) + config.getFollow().getCharge().get(defaultGiftIndex).getContent());
    }

    void freeMode(int freeCount){
        followMode = 1;
        ldcvRow1Tv.setText(String.format(getString(R.string.didi_follow_free_numbers), freeCount));
        ldcvRow3Tv.setText(getString(R.string.didi_level_random));

    }

    void showFollowSuccessDialog(final DiDiOrder order){
        DiDiDialog diDiDialog = new DiDiDialog(getActivity(), order, new DiDiDialog.OnDialogClickListener() {
            @Override
            public void ignoreOrder() {

            }

            @Override
            public void action() {
                // Opens the matched user's profile by aiai_num converted to a string; ignoreOrder
                // leaves the dialog's own dismissal behaviour unchanged.
                getActivity().startActivity(UserInfoActivity.buildSimpleIntent(getActivity(), "" + order.getFollow_info().getAiai_num()));
            }
        });
        diDiDialog.show();
    }

}
