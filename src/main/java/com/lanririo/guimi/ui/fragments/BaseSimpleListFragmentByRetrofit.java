/*
 * Base list fragment that inflates a pull-to-refresh list, a back-to-top button and a loading
 * overlay, and tracks page-based loading state. Pull-to-refresh and a tap on the loading overlay
 * both go through onRefresh, which resets to page 0. Reaching the last item goes through
 * onLastItemVisible, which advances curPage. Both paths end in getData, which subclasses override
 * to fetch that page. The loading and endReached flags gate further page requests, and a
 * RefreshEvent posted on the default EventBus is passed to the onRefreshByEvent hook while the
 * fragment is registered.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.RefreshEvent;
import com.lanririo.guimi.ui.widget.FloatActionButton;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.util.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseSimpleListFragmentByRetrofit extends BaseFragment implements
		PullToRefreshListView.OnLastItemVisibleListener,
		PullToRefreshListView.OnRefreshListener {
	protected PullToRefreshListView listView;
	protected FloatActionButton floatButton;
	protected LoadingLayout loadingLayout;
	protected int firstPage = 0;
	protected int curPage = 0;
	protected int pageSize = 20;
	/**
	 * Once true, scrolling to the bottom no longer requests pages; only onRefresh clears it.
	 */
	protected boolean endReached = false;
	protected boolean loading = false;
	/**
	 * When false, the scroll listener leaves the back-to-top button in whatever state it last had.
	 */
	protected boolean floatButtonEnabled = true;
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Registration here is paired with the unregister in onDestroy, so a recreated view
		// skips registering while this instance is still registered.
		rootView = inflater.inflate(R.layout.activity_base_list, null);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initView();
		return rootView;
	}

	private void initView() {
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.abl_listview);
		floatButton = (FloatActionButton) rootView
				.findViewById(R.id.abl_float_button);
		loadingLayout = (LoadingLayout) rootView
				.findViewById(R.id.loading_layout);
		loadingLayout.setRefreshable(true);
		loadingLayout.onLoading();
		loadingLayout.setInterceptTouchEvent(true);
		loadingLayout
				.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
					@Override
					public void onLoadingClick() {
						onRefresh();
					}
				});
		floatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listView != null) {
					listView.setSelection(0);
				}
			}
		});

		// 设置滚动到底部时自动加载更多
		listView.setOnLastItemVisibleListener(this);
		// 设置下拉刷新监听器
		listView.setOnRefreshListener(this);
		// 设置滑动监听器
		listView.setOnProxyScrollListener(new PullToRefreshListView.OnProxyScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// 不在顶端时显示回顶部按钮，在顶端时隐藏
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				if (floatButtonEnabled) {
					if (firstVisibleItem != 0) {
						floatButton.show();

					} else {
						floatButton.hide();
					}
				}
			}
		});
	}

	/**
	 * 滚动到列表底部时自动触发，加载更多数据
	 */
	@Override
	public void onLastItemVisible() {
		// Both guards keep one request at a time and stop paging past the end: with curPage 2 and
		// loading true, a second bottom hit leaves curPage at 2.
		if (!loading && !endReached) {
			// 下一页
			curPage += 1;
			getData();

		}
	}

	/**
	 * 下拉刷新时自动触发，加载第一页数据
	 */
	@Override
	public void onRefresh() {
		// 第一页
		curPage = 0;
		endReached = false;
		getData();

	}

	/**
	 * 加载数据
	 */
	protected void getData() {
		// Set before the request, so bottom hits that arrive meanwhile are ignored by
		// onLastItemVisible.
		loading = true;
		LogUtils.info("BaseSimpleListFragmentByRetrofit", "curPage = " + curPage);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Subscribe
	public void OnRefreshEvent(RefreshEvent refreshEvent) {
		onRefreshByEvent();
	}

	/**
	 * Empty hook, so a RefreshEvent does nothing until a subclass overrides it.
	 */
	protected void onRefreshByEvent() {
	}
}
