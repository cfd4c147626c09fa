/*
 * Shows a group list, filtered by tagId, with pull-to-refresh and endless loading.
 * GroupListPresenter does the loading and reports back through handleNetResultData. onCreateView
 * binds the views with ButterKnife. onViewCreated registers for EventBus, hands the pull layout
 * and loading layout to BaseListViewFragment, installs the adapters and starts the first refresh.
 * Tag clicks and several group events change tagId or simply refresh. onDestroyView unbinds,
 * releases the presenter and unregisters from EventBus.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.FlexibleSchemeNumChangeEvent;
import com.lanririo.guimi.event.sm.CreateGroupSuccessfulEvent;
import com.lanririo.guimi.event.sm.GetGroupTagInfoEvent;
import com.lanririo.guimi.event.sm.LyGroupDestroyEvent;
import com.lanririo.guimi.event.sm.LyGroupStatusChangeEvent;
import com.lanririo.guimi.presenter.GroupListPresenter;
import com.lanririo.guimi.presenter.IView.IGetGroupListView;
import com.lanririo.guimi.ui.sm.fragment.BaseListViewFragment;
import com.lanririo.guimi.ui.sm.widget.LyGroupTagListView;
import com.lanririo.guimi.ui.sm.widget.LySearchLayout;
import com.lanririo.guimi.ui.sm.widget.SmPullRefreshListView;
import com.lanririo.guimi.ui.sm.widget.SmRecylcerView;
import com.lanririo.guimi.ui.sm.widget.adapter.LyGroupListAdapter;
import com.lanririo.guimi.ui.sm.widget.adapter.LyGroupTagAdapter;
import com.lanririo.guimi.ui.sm.widget.adapter.SmRecylcerViewEndlessAdapter;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.util.ARoutUtil;
import com.lanririo.guimi.vo.sm.LyGroupListInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LyGroupListFragment extends BaseListViewFragment implements IGetGroupListView, LyGroupTagAdapter.OnTagClickListener {

    private Unbinder unbinder;
    @BindView(R.id.search_layout) LySearchLayout searchLayout;
    @BindView(R.id.root_tag_list_layout) LyGroupTagListView rootTagListLayout;
    @BindView(R.id.list_view) SmRecylcerView listView;
    @BindView(R.id.pull_refresh_layout) SmPullRefreshListView pullRefreshLayout;
    @BindView(R.id.loading_layout) LoadingLayout loadingLayout;
    private SmRecylcerViewEndlessAdapter endlessAdapter;
    private LyGroupListAdapter groupListAdapter;

    /**
     * The presenter is given this fragment as its view and reads the filter through getTagId.
     */
    private GroupListPresenter presenter = new GroupListPresenter(this);

    /**
     * Starts as "0" and changes on a tag click or a GetGroupTagInfoEvent.
     */
    private String tagId = "0";
    private List<LyGroupListInfo.ResultBean.GroupListBean> groupList = new ArrayList<>();


    public static LyGroupListFragment newInstance(){
        return new LyGroupListFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ly_fragment_group, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        pullRefreshLayout.setOnRefreshListener(this);
        // These base-class fields are filled so the inherited refresh and empty-state logic drives
        // these widgets.
        refreshListView = pullRefreshLayout;
        super.loadingLayout = loadingLayout;
        listView.setOnLoadMoreDataListener(this);
        groupListAdapter = new LyGroupListAdapter(getContext(), groupList);
        listView.setAdapter(groupListAdapter);
        // After setAdapter, the list view's adapter is cast to SmRecylcerViewEndlessAdapter; the
        // group adapter gets it as its proxy, and handleNetResultData notifies that wrapper.
        endlessAdapter = (SmRecylcerViewEndlessAdapter) listView.getAdapter();
        groupListAdapter.setProxyAdapter(endlessAdapter);
        super.loadingLayout.onLoading();
        // The first load goes through onRefresh after the loading state is shown.
        onRefresh();
        rootTagListLayout.setOnTagClickListener(this);
        searchLayout.setOnClickListener(view1 -> {
            ARoutUtil.navigate("/ly/group_search");
        });
    }

    @Override
    public String getEmptyDataDesc() {
        return "暂时无群组信息";
    }

    @Override
    protected boolean isEmptyData() {
        return groupList.size()==0;
    }

    @Override
    protected void startLoadMoreData() {
        presenter.loadGroupList();
    }

    @Override
    protected void startRefresh() {
        // release is always called before loadGroupList, both on refresh and on destroy.
        presenter.release();
        presenter.loadGroupList();
    }

    @Override
    public String getTagId() {
        return tagId;
    }


    @Override
    public void handleNetResultData(LyGroupListInfo rlt) {
        // The first page replaces the old list and scrolls back to the top; a null group_list adds
        // nothing.
        if(isFirstPage()){
            groupList.clear();
            listView.scrollToPosition(0);
        }
        if(rlt.getResult().getGroup_list()!=null){
            groupList.addAll(rlt.getResult().getGroup_list());
        }
        // Example: allcount 25 with 20 groups loaded keeps loading on; after the next page brings
        // 5 more, 25 >= 25 ends loading.
        if(groupList.size()>=rlt.getResult().getAllcount()){
            noMoreData();
            endlessAdapter.setNoMoreData(true);
        }else{
            hasMoreData();
            endlessAdapter.setNoMoreData(false);
        }
        // An empty list goes to emptyData, which uses getEmptyDataDesc; otherwise the loading
        // layout is hidden.
        if(isEmptyData()){
            emptyData();
        }else{
            super.loadingLayout.onHide();
        }
        endlessAdapter.notifyDataSetChanged();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes each setup step from onCreateView and onViewCreated, including the EventBus
        // registration made in onViewCreated.
        unbinder.unbind();
        presenter.release();
        EventBus.getDefault().unregister(this);
        if(groupListAdapter!=null){
            groupListAdapter.onDestroy();
        }

    }

    @Override
    public void onTagClick(String tagId) {
        // The new tag is stored before onRefresh, so the reload uses it.
        this.tagId = tagId;
        onRefresh();
    }

    /**
     * Each of these EventBus handlers reloads the list from the first page.
     */
    @Subscribe
    public void onGetGroupCreateSuccessEvent(CreateGroupSuccessfulEvent event){
        onRefresh();
    }

    @Subscribe
    public void onGroupStatusChangeEvent(LyGroupStatusChangeEvent event){
        onRefresh();
    }

    @Subscribe
    public void onGetGroupDestroyEvent(LyGroupDestroyEvent event){
        onRefresh();
    }

    @Subscribe
    public void onFlexibleSchemeNumChange(FlexibleSchemeNumChangeEvent event){
        onRefresh();
    }

    @Subscribe
    public void OnGetGroupTagInfEvent(GetGroupTagInfoEvent event){
        // The event's groupTag replaces the filter before the reload.
        tagId = event.groupTag;
        onRefresh();
    }

}
