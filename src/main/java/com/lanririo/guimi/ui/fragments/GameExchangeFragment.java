/*
 * Lists game VIP combos the logged-in user can buy with game coins. A header shows the user's
 * avatar, nickname and coin balance, and a footer links to the purchase records. onActivityCreated
 * builds the adapter, header and footer, fills the header from AccountHandler's login user and
 * issues the single request for the combo list. Buying a combo marks it as owned, writes the
 * returned balance back to the login user and redraws the coin count; closing the exchange dialog
 * redraws that count too. The list and the coin figure both read shared state: comboList, which
 * the adapter holds, and the login user's coin number.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.retrofit.api.GameLobbyServiceApi;
import com.lanririo.guimi.ui.GameLobbyActivity;
import com.lanririo.guimi.ui.SimpleListActivity;
import com.lanririo.guimi.ui.dialog.GameCoinsExchangeDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.GameExchangeAdapter;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.gson.BuyVipServiceResponse;
import com.lanririo.guimi.vo.gson.GameVipInfo;

import java.util.ArrayList;
import java.util.List;

public class GameExchangeFragment extends BaseSimpleListFragment {
    private GameExchangeAdapter adapter;
    private View headerView;
    private XAADraweeView headerImage;
    private TextView nameText;
    private TextView gameCoinsText;
    private TextView exchangeText;
    private TextView buyRecordText;
    private View footerView;
    /**
     * Held by the adapter and refilled in place, so the adapter keeps seeing the same list.
     */
    private List<GameVipInfo.ResultBean.ComboListBean> comboList = new ArrayList<>();
    private GameLobbyServiceApi serviceApi;

    public static GameExchangeFragment newInstance(String param1) {
        return new GameExchangeFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        serviceApi = new GameLobbyServiceApi();
        adapter = new GameExchangeAdapter(comboList, getActivity());
        adapter.setOnExchangeItemClickListener(new GameExchangeAdapter.OnExchangeItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // position is kept so that onSuccess later marks the same combo.
                GameVipInfo.ResultBean.ComboListBean item = comboList.get(position);
                serviceApi.buyVipService(item.getId() + "", new NetSubscriber<BuyVipServiceResponse>(getActivity()) {
                    @Override
                    public void onFailed(String errorMsg) {
                        ToastUtil.showToast(getActivity(), errorMsg);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        ToastUtil.showToast(getActivity(), "购买失败");
                    }

                    @Override
                    public void onSuccess(BuyVipServiceResponse response) {
                        ToastUtil.showToast(getActivity(), "购买成功");
                        // Marks the bought combo in place, then redraws the list.
                        comboList.get(position).setIs_has(1);
                        adapter.notifyDataSetChanged();
                        // The balance arrives as a string, and Integer.parseInt throws
                        // NumberFormatException before refreshCoins runs if it is not a whole
                        // number.
                        AccountHandler.getInstance().getLoginUser().setGameCoinNum(Integer.parseInt(response.getResult().getBalance()));
                        refreshCoins();
                    }
                });
            }
        });

        headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_game_exchange_header, null);

        headerImage = (XAADraweeView) headerView.findViewById(R.id.fgeh_image_header);
        headerImage.setHierarchy(FrescoUtils.createDefaultHierarchy(getContext()));
        nameText = (TextView) headerView.findViewById(R.id.fgeh_tv_name);
        gameCoinsText = (TextView) headerView.findViewById(R.id.fgeh_tv_game_coins);
        exchangeText = (TextView) headerView.findViewById(R.id.fgeh_tv_exchange);
        // The header and footer are added before setAdapter below.
        listView.addHeaderView(headerView);

        footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_game_exchange_bottom_buy_record, null);
        buyRecordText = (TextView) footerView.findViewById(R.id.lgebbr_tv_buy_record);
        listView.addFooterView(footerView);

        listView.setAdapter(adapter);
        loadingLayout.onLoading();
        // Avatar and nickname are set only here; later updates touch only the coin count, through
        // refreshCoins.
        headerImage.setImageURI(Uri.parse(AccountHandler.getInstance().getLoginUser().getAvartarUrl()));
        nameText.setText(AccountHandler.getInstance().getLoginUser().getNickName());
        gameCoinsText.setText(AccountHandler.getInstance().getLoginUser().getGameCoinNum() + "");
        exchangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExchangeGameCoinsDialog();
            }
        });
        buyRecordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SimpleListActivity.buildIntent(getActivity(), 1, "购买记录"));
            }
        });
        getData();
    }

    void refreshCoins() {
        gameCoinsText.setText(AccountHandler.getInstance().getLoginUser().getGameCoinNum() + "");
    }

    @Override
    protected void getData() {
        super.getData();
        serviceApi.getVipListInfo(new NetSubscriber<GameVipInfo>(false) {
            @Override
            public void onFailed(String errorMsg) {
                loadingLayout.onHide();
                listView.onRefreshComplete();
                doError(errorMsg);
            }

            @Override
            public void onFailed(Throwable e) {
                loadingLayout.onHide();
                listView.onRefreshComplete();
                doError("获取数据失败");
            }

            @Override
            public void onSuccess(GameVipInfo response) {
                loadingLayout.onHide();
                // An empty combo list is reported as an error rather than shown as an empty list.
                // onRefreshComplete is still called on this path.
                if (response.getResult().getCombo_list().size() == 0) {
                    listView.onRefreshComplete();
                    doError("没有数据");
                } else {
                    // The whole list arrives in one response, so once it is stored, noMoreData is
                    // set and the adapter shows its end state.
                    if (page == 0) {
                        comboList.clear();
                    }
                    comboList.addAll(response.getResult().getCombo_list());
                    adapter.onNomoreData();
                    noMoreData = true;
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }

            }
        });
    }

    /**
     * Steps page back. Shows a throttled toast when combos are listed; otherwise the loading
     * layout shows the message with the ic_star drawable, and a tap retries getData whatever
     * showErrorPage is.
     */
    private void doError(String errorMsg, boolean showErrorPage) {
        decreaseCurrentPage();
        if (comboList.size() > 0) {
            ToastUtil.showThrottledToast(getActivity(), errorMsg, 0);
        } else {
            loadingLayout.onShow(errorMsg, R.drawable.ic_star, showErrorPage);
            loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                @Override
                public void onLoadingClick() {
                    getData();
                }
            });
        }
    }

    private void doError(String errorMsg) {
        doError(errorMsg, true);
    }

    /**
     * For example, page 1 becomes 0 and page 0 stays 0.
     */
    private void decreaseCurrentPage() {
        if (page > 0) {
            page--;
        } else {
            page = 0;
        }
    }

    void showExchangeGameCoinsDialog() {
        // GameLobbyActivity.tabIndex is passed to the dialog as its default coin value.
        int defaultGameCoins = GameLobbyActivity.tabIndex;
        GameCoinsExchangeDialog viewDialog = new GameCoinsExchangeDialog(getActivity(), defaultGameCoins);
        viewDialog.show();
        // onDismiss fires however the dialog closes, so the coin count is always redrawn from the
        // login user afterwards.
        viewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshCoins();
            }
        });

    }

    @Override
    protected void onRefreshByEvent() {
        super.onRefreshByEvent();
        // Redraws from the current comboList after the base class has handled the event.
        adapter.notifyDataSetChanged();
    }
}
