/*
 * Abstract base for a two-column staggered grid with pull-to-refresh and endless loading. Once the
 * view exists, it builds the layout manager and asks the subclass for the adapter intermediary,
 * which it wraps in the endless-loading adapter. It then asks the subclass for item decorations
 * and wires pull-to-refresh to onRefresh. A scroll listener calls onLoadMoreItems near the end,
 * and setup finishes by triggering the first refresh and showing the loading overlay. Subclasses
 * own the page, items, loading and endReached state, and must keep loading and endReached current
 * for the scroll check to work.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableRecyclerVIew;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.IRecyclerViewIntermediary;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.RecycleViewAdapterEndlessLoading;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrDefaultHandler;
import com.lanririo.guimi.ui.widget.pullToRrefreshForAnyView.PtrFrameLayout;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.Tools;

import java.util.ArrayList;
import java.util.List;

public abstract  class BaseWaterFallFlowRecycleFragment<T> extends BaseFragment {

    protected RecycleViewAdapterEndlessLoading adapter;
    protected IRecyclerViewIntermediary adapterIntermediary;
    protected ObservableRecyclerVIew recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    protected LoadingLayout loadingLayout;
    protected int page = 0;
    protected boolean loading;
    protected boolean endReached = false;
    protected boolean unused = false;
    protected Context context;
    protected List<T> items = new ArrayList<>();

    /**
     * Running sum of vertical scroll deltas: scrolling down 30 px and then up 10 px leaves 20;
     * nothing here resets it.
     */
    int scrollOffset =0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_waterfall_flow, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();

        initView(view);
    }

    private void initView(View view) {
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        recyclerView = (ObservableRecyclerVIew) view.findViewById(R.id.scroll);
        // Must run before the adapter is built, because the adapter takes adapterIntermediary in
        // its constructor.
        initAdapterIntermediary();

        adapter = new RecycleViewAdapterEndlessLoading(layoutManager, adapterIntermediary,   getActivity());
        adapter.setmRecycleView(recyclerView);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setHasFixedSize(true);
        initRecycleItemDecoration();

        // 下拉刷新
        recyclerView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                onRefresh();
            }


            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                recyclerViewScroll();
                scrollOffset+=dy;
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int itemCount = recyclerView.getLayoutManager().getItemCount();
                int[] lastVisibleItemArray = layoutManager.findLastCompletelyVisibleItemPositions(new int[2]);
                // Takes the larger of the two columns' last fully visible positions, so [8, 9]
                // gives 9. The load check then needs that item to be the last one and more than 10
                // items to exist: with 20 items and lastVisibleItem 19 it loads, but with 10 items
                // it never does.
                int lastVisibleItem = (lastVisibleItemArray[0] > lastVisibleItemArray[1]) ? lastVisibleItemArray[0] : lastVisibleItemArray[1];
                LogUtils.info("sss","lastVisibleItemArray "+lastVisibleItemArray[0]+"/"+lastVisibleItemArray[1]);
                // 滚动到底部且未在加载时加载更多
                if ( lastVisibleItem >= itemCount-1 && !loading && itemCount > 10) {
                    if( !endReached){
                        Log.i("loadMore", "下拉加载更多执行");
                        onLoadMoreItems();
                    }
                }
            }
        });

        // Runs last, after the adapter and listeners exist, so the first refresh can use them.
        onRefresh();
        loadingLayout.onLoading();

    }

    public abstract void initRecycleItemDecoration() ;

    public void recyclerViewScroll(){

    }
    //进入fragment就会自动刷新，第一次是要刷新的
    public abstract   void onRefresh();
    public abstract   void onLoadMoreItems();
    public  abstract void initAdapterIntermediary();
    /**
     * Lifts the item at adapter position 0 by 54 dp through a negative top offset. fragment must
     * be assigned before the decoration is attached, since its activity is used for the dp
     * conversion.
     */
    class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {
        BaseWaterFallFlowRecycleFragment fragment;
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = -Tools.dpToPx(fragment.getActivity(), 54);
            }
        }
    }
}
