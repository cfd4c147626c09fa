/*
 * Shows the user's own videos in a pull-to-refresh, endlessly loading grid. MyVideoPresenter
 * fetches pages and hands each result back through handleNetData. That method replaces the list on
 * the first page, appends to it otherwise, and switches between the no-more-data, empty and
 * content states. onActivityCreated wires the list, its adapter and the base class's refresh and
 * loading views, then starts the first load. onDestroyView undoes the binding, the presenter and
 * the EventBus registration, and an SmVideoDeleteEvente triggers onRefresh again.
 */
package com.lanririo.guimi.ui.sm.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.sm.SmVideoDeleteEvente;
import com.lanririo.guimi.presenter.IView.IMyVideoView;
import com.lanririo.guimi.presenter.MyVideoPresenter;
import com.lanririo.guimi.ui.sm.widget.SmPullRefreshListView;
import com.lanririo.guimi.ui.sm.widget.SmRecylcerView;
import com.lanririo.guimi.ui.sm.widget.adapter.SmMyVideoAdapter;
import com.lanririo.guimi.ui.sm.widget.adapter.SmRecylcerViewEndlessAdapter;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.sm.SmMyVideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SmMyVideoFragment extends  BaseListViewFragment  implements IMyVideoView {

    public static SmMyVideoFragment getInstance(){
        return new SmMyVideoFragment();
    }

    private Unbinder unbinder;
    @BindView(R.id.list_view)
    SmRecylcerView listView;
    @BindView(R.id.pull_refresh_layout)
    SmPullRefreshListView pullRefreshLayout;
    @BindView(R.id.loading_layout)
    LoadingLayout loadingLayout;
    private SmRecylcerViewEndlessAdapter adapter;
    /**
     * Shared with the adapter as its backing list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<SmMyVideoInfo.ResultBean.ListBean> videoList = new ArrayList<>();
    private MyVideoPresenter presenter = new MyVideoPresenter(this);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sm_fragment_my_video, container , false);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        pullRefreshLayout.setOnRefreshListener(this);
        listView.setOnLoadMoreDataListener(this);
        listView.setAdapter(new SmMyVideoAdapter(videoList));
        listView.addItemDecoration(new InnerSpace());
        // The adapter is read back from the list after setAdapter, and this instance is used below
        // for notifications and footer view types.
        adapter = (SmRecylcerViewEndlessAdapter) listView.getAdapter();
        setSpanCount((GridLayoutManager) listView.getLayoutManager());
        // Hands the bound views to BaseListViewFragment's fields before the first onRefresh is
        // issued.
        this.refreshListView = pullRefreshLayout;
        super.loadingLayout = loadingLayout;
        super.loadingLayout.onLoading();
        onRefresh();
    }

    @Override
    protected boolean isEmptyData() {
        return videoList.size() == 0;
    }

    @Override
    protected void startLoadMoreData() {
        presenter.loadMyVideos();
    }

    @Override
    protected void startRefresh() {
        // Unlike startLoadMoreData, a refresh releases the presenter before asking for videos
        // again; that is the only difference between the two paths.
        presenter.release();
        presenter.loadMyVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        presenter.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void handleNetData(SmMyVideoInfo obj) {
        // An is_end of 1 marks the last page; any other value keeps loading more enabled.
        if(obj.getResult().getIs_end()==1){
            noMoreData();
        }else{
            hasMoreData();
        }
        //处理下拉刷新 清空数据
        if(isFirstPage()){
            videoList.clear();
            listView.scrollToPosition(0);
        }
        videoList.addAll(obj.getResult().getList());
        adapter.notifyDataSetChanged();
        // Checked after merging, so an empty first page shows the empty state, while an empty
        // later page keeps the existing items and hides the loading layout.
        if(videoList.size() == 0){
            emptyData();
        }else{
            loadingLayout.onHide();
        }
    }

    private void setSpanCount(final GridLayoutManager layoutManager){
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // For example, with a span count of 2 each video cell returns 1 and the footer returns
            // 2, so the footer takes a row by itself.
            @Override
            public int getSpanSize(int position) {
                // the load-more footer (view type 9999) spans the whole row
                return adapter.getItemViewType(position)!= 9999 ? 1 :layoutManager.getSpanCount();
            }
        });
    }

    @Subscribe
    public void onGetVideoDeleteEvent(SmVideoDeleteEvente event){
        onRefresh();
    }

    @Override
    public String getEmptyDataDesc() {
        return "未发布视频动态";
    }

    /**
     * Spacing assumes two columns. Even adapter positions get 12dp on the left and 5dp on the
     * right, odd positions get 12dp on the right and no left gap, and every cell gets 5dp below.
     * Position 3, for instance, gives left 0 and right 12dp. A view with no adapter position
     * returns -1, whose remainder is -1 in Java, so it takes the odd branch.
     */
    private static class InnerSpace extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = Tools.dpToPx(parent.getContext(),5.0F);
            int pos  = parent.getChildAdapterPosition(view);
            if(pos%2 == 0) {
                outRect.left = Tools.dpToPx(parent.getContext(),12.0F);
                outRect.right = Tools.dpToPx(parent.getContext(),5.0F);
            }else{
                outRect.right = Tools.dpToPx(parent.getContext(),12.0F);
            }
        }
    }
}
