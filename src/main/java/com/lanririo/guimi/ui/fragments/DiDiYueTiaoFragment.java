/*
 * Runs the DIDI "yue tiao" tab (type 3) on top of the shared DIDI base fragment: it shows the Yt
 * price, hides row 3 and sends the extra message and chosen extra gift into order creation.
 * Starting an order is a chain of steps. First the base checks run and set canStartDidi, then the
 * remote-control check, then a tip shown once per account, then startDiDiSecond checks the
 * balance, then startDiDiThree creates the order and opens the match screen. The static extraMsg
 * is the one value shared by the edit page, row 2 and the order request.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.DiDiExtraMsgActivity;
import com.lanririo.guimi.ui.DiDiMatchActivity;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.gson.DiDiConfig;
import com.lanririo.guimi.vo.gson.DiDiOrder;
import com.lanririo.guimi.vo.manager.DiDiConfigManager;
import com.lanririo.guimi.vo.manager.DiDiOrderManager;

/**
 * 滴滴约跳 Fragment
 */
public class DiDiYueTiaoFragment extends DidiChildBaseFragment {

    /**
     * Static, so its value outlives any single fragment instance. It is read when opening the edit
     * page, when showing row 2 and when creating the order.
     */
    public static String extraMsg = "";

    public static DiDiYueTiaoFragment newInstance(String param1) {
        DiDiYueTiaoFragment fragment = new DiDiYueTiaoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        // Set after the base initView but before onCreateView calls updateDidiConfig, so the
        // picker list is built from the Yt gift list with a leading no-gift entry.
        didiType = 3;
        fdcbImgDesc.setImageResource(R.drawable.didi_yuetiao_desc);
        ldcvRow3Layout.setVisibility(View.GONE);
    }

    @Override
    protected void updateDidiConfig() {
        super.updateDidiConfig();
        DiDiConfig cfg = DiDiConfigManager.getInstance().getDiDiConfig();
        if (cfg != null) {
            // Assumes getYt() is non-null whenever the config itself is.
            ldcvRow1Tv.setText(String.format(getString(R.string.didi_price), cfg.getYt().getPrice()));
        }
    }

    @Override
    protected void goToEditDidiExtraMsgPage() {
        getActivity().startActivity(DiDiExtraMsgActivity.newIntent(getActivity(), 3, extraMsg));
    }

