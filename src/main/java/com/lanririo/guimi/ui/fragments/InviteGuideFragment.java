/*
 * Shows users from RadarProcessor as a card carousel, loads them one page at a time, and lets the
 * user step to the next card or invite the current card's user to play. onCreateView runs
 * initView, initEvent and initData in that order, because the listeners and the adapter need the
 * views that initView finds. Fetching is guarded by page, noMoreData and isRequesting.
 * ShadowTransformer triggers the next page through onLoasding, and doError rolls page back after a
 * failed load. The invite path checks profile completion, permission flag 64, device binding and
 * the controller's connection before it starts RemoteAuthActivity.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ShadowTransformer;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.obj.AccountInfo;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.RadarProcessor;
import com.lanririo.guimi.remote.model.Packet;
import com.lanririo.guimi.ui.DeviceScanActivity;
import com.lanririo.guimi.ui.RemoteAuthActivity;
import com.lanririo.guimi.ui.ShopActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.CardPagerAdapter;
import com.lanririo.guimi.util.PermissionUtil;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.CardItem;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 邀请引导页
 */
public class InviteGuideFragment extends BaseFragment implements View.OnClickListener, ShadowTransformer.OnLoadingListener {
    private ViewPager viewPager;
    private ImageView nextButton;
    private ImageView playButton;
    private CardPagerAdapter cardPagerAdapter;
    private ShadowTransformer shadowTransformer;
    protected LoadingLayout loadingLayout;
    private RadarProcessor radarProcessor;

    /**
     * Set true in DataHandler.onStart and cleared in onSuccess or onFailure; getData and
     * onLoasding send no request while it is true.
     */
    private boolean isRequesting;
    private List<CardItem> cardItems;

    /**
     * Recomputed from total_num after each successful page; while true, onLoasding requests
     * nothing more.
     */
    private boolean noMoreData;
    private int pageSize = 20;
    /**
     * Zero-based page index sent with pageSize; page 0 means a fresh load that replaces cardItems.
     */
    private int page = 0;
    private String defaultValue = "0";

    /**
     * Read once, when the fragment object is constructed; startInvite and invitePlayTogether use
     * this snapshot rather than a fresh lookup.
     */
    private AccountInfo accountInfo = AccountHandler.getInstance().getLoginUser();

    public InviteGuideFragment() {
    }

    public static InviteGuideFragment newInstance() {
        return new InviteGuideFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_guide, container, false);

