/*
 * Drives the video flavour of the DiDi tab on top of the shared base layout: it shows the video
 * price and the static extra message, then gates a start request through a chain of checks.
 * startDiDi checks permissions, the video switch, any ongoing call and the free count, and may
 * show a one-time notice. It then hands off to startDiDiSecond, which compares the balance with
 * one- and three-minute costs. Last, startDiDiThree creates the video order and opens the match
 * screen. Config and free counts are re-read from DiDiConfigManager at each step.
 */
package com.lanririo.guimi.ui.fragments;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.DiDiExtraMsgActivity;
import com.lanririo.guimi.ui.DiDiMatchActivity;
import com.lanririo.guimi.ui.MainActivity;
import com.lanririo.guimi.ui.RechargeCenterActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.util.PermissionsUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.gson.DiDiConfig;
import com.lanririo.guimi.vo.gson.DiDiOrder;
import com.lanririo.guimi.vo.manager.DiDiConfigManager;
import com.lanririo.guimi.vo.manager.DiDiOrderManager;

public class DiDiVideoFragment extends DidiChildBaseFragment {

	// 视频连麦的额外信息
	public static String extraMsg = "";

	public DiDiVideoFragment() {
		// Required empty public constructor
	}

	/**
	 * Returns a fragment with an empty argument Bundle; the message it displays comes from the
	 * static extraMsg field, which every instance shares.
	 */
	public static DiDiVideoFragment newInstance(String extraMsg) {
		DiDiVideoFragment fragment = new DiDiVideoFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initView() {
		super.initView();
		// Set after super.initView(); 2 is also the type this fragment passes to
		// DiDiExtraMsgActivity.
		didiType = 2;
		fdcbImgDesc.setImageResource(R.drawable.didi_video_desc);
		ldcvRow3Layout.setVisibility(View.GONE);
	}

	@Override
	protected void updateDidiConfig() {
		super.updateDidiConfig();

		DiDiConfig config = DiDiConfigManager.getInstance().getDiDiConfig();
		// Config can be null before it is loaded, and the price row then keeps its current text.
		if (config != null) {
			ldcvRow1Tv.setText(String.format(getString(R.string.didi_price),config.getVideo().getPrice()));
		}
	}

	@Override
	protected void updateExtraMsg() {
		super.updateExtraMsg();
		// With no message, the right-hand view is hidden rather than left showing older text.
		if (StringUtils.isNotEmpty(extraMsg)) {
			ldcvRow2RightMsgTv.setVisibility(View.VISIBLE);
			ldcvRow2RightMsgTv.setText(extraMsg);
		} else {
			ldcvRow2RightMsgTv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void goToEditDidiExtraMsgPage() {
		getActivity().startActivity(DiDiExtraMsgActivity.newIntent(getActivity(),
				2, extraMsg));
	}

	@Override
	protected void startDiDi() {
		super.startDiDi();

		// canStartDidi is the base-class flag read after super.startDiDi(); when it is false, the
		// tap does nothing.
		if (canStartDidi) {
			// All three permissions must be held. Otherwise the host, which must be a MainActivity
			// for the cast to work, requests them and this attempt ends, so the user has to tap
			// again.
			if (!PermissionsUtils.checkPermissions(getActivity(), new String[]{Manifest.permission.CAMERA
					,Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
				// 提示缺少连麦权限
				((MainActivity) getActivity()).requestDiDiVideoPermission();
				return;
			}

			// 判断视频连麦的开关是否关闭
			if (!isVideoCallSwitchOpen()) {
				return;
			}

			// 判断是否正在通话中
			if (isHXCalling()) {
				return;
			}

			// A negative free count is reported as a failed info fetch and stops the attempt, so
			// the branches below see only zero or positive counts.
			if (DiDiConfigManager.getInstance().getDiDiVideoFreeNum() < 0) {
				ToastUtil.showToast(getActivity(), "滴滴信息获取失败，请稍后再试");
				return;
			}

			String freeAlertMsg = null;
			// Each flag is keyed by account number and set before the dialog shows, so each notice
			// appears at most once per account, even if the user cancels it.
			if (DiDiConfigManager.getInstance().getDiDiVideoFreeNum() > 0) {
				if (!PrefUtils.getBoolean("has_show_didi_video_free"
						+ AccountHandler.getInstance().getLoginUser().getAiaiNum(), false)) {
					PrefUtils.putBoolean("has_show_didi_video_free"
							+ AccountHandler.getInstance().getLoginUser().getAiaiNum(), true);

					freeAlertMsg = String.format(getActivity().getString(R.string.didi_use_first_note), "视频通话");
				}
			} else {
				if (!PrefUtils.getBoolean("has_show_didi_video_charge"
						+ AccountHandler.getInstance().getLoginUser().getAiaiNum(), false)) {
					PrefUtils.putBoolean("has_show_didi_video_charge"
							+ AccountHandler.getInstance().getLoginUser().getAiaiNum(), true);

					freeAlertMsg = "DIDI属于收费行为，收费将按照礼物的形式赠送给接受DIDI的用户，" +
							"同时将收取20爱爱豆的平台费用（会员免平台费）";
				}
			}

			// Only confirming the notice goes on to the balance check; cancelling ends the
			// attempt.
			if (freeAlertMsg != null) {
				ComDialog dialog = new ComDialog(getActivity(), "DIDI", freeAlertMsg, 0,false);
				dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
					@Override
					public void onConfirmClick() {
						startDiDiSecond();
					}

					@Override
					public void onCancelClick() {

					}
				});
				dialog.show();
			} else {
				startDiDiSecond();
			}
		}
	}

	void startDiDiSecond() {
		DiDiConfig config = DiDiConfigManager.getInstance().getDiDiConfig();
		int giftAiaiCoins = 0;
		// A negative index means no extra gift is chosen, so the gift cost stays 0.
		if (selectedGiftIndex >= 0) {
			giftAiaiCoins = config.getVideo().getExtra_gift_info().getContent().get(selectedGiftIndex).getPrice();
		}
		int userAiaiCoins = AccountHandler.getInstance().getLoginUser().getAiaiCoins();
		// Both thresholds use the same gift cost, video price and free flag, and differ only in
		// minute count (1 versus 3).
		int needOneMin = didiBillAiaiCoins(giftAiaiCoins, DiDiConfigManager
				.getInstance().getDiDiConfig().getVideo().getPrice(), DiDiConfigManager
				.getInstance().getDiDiVideoFreeNum() > 0, 1);
		int needThreeMin = didiBillAiaiCoins(giftAiaiCoins, DiDiConfigManager
				.getInstance().getDiDiConfig().getVideo().getPrice(), DiDiConfigManager
				.getInstance().getDiDiVideoFreeNum() > 0, 3);

		// Example: with needOneMin 30 and needThreeMin 90, a balance of 20 gets the recharge
		// dialog, 50 gets the continue-or-recharge choice, and 100 goes straight to the order.
		if (userAiaiCoins < needOneMin) {
			ComDialog dialog = new ComDialog(getActivity(), "DIDI", "您的余额不足，是否充值？",
					0, getString(R.string.cancel), getString(R.string.pay), true);
			dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
				@Override
				public void onConfirmClick() {
					startActivity(RechargeCenterActivity.buildIntent(getContext(), "DIDI_VOICE"));
				}

				@Override
				public void onCancelClick() {

				}
			});
			dialog.show();
			return;
		} else if (userAiaiCoins < needThreeMin) {
			ComDialog dialog = new ComDialog(getActivity(), "DIDI", "您的当前余额不足3分钟的通话，是否充值？",
					0, "去充值", "继续DIDI", true);
			// Here confirm continues to the order and cancel opens recharge, the reverse of the
			// dialog above.
			dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
				@Override
				public void onConfirmClick() {
					startDiDiThree();
				}

				@Override
				public void onCancelClick() {
					startActivity(RechargeCenterActivity.buildIntent(getContext(), "DIDI_VOICE"));
				}
			});
			dialog.show();
			return;
		}
		startDiDiThree();
	}

	void startDiDiThree() {
		// Shown before the async request; each of the three callbacks dismisses it.
		loadingDialog.show();
		DiDiConfig config = DiDiConfigManager.getInstance().getDiDiConfig();
		int giftId = 0;
		if (selectedGiftIndex >= 0) {
			giftId = config.getVideo().getExtra_gift_info().getContent().get(selectedGiftIndex).getExtra_id();
		}

		DiDiOrderManager.getInstance().createVideoOrder(getActivity(), giftId, extraMsg, new DiDiOrderManager.OnDiDiOrderListener() {

			@Override
			public void onSuccess(DiDiOrder order) {
				loadingDialog.dismiss();
				// The request can finish after the fragment has detached, when getActivity()
				// returns null, so the launch is skipped.
				if (getActivity() == null) {
					return;
				}
				getActivity().startActivity(DiDiMatchActivity.buildIntent(getActivity(), order, getDiDiButtonTop()));
			}

			@Override
			public void onServerDiDiConfigChanged() {
				loadingDialog.dismiss();
				showSimpleDialog("滴滴信息校验失败，请稍后再试");
				// The config is re-fetched so a later attempt reads the server's current prices
				// and counts.
				DiDiConfigManager.getInstance().getDidiConfigFromServer();
			}

			@Override
			public void onFail(String errorMsg) {
				loadingDialog.dismiss();
				showSimpleDialog(errorMsg);
			}
		});
	}

}
