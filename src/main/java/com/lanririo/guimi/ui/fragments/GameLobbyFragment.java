/*
 * Shows the game lobby: a list of games with an advertisement banner carousel in a header row,
 * filled from one request to the lobby service. onActivityCreated builds the adapter, header and
 * click routing, then calls getData; the success callback refills the game list, rebuilds the
 * banners on a first-page load, updates the lobby activity's tab index and posts a refresh event.
 * Each successful load marks the list as having no more data, so pull-up paging never asks for a
 * second page. Failures go through doError, which steps the page back and picks a toast or a
 * full-screen retry view.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.RefreshEvent;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.retrofit.api.GameLobbyServiceApi;
import com.lanririo.guimi.ui.GameActivity;
import com.lanririo.guimi.ui.GameHallActivity;
import com.lanririo.guimi.ui.GameLobbyActivity;
import com.lanririo.guimi.ui.widget.AdvertisementView;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.GameLobbyGameListAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.gson.GameLobbyInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GameLobbyFragment extends BaseSimpleListFragment {

    View headerView;
    private GameLobbyGameListAdapter adapter;
    /**
     * Backing list handed to the adapter once; it is only cleared and appended in place, so the
     * adapter keeps seeing the same object.
     */
    private List<GameLobbyInfo.ResultBean.GameListBean> games = new ArrayList<>();
    private GameLobbyServiceApi api;
    /**
     * Replaced by the response's banner list on a first-page load; the banner click listener reads
     * this field when clicked, so positions index the latest list.
     */
    private List<GameLobbyInfo.ResultBean.BannerBean> banners = new ArrayList<>();
    private AdvertisementView adView;

    public static GameLobbyFragment newInstance(String param1) {
        return new GameLobbyFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        floatButtonVisible = false;
        api = new GameLobbyServiceApi();
        adapter = new GameLobbyGameListAdapter(games, getActivity());
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_game_lobby_header, null);
        adView = (AdvertisementView) headerView.findViewById(R.id.fglh_ad_viewpager);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GameLobbyInfo.ResultBean.GameListBean itemAtPosition = (GameLobbyInfo.ResultBean.GameListBean) parent.getItemAtPosition(position);
                // A null item is ignored.
                if (itemAtPosition != null) {
                    // Native games open the game hall only for the "dinting" category; other
                    // native categories do nothing, and every non-native game opens its detail URL
                    // in GameActivity.
                    if (itemAtPosition.getAgreement().equals("native")) {//客户端
                        if ("dinting".equals(itemAtPosition.getGame_category())) {
                            // The profile check runs before the double-click guard, so an
                            // incomplete profile always gets the prompt and never opens the hall.
                            if (!AccountHandler.getInstance().isInfoComplete()) {
                                AccountHandler.getInstance().checkInfoComplete(getContext());
                                return;
                            }
                            if (Utils.isFastDoubleClick()) return;//防止快速点击
                            Intent intent = new Intent(getActivity(), GameHallActivity.class);
                            getActivity().startActivity(intent);
                        }
                    } else {//服务器
                        startActivity(GameActivity.buildUrlIntent(getActivity(), itemAtPosition.getGame_detail()));
                    }
                }
            }
        });
        loadingLayout.onLoading();
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        api.getGameLobbyInfo(new NetSubscriber<GameLobbyInfo>(false) {
            @Override
            public void onFailed(String msg) {
                loadingLayout.onHide();
                listView.onRefreshComplete();
                doError(msg);
            }

            @Override
            public void onFailed(Throwable throwable) {
                loadingLayout.onHide();
                listView.onRefreshComplete();
                doError("获取数据失败");
            }

            @Override
            public void onSuccess(GameLobbyInfo gameLobbyInfo) {
                loadingLayout.onHide();
                // An empty game list is handled as an error, which steps the page back and either
                // toasts or shows the retry view.
                if (gameLobbyInfo.getResult().getGame_list().size() == 0) {
                    listView.onRefreshComplete();
                    doError("没有数据");
                } else {

                    //给外面的Activity更新数据
                    GameLobbyActivity.tabIndex = gameLobbyInfo.getResult().getGame_config().getGame_coin_base();
                    EventBus.getDefault().post(new RefreshEvent());

                    // Only a first-page load clears the games and replaces the banners; the banner
                    // view is rebuilt here and nowhere else.
                    if (page == 0) {
                        games.clear();
                        banners.clear();
                        banners = gameLobbyInfo.getResult().getBanner();
                        setAd();
                    }
                    games.addAll(gameLobbyInfo.getResult().getGame_list());
                    // Every success ends paging, so the lobby always shows a single page of games.
                    adapter.onNomoreData();
                    noMoreData = true;
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                }
            }
        });
    }

    void setAd(){
        // With no banners the ad view keeps whatever it showed before.
        if(banners.size()==0)return;
        List<String> list = new ArrayList<>();
        for(int i = 0;i<banners.size();i++){
            list.add(banners.get(i).getAd_pic());
        }
        adView.setAdsData(list, getActivity(), new AdvertisementView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GameLobbyInfo.ResultBean.BannerBean bean = banners.get(position);
                if (null != bean) {
                    // Jump type 20 opens GameActivity in share mode with the banner's game
                    // category, 21 opens the banner's ad URL; any other type does nothing.
                    if(bean.getJump_type() == 20){
                        Intent intent = new Intent(getActivity(), GameActivity.class);
                        intent.putExtra("is_game_share", true);
                        intent.putExtra("game_category", bean.getGame_category());
                        startActivity(intent);
                    }else if(bean.getJump_type() == 21) {
                        startActivity(GameActivity.buildUrlIntent(getActivity(),bean.getAd_url()));
                    }
                }
            }
        });
    }

    private void doError(String errorMsg, boolean showRetryButton) {
        // Steps the page back first so a retry requests the same page again.
        decreaseCurrentPage();
        if (games.size() > 0) {
            ToastUtil.showThrottledToast(getActivity(), errorMsg, Toast.LENGTH_SHORT);
        } else {
            loadingLayout.onShow(errorMsg, R.drawable.ic_star, showRetryButton);
            // The retry listener reruns getData with the already adjusted page.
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

    private void decreaseCurrentPage() {
        // Clamps the page at zero: page 2 becomes 1, page 0 stays 0, and a negative page is reset
        // to 0.
        if (page > 0) {
            page--;
        } else {
            page = 0;
        }
    }
}