        initView(view);
        initEvent();
        initData();
        return view;
    }

    private void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.fig_view_pager);
        nextButton = (ImageView) view.findViewById(R.id.fig_next_btn);
        playButton = (ImageView) view.findViewById(R.id.fig_invite_play);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        // The 35 dp gap is converted to pixels, so the spacing between neighbouring cards scales
        // with screen density.
        viewPager.setPageMargin(Tools.dpToPx(getActivity(), 35));
    }

    private void initEvent() {
        nextButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    private void initData() {
        cardItems = new ArrayList<>();
        noMoreData = false;
        isRequesting = false;
        radarProcessor = new RadarProcessor(getActivity());
        cardPagerAdapter = new CardPagerAdapter(cardItems, getActivity());
        // The transformer gets the pager and the adapter, and is registered as the loading
        // listener so it can call onLoasding to fetch the next page.
        shadowTransformer = new ShadowTransformer(viewPager, cardPagerAdapter);
        shadowTransformer.setOnloadingListener(this);
        viewPager.setAdapter(cardPagerAdapter);
        viewPager.setPageTransformer(false, shadowTransformer);
        // Keeps three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        // The loading state shows until the first response either hides it or replaces it with an
        // error.
        loadingLayout.onLoading();
        getData();
    }

    private void getData() {
        if (!isRequesting) {
            radarProcessor.getDoyenListByPage(new DataHandler(getActivity()), AccountHandler.getInstance().getAccessToken(), pageSize, page);
        }
    }

    /**
     * Receives each page request; onSuccess and onFailure are the only places that clear
     * isRequesting and decide between data, the empty state or an error.
     */
    class DataHandler extends NativeJsonHttpResponseHandler {
        public DataHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            isRequesting = true;
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
            super.onSuccess(statusCode, headers, obj);
            try {
                if (obj.getInt("ret") == 0) {
                    JSONObject result = obj.optJSONObject("result");
                    // A first-page response drops any earlier cards before the new ones are
                    // appended.
                    if (page == 0) {
                        cardItems.clear();
                    }
                    int totalNum = result.optInt("total_num");
                    List<CardItem> results = CardItem.parseListInfo(result.getJSONArray("list"));
                    // The adapter is given the count of new items before they are appended to
                    // cardItems.
                    cardPagerAdapter.addCardItem(results.size());
                    cardItems.addAll(results);
                    // Example with pageSize 20 and total_num 45: page 0 gives 45 <= 20, false, so
                    // more data; page 1 gives 45 <= 40, false; page 2 gives 45 <= 60, true, so
                    // loading stops.
                    if (totalNum <= (page + 1) * pageSize) {
                        noMoreData = true;
                    } else {
                        noMoreData = false;
                    }
                    // An empty list is shown as a non-clickable empty state, not as an error.
                    if (cardItems.size() == 0) {
                        doError("暂时没有达人数据", R.drawable.ic_star, false);
                    }
                    cardPagerAdapter.notifyDataSetChanged();

                } else {
                    String errorMessage = ErrorProcessor.getErrorMessage(getActivity(), obj);
                    doError(errorMessage, R.drawable.ic_warning_gray, true);
                }
            } catch (Exception e) {
                // Any exception, such as a missing ret or a null result, falls back to a generic
                // message with the clickable flag set.
                doError(getString(R.string.group_member_error_tip_1), R.drawable.ic_warning_gray, true);
            }
            // The loading layout is hidden 100 ms later, after notifyDataSetChanged, unless doError
            // left the empty or error state showing; nothing is posted if the view is already gone.
            View view = getView();
            if (view != null) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cardItems.size() > 0) {
                            loadingLayout.onHide();
                        }
                    }
                }, 100);
            }
            isRequesting = false;

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // The loading layout is hidden first; doError then either toasts or shows the error
            // state again when there are no cards.
            loadingLayout.onHide();
            doError(ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, errorResponse), R.drawable.ic_warning_gray, true);
            isRequesting = false;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Advances one card with animation only from positions 0 to size-2; with 5 cards,
            // position 4 is the last one and the button does nothing.
            case R.id.fig_next_btn: {
                // next 只能到最后一个位置.
                if (shadowTransformer.currentPosition >= 0 && shadowTransformer.currentPosition < cardItems.size() - 1)
                viewPager.setCurrentItem(shadowTransformer.currentPosition + 1, true);
                break;
            }
            case R.id.fig_invite_play: {
                // With an incomplete profile, checkInfoComplete is called and no invite is made.
                if (!AccountHandler.getInstance().isInfoComplete()) {
                    AccountHandler.getInstance().checkInfoComplete(getActivity());
                    return;
                }
                // The position is checked against cardItems before indexing, so a position of -1
                // or one past the end is ignored.
                if (shadowTransformer.currentPosition >= 0 && shadowTransformer.currentPosition < cardItems.size()) {
                    invitePlayTogether(cardItems.get(shadowTransformer.currentPosition).userinfo);
                }
                break;
            }
        }
    }

    @Override
    public void onLoasding() { // load more.
        if (!noMoreData && !isRequesting) {
            page++;
            getData();
        }
    }

    /**
     * Rolls page back by one. With cards already showing, only a throttled toast appears;
     * otherwise the loading layout shows the message, the icon and the clickable flag.
     */
    private void doError(String msg, int drawableId, boolean needClick) {
        decreaseCurrentPage();
        if (cardItems.size() > 0) {
            ToastUtil.showThrottledToast(getActivity(), msg, Toast.LENGTH_SHORT);
        } else {
            loadingLayout.onShow(msg, drawableId, needClick);
            if (needClick) {
                loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                    @Override
                    public void onLoadingClick() {
                    }
                });
            }

        }
    }


    /**
     * 发送邀请消息，进入游戏
     */
    void startInvite(AccountInfo accountInfo, Userinfo entity) {
        // Passes the selected Userinfo and radarMode 1. The action is invite when the logged-in
        // user's gender is 0 and apply otherwise, using the Packet.Action enum names.
        Intent intent = new Intent(getActivity(), RemoteAuthActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("UserInfo", entity);
        bundle.putInt("radarMode", 1);
        if (accountInfo.getGender() == 0){
            bundle.putString("action", Packet.Action.invite.name());
        }else{
            bundle.putString("action",  Packet.Action.apply.name());
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 一起游戏
     */
    void invitePlayTogether(Userinfo userinfo) {
        BluetoothContext.getInstance().getLocalController();
        // When flag 64 is set in the VIP permission value, the invite starts directly and the
        // device checks below are skipped.
        if (PermissionUtil.hasFlag(64, accountInfo.getVipPermission())) {
            startInvite(accountInfo, userinfo);
        } else {
            // A realBind of 0 leads to the buy-device dialog instead of an invite.
            if (accountInfo.getRealBind() == 0) {
                showDialogWhenNoDevice();
                return;
            }
            // With no connected controller, the dialog's confirm button opens DeviceScanActivity;
            // the invite starts only when the controller is already connected.
            if (!BluetoothContext.getInstance().getLocalController().isConnected()) {
                showDialog(getString(R.string.device_not_connected), getString(R.string.device_not_connected_connect), 0,
                        getString(R.string.no), getString(R.string.yes), true,
                        new ComDialog.OnCommonDialogClickListener() {
                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onConfirmClick() {
                                enterDeviceScanActivity();
                            }
                        });
            } else {
                startInvite(accountInfo, userinfo);
            }

        }
    }

    /**
     * Confirm opens the shop; cancel only closes the dialog.
     */
    private void showDialogWhenNoDevice() {
        showDialog(getString(R.string.dialog_no_divice), getString(R.string.dialog_no_divice_to_buy), 0,
                getString(R.string.dialog_cancel), getString(R.string.dialog_buy), true,
                new ComDialog.OnCommonDialogClickListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onConfirmClick() {
                        enterShopActivity();
                    }
                });
    }

    private void enterDeviceScanActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), DeviceScanActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Builds a ComDialog from the given texts and flags, attaches the listener, then shows it; the
     * callers here pass 0 for img.
     */
    private void showDialog(String title, String msgtip, int img, String canceltip, String oktip, boolean isCancel, ComDialog.OnCommonDialogClickListener listener) {
        ComDialog dialog = new ComDialog(getActivity(), title, msgtip, img, canceltip, oktip, isCancel);
        dialog.setOnCommonDialogClickListener(listener);
        dialog.show();
    }

    /**
     * 进入商城
     */
    private void enterShopActivity() {
        Intent intent = new Intent(getActivity(), ShopActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Keeps page from going below 0, so a failed first page still requests page 0 next time.
     */
    private void decreaseCurrentPage() {
        if (page > 0)
            page--;
        else
            page = 0;
    }

}
