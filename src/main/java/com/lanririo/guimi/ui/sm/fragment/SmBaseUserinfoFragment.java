/*
 * Shows a paged, pull-to-refresh list of user info items of one kind, chosen by type, above an ad
 * banner. An AccostGetUserInfoPresenter does the loading. It reads its parameters back from
 * getPage, geTag and getFilterParamsMap, and reports through handleResultData, requestSuccess and
 * requestFail. Paging state lives in a LimitPageUtil: refresh resets it to the first page, and
 * load-more advances only when it allows. Results either replace or extend userInfoList, which the
 * adapter reads directly, and setting new filter params triggers a refresh.
 */
package com.lanririo.guimi.ui.sm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanririo.guimi.R;
import com.lanririo.guimi.presenter.AccostGetUserInfoPresenter;
import com.lanririo.guimi.presenter.IView.IAccostGetuserInfoView;
import com.lanririo.guimi.ui.fragments.BaseFragment;
import com.lanririo.guimi.ui.sm.smUIUtil.LimitPageUtil;
import com.lanririo.guimi.ui.sm.widget.SmAdView;
import com.lanririo.guimi.ui.sm.widget.SmCoordiantorLayout;
import com.lanririo.guimi.ui.sm.widget.SmPullRefreshListView;
import com.lanririo.guimi.ui.sm.widget.SmRecylcerView;
import com.lanririo.guimi.ui.sm.widget.adapter.SmRecylcerViewEndlessAdapter;
import com.lanririo.guimi.ui.sm.widget.adapter.SmUserInfoAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.sm.SmUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SmBaseUserinfoFragment extends BaseFragment implements IAccostGetuserInfoView
        , SmPullRefreshListView.onRefreshListener, SmRecylcerView.OnLoadMoreDataListener {
    /**
     * Empty annotation type that only marks getInstance's type parameter; it declares no values.
     */
    @interface AccoustTag{

    }
    @BindView(R.id.list_view)
    SmRecylcerView listView;
    @BindView(R.id.pull_refresh_layout)
    SmPullRefreshListView pullRefreshLayout;
    @BindView(R.id.layout_ad)
    SmAdView layoutAd;
    @BindView(R.id.coordinator_layout)
    SmCoordiantorLayout coordinatorLayout;
    private Unbinder unbinder;

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;

    private SmRecylcerViewEndlessAdapter endlessAdapter;
    private int type;
    private List<SmUserInfo.ResultBean.ListBean> userInfoList=new ArrayList<>();

    private LimitPageUtil pageUtil=new LimitPageUtil();
    /**
     * The type set here decides the ad slot and is sent to the presenter as its tag.
     */
    public static SmBaseUserinfoFragment getInstance(@AccoustTag int type){
        SmBaseUserinfoFragment fragment=new SmBaseUserinfoFragment();
        fragment.type=type;
        return fragment;
    }

    /**
     * Built with the fragment, so it already exists when onViewCreated starts the first load.
     */
    private AccostGetUserInfoPresenter presenter=new AccostGetUserInfoPresenter(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.sm_fragment_base_info,container,false);
        unbinder=ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // The adapter is given userInfoList itself, so rows added to that list appear after
        // notifyDataSetChanged without handing over a new list.
        SmUserInfoAdapter adapter=new SmUserInfoAdapter(userInfoList);

        listView.setAdapter(adapter);
        // getAdapter returns an SmRecylcerViewEndlessAdapter rather than the adapter just set, and
        // that wrapper receives the no-more-data flag and the change notifications.
        endlessAdapter = (SmRecylcerViewEndlessAdapter) listView.getAdapter();
        pullRefreshLayout.setOnRefreshListener(this);

        // Type 1 asks for ad slot 4, and every other type asks for slot 3.
        layoutAd.getAds(type==1?4:3);
        // The first page is requested here, and the load-more listener is attached only
        // afterwards.
        onRefresh();

        listView.setOnLoadMoreDataListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder!=null){
            unbinder.unbind();
        }
        presenter.release();
    }
    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        presenter.release();
        // Unlike load-more, refresh does not consult isCanRequest: it resets to the first page and
        // marks a request in flight before loading.
        pageUtil.reset();
        pageUtil.request();

        presenter.loadUserInfo();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreData() {
        // A second load is refused when the page util says no request may start.
        if (pageUtil.isCanRequest()){
            pageUtil.request();
            presenter.loadUserInfo();
        }
    }

    @Override
    public void requestSuccess() {
        pageUtil.getDataSuccess();
        pullRefreshLayout.finishRefresh();
        hideDialog();
        pageUtil.finishRequest();
    }

    /**
     * 加载数据失败 处理
     * @param msg
     */
    @Override
    public void requestFail(String msg) {
        // A failure on the first page is not toasted; later pages report the message as a toast.
        if (!pageUtil.isFirstPage()){
            ToastUtil.showToast(getContext(),msg);
        }

        hideDialog();
        // pullRefreshLayout is null once the binding is undone in onDestroyView, hence the check.
        if (pullRefreshLayout!=null){
            pullRefreshLayout.finishRefresh();
        }
        pageUtil.finishRequest();
    }

    @Override
    public int getPage() {
        return pageUtil.getPage();
    }

    @Override
    public String geTag() {
        // The type number doubles as the request tag, for example type 1 gives "1".
        return String.valueOf(type);
    }

    private  Map<String,String > filterParamsMap;
    @Override
    public Map<String, String> getFilterParamsMap() {
        return filterParamsMap;
    }

    /**
     * A new filter immediately reloads from the first page; null is stored as given.
     */
    public void setFilterParamsMap(Map<String, String> filterParamsMap) {
        this.filterParamsMap = filterParamsMap;
        onRefresh();
    }

    @Override
    public void handleResultData(SmUserInfo smUserInfo) {
        // is_end 1 ends paging, and any other value keeps load-more enabled; the adapter's
        // no-more-data flag then mirrors the page util.
        if (smUserInfo.getResult().getIs_end()==1){
            pageUtil.noMoreData();
        }else {
            pageUtil.hasMoreData();
        }
        endlessAdapter.setNoMoreData(pageUtil.isNomoreData());

        // On the first page the old rows are dropped and the list is scrolled to the top, so a
        // refresh replaces the list rather than appending to it.
        if (pageUtil.isFirstPage()){
            listView.scrollToPosition(0);
            userInfoList.clear();

        }

        userInfoList.addAll(smUserInfo.getResult().getList());

        // The wrapper adapter is the one the RecyclerView holds, so it is the one notified.
        endlessAdapter.notifyDataSetChanged();

    }
}