    @Override
    protected void startDiDi() {
        super.startDiDi();
        // The base method can only return from itself, so its verdict comes back through
        // canStartDidi and must be checked here.
        if (!canStartDidi) {
            return;
        }
        if (isYueTiaoing()) {
            return;
        }

        String tips = null;

        // A negative free count is treated as config not loaded. Zero selects the charge tip, and
        // a positive count selects the free tip.
        if (DiDiConfigManager.getInstance().getDiDiYtFreeNum() < 0) {
            ToastUtil.showToast(getActivity(), "滴滴信息获取失败，请稍后再试");
            return;
        } else {
            if (DiDiConfigManager.getInstance().getDiDiYtFreeNum() > 0) {
                // The key includes the account number, so each account sees this tip once. The
                // flag is written before the dialog appears, so cancelling still counts as shown.
                boolean hasShow = PrefUtils.getBoolean("has_show_didi_yt_free" + AccountHandler.getInstance().getLoginUser().getAiaiNum(), false);
                if (!hasShow) {
                    PrefUtils.putBoolean("has_show_didi_yt_free" + AccountHandler.getInstance().getLoginUser().getAiaiNum(), true);
                    tips = String.format(getActivity().getString(R.string.didi_use_first_note), "滴滴约跳");

                }
            } else {
                boolean hasShow = PrefUtils.getBoolean("has_show_didi_yt_charge" + AccountHandler.getInstance().getLoginUser().getAiaiNum(), false);
                if (!hasShow) {
                    PrefUtils.putBoolean("has_show_didi_yt_charge" + AccountHandler.getInstance().getLoginUser().getAiaiNum(), true);
                    tips = "DIDI属于收费行为，收费将按照礼物的形式赠送给接受DIDI的用户，同时将收取20爱爱豆的平台费用（会员免平台费）";
                }
            }

            if (tips != null) {
                // Only Confirm continues the flow; Cancel abandons the start.
                ComDialog dialog = new ComDialog(getActivity(), "DIDI", tips, 0, false);
                dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onConfirmClick() {
                        startDiDiSecond();
                    }
                });
                dialog.show();
            } else {
                startDiDiSecond();
            }
        }
    }

    void startDiDiSecond() {
        DiDiConfig cfg = DiDiConfigManager.getInstance().getDiDiConfig();
        int extPrice = 0;
        // An index of -1 means no extra gift, leaving extPrice at 0.
        if (selectedGiftIndex >= 0) {
            extPrice = cfg.getYt().getExtra_gift_info().getContent().get(selectedGiftIndex).getPrice();
        }
        int aiNow = AccountHandler.getInstance().getLoginUser().getAiaiCoins();
        int price = DiDiConfigManager.getInstance().getDiDiConfig().getYt().getPrice();
        boolean isFree = DiDiConfigManager.getInstance().getDiDiYtFreeNum() > 0;


        // Example: price 10, gift 5, system fee 20, not free and not VIP gives 35 for 1 minute and
        // 55 for 3 minutes. A balance of 40 then lands in the second branch. When isFree is true,
        // both costs equal the gift price, so the middle branch is never taken.
        int needAi1Min = didiBillAiaiCoins(extPrice, price, isFree, 1);
        int needAiNormalMax = didiBillAiaiCoins(extPrice, price, isFree, 3);

        if (aiNow < needAi1Min) {
            ComDialog dialog = new ComDialog(getActivity(), "DIDI", "您的余额不足，是否充值？", 0, getString(R.string.cancel), getString(R.string.pay), true);
            dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onCancelClick() {
                }

                @Override
                public void onConfirmClick() {
                    startActivity(RechargeCenterActivity.buildIntent(getContext(), "DIDI_VOICE"));
                }
            });
            dialog.show();

        } else if (aiNow < needAiNormalMax) {
            // The roles are swapped compared with the first dialog. The cancel button is labelled
            // for recharge and opens recharge, while confirm continues to order creation.
            ComDialog dialog = new ComDialog(getActivity(), "DIDI", "您的当前余额不足3分钟的通话，是否充值？", 0, "去充值", "继续DIDI", true);
            dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
                @Override
                public void onCancelClick() {
                    startActivity(RechargeCenterActivity.buildIntent(getContext(), "DIDI_VOICE"));
                }

                @Override
                public void onConfirmClick() {
                    startDiDiThree();
                }
            });
            dialog.show();

        } else {
            startDiDiThree();
        }
    }


    void startDiDiThree() {
        // Shown before the asynchronous request and dismissed in each of the three callbacks.
        loadingDialog.show();
        DiDiConfig cfg = DiDiConfigManager.getInstance().getDiDiConfig();
        int eid = 0;
        if (selectedGiftIndex >= 0) {
            // eid stays 0 when no gift is selected; otherwise it is the extra_id of the chosen Yt
            // gift.
            eid = cfg.getYt().getExtra_gift_info().getContent().get(selectedGiftIndex).getExtra_id();
        }
        DiDiOrderManager.getInstance().createYueTiaoOrder(getActivity(), eid, extraMsg,
                new DiDiOrderManager.OnDiDiOrderListener() {
                    @Override
                    public void onSuccess(DiDiOrder order) {
                        loadingDialog.dismiss();
                        // Passes the DIDI button's on-screen top y so the match screen can
                        // position itself from it.
                        getActivity().startActivity(DiDiMatchActivity.buildIntent(getActivity(), order, getDiDiButtonTop()));
                    }

                    @Override
                    public void onServerDiDiConfigChanged() {
                        loadingDialog.dismiss();
                        showSimpleDialog("滴滴信息校验失败，请稍后再试");
                        // Shows the error, then requests fresh config so that a retry uses current
                        // values.
                        DiDiConfigManager.getInstance().getDidiConfigFromServer();
                    }

                    @Override
                    public void onFail(String msg) {
                        loadingDialog.dismiss();
                        showSimpleDialog(msg);
                    }
                });

    }


    @Override
    protected void updateExtraMsg() {
        super.updateExtraMsg();
        // Called from the base onResume, so text entered on the edit page appears on return.
        if (StringUtils.isNotEmpty(extraMsg)) {
            ldcvRow2RightMsgTv.setVisibility(View.VISIBLE);
            ldcvRow2RightMsgTv.setText(extraMsg);
        } else {
            ldcvRow2RightMsgTv.setVisibility(View.GONE);
        }
    }

}
