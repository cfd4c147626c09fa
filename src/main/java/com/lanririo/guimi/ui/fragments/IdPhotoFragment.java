/*
 * Shows a paged, staggered grid of photo entries with pull-to-refresh and load-more on scroll. The
 * fragment and its response handler coordinate through shared fields: pageIndex, isLoading,
 * noMoreData, needReload and lastPublishTime. Reaching the list end raises isLoading and advances
 * pageIndex, while a refresh resets paging to zero. IdPhotoListHandler turns a JSON page into list
 * entries, replacing the list on page zero and appending otherwise. Failures step the page back
 * and show either a toast or the full-screen loading layout. EventBus events for label change,
 * deletion and follow cancellation trigger a refresh or patch follow counts in place.
 */
package com.lanririo.guimi.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.event.CancelFollowEvent;
import com.lanririo.guimi.event.IdPhotoDeleteEvent;
import com.lanririo.guimi.event.IdPhotoLabelChangeEvent;
import com.lanririo.guimi.processor.IdPhotoProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.PhotoProcessor;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservableStaggeredListView;
import com.lanririo.guimi.ui.widget.adapter.IdPhotoAdapter;
import com.lanririo.guimi.ui.widget.extendableListView.PullToRefreshStaggeredListView;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.IdPhotoInfo;
import com.lanririo.guimi.vo.PersonalLable;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class IdPhotoFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,PullToRefreshStaggeredListView.OnRefreshListener{
	private ObservableStaggeredListView listView;
	/**
	 * Guards against overlapping loads: set by onScroll and by the handler's onStart, cleared by
	 * the handler's success and failure callbacks.
	 */
	private boolean isLoading;
	private IdPhotoAdapter adapter;
	/**
	 * Zero-based page number; page 0 makes a successful response replace the list instead of
	 * appending to it.
	 */
	private int pageIndex;
	private IdPhotoProcessor photoProcessor;
	View footerView;
	private PersonalLable label;
	private final String pageSizeText="15";
	private final int pageSize=15;
	/**
	 * Publish time of the last entry in photoList; cleared on refresh and recomputed after every
	 * response.
	 */
	private String lastPublishTime="";
	/**
	 * Becomes true once allcount fits within the pages already loaded, which stops onScroll from
	 * requesting more.
	 */
	private boolean noMoreData=false;
	/**
	 * When set, the next successful response resets the column layout and scrolls back to the top.
	 */
	private boolean needReload=false;
	private List<IdPhotoInfo> photoList=new ArrayList<IdPhotoInfo>();
	private Handler handler=new Handler();
	/*
	 * 加载窗口
     */
    protected LoadingLayout loadingLayout;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The check avoids a second registration when the view is recreated, since EventBus throws
		// if the same subscriber registers twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Inflated here because initView styles and attaches it before the list is set up.
		footerView = inflater.inflate(R.layout.list_item_endless, null);
		return inflater.inflate(R.layout.fragment_id_photo, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initView creates listView and loadingLayout, which initEvent and initData
		// then use.
		initView(view);
		initEvent();
		initData();
	}
	private void initData() {
		pageIndex=0;
		isLoading = false;
		// Default label with serverType 0 and empty text until an IdPhotoLabelChangeEvent replaces
		// it.
		label=new PersonalLable();
		label.serverType=0;
		label.lable="";
		loadingLayout.onLoading();
		photoProcessor = new PhotoProcessor(getActivity());
		getIdPhotoList();
	}
	private void initEvent() {
		listView.setOnScrollListener(this);
	}
	private void initView(View view) {
		footerView.setBackgroundResource(R.color.global_bg_gray);
		listView = (ObservableStaggeredListView) view.findViewById(R.id.scroll);
		listView.setOnRefreshListener(this);
		listView.setShowPullHead(true);
		// The parent fragment must be a BaseObserverScrollFragment, or this cast throws
		// ClassCastException.
		listView.setScrollViewCallbacks((BaseObserverScrollFragment)getParentFragment());
		listView.addFooterView(footerView);
		footerView.setBackgroundResource(R.color.id_photo_bg);
		// The adapter shares the same photoList instance, so the handler's changes appear after
		// notifyDataSetChanged.
		adapter = new IdPhotoAdapter(getActivity(),photoList,listView.getColumnWidth());
		listView.setAdapter(adapter);
		loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("IdPhotoFragment","onScrollStateChanged:" + scrollState);
		if (scrollState == SCROLL_STATE_IDLE) {
			if (adapter != null) {

			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Loads more when the last visible position reaches the total, but not when only header
		// and footer rows exist. For example, first 10, visible 6 and total 16 give 16 >= 16, so a
		// load starts.
		if (!isLoading && firstVisibleItem + visibleItemCount >= totalItemCount
				&& totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount()
				&& !noMoreData && totalItemCount != 0 && adapter != null && adapter.getCount() > 0) {
			View v = listView.getChildAt(visibleItemCount - 1);
			if (v != null) {
				LogUtils.debug("IdPhotoFragment", "firstVisibleItem:" + firstVisibleItem);
				LogUtils.debug("IdPhotoFragment", "totalItemCount:" + totalItemCount);
				LogUtils.debug("IdPhotoFragment", "visibleItemCount:" + visibleItemCount);
				LogUtils.debug("IdPhotoFragment", "mGridView的底部坐标：" + listView.getBottom());
				LogUtils.debug("IdPhotoFragment", "最后一个可见的item的底部坐标：" + v.getBottom());
			}
			// Set before the call so further scroll callbacks during the request do not start
			// another load.
			isLoading = true;
			onLoadMoreItems();
		}
	}
	private void onLoadMoreItems() {
		// doError decrements this again on failure, so the next attempt asks for the same page.
		pageIndex++;
		getIdPhotoList();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return true;
	}
	
	@Override
	public void onRefresh() {
		// Ignored while a load is running. setRefreshable(true) re-enables pull after doError has
		// disabled it.
		if (!isLoading){
			listView.setRefreshable(true);
			pageIndex=0;
			lastPublishTime="";
			getIdPhotoList();
		}
	}
	private void getIdPhotoList(){
	}

	public void updateFooterShow(){
		View view = footerView.findViewById(R.id.progress);
		// With noMoreData the spinner and state text are hidden; otherwise both show, with the
		// loading text.
		view.setVisibility(noMoreData ? View.GONE : View.VISIBLE);
		TextView stateView = (TextView) footerView.findViewById(R.id.state);
		stateView.setText(noMoreData ? stateView.getResources().getString(R.string.data_no_more)
				: stateView.getResources().getString(R.string.data_first_page_loading));
		stateView.setVisibility(noMoreData ? View.GONE : View.VISIBLE);
	}
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	@Subscribe
	public void onIdPhotoLabelChangeEvent(IdPhotoLabelChangeEvent event) {
		label=event.label;
		LogUtils.debug("IdPhotoFragment", "刷新id照显示，当前选中的标签为："+event.label.lable);
		needReload=true;
		// The label is stored before the refresh so the reloaded first page uses the new label.
		onRefresh();
		getParentFragment();
	}
	@Subscribe
	public void OnIdPhotoDeleteEvent(IdPhotoDeleteEvent event) {
		needReload=true;
		AccostFragment accostFragment = (AccostFragment)getParentFragment();
		if(accostFragment!=null){
		}
		onRefresh();

	}
	@Subscribe
	public void onCancelFollowEvent(CancelFollowEvent event) {
		// Finds the first entry whose user number equals event.userId; nothing changes if there is
		// none.
		if(photoList==null||photoList.size()<=0){
			return;
		}
		int index=-1;
		int count=photoList.size();
		int i=0;
		for(i=0;i<count;i++){
			if(photoList.get(i).userinfo.getAiaiNum().equals(event.userId)){
				index=i;
				break;
			}
		}
		if(index==-1){
			return;
		}
		// Success marks the user unfollowed and lowers the count, for example "12" to "11".
		// Failure restores the followed state and raises it again. Integer.parseInt throws on
		// non-numeric counts.
		if(event.success==true){
			photoList.get(index).userinfo.setIsFollow(0);
			int followNum=Integer.parseInt(photoList.get(index).userinfo.getFollowNum());
			followNum--;
			photoList.get(index).userinfo.setFollowNum(String.valueOf(followNum));
			adapter.notifyDataSetChanged();
		}else{
			photoList.get(index).userinfo.setIsFollow(1);
			int followNum=Integer.parseInt(photoList.get(index).userinfo.getFollowNum());
			followNum++;
			photoList.get(index).userinfo.setFollowNum(String.valueOf(followNum));
			adapter.notifyDataSetChanged();
		}
	}
	class IdPhotoListHandler extends NativeJsonHttpResponseHandler{
		IdPhotoFragment fragment;
		public IdPhotoListHandler(IdPhotoFragment fragment){
			this.fragment=fragment;
		}
		@Override
		public void onStart() {
			super.onStart();
			// Marks loading as soon as the request starts, covering requests that did not come
			// from onScroll.
			this.fragment.isLoading = true;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			this.fragment.loadingLayout.onHide();
			this.fragment.isLoading = false;
			try {
				// A ret of 0 is the only success case; any other value is turned into a message by
				// ErrorProcessor.
				if(response.getInt("ret")==0){
					JSONObject resultObject = response.optJSONObject("result");
					int allCount=resultObject.optInt("allcount");
					// On the first page, old entries and the list's cached item layout are
					// discarded before the new page is added.
					if(this.fragment.pageIndex==0){
						this.fragment.photoList.clear();
						this.fragment.listView.cachedItems.clear();
					}
					JSONArray mainObjectJsonArray = resultObject.getJSONArray("photo_list");
					List<IdPhotoInfo> mainObjectList=IdPhotoInfo.parseList(mainObjectJsonArray);
					this.fragment.photoList.addAll(mainObjectList);
					// With no entries even after appending, the empty-data view is shown without a
					// retry option.
					if(this.fragment.photoList.size()==0){
						this.fragment.doError(this.fragment.getString(R.string.id_photo_no_data), R.drawable.ic_star, false);
					}
					// For example, allcount 40 at pageIndex 2 gives 40 <= 45, so noMoreData is
					// set; at pageIndex 1 it gives 40 > 30, so more pages remain.
					if(allCount<=(this.fragment.pageIndex+1)*pageSize){
						this.fragment.noMoreData=true;
					}else{
						this.fragment.noMoreData=false;
					}
					this.fragment.adapter.notifyDataSetChanged();
					if(this.fragment.needReload){
						// Column tops and bottoms are rebuilt only on a requested reload, then the
						// flag is cleared so later pages keep their layout.
						this.fragment.listView.initColumnBottoms();
						this.fragment.listView.initColumnTops();
						this.fragment.listView.setSelection(0);
						this.fragment.needReload=false;
					}
					this.fragment.updateFooterShow();
					int size = this.fragment.photoList.size();
					if(size > 0){
						this.fragment.lastPublishTime=this.fragment.photoList.get(size-1).photoPublishTime;
					}else{
						this.fragment.lastPublishTime="";
					}
				}else{
					String message = ErrorProcessor.getErrorMessage(this.fragment.getActivity(),response);
					this.fragment.doError(message, R.drawable.ic_warning_gray, true);
				}
			}catch (Exception e){
				// Any parsing exception, such as a missing key, falls back to a generic error
				// message with retry.
				this.fragment.doError(this.fragment.getString(R.string.group_member_error_tip_1), R.drawable.ic_warning_gray, true);
			}
			// Runs after every success path, including errors caught above, so the pull header
			// always closes.
			this.fragment.listView.onRefreshComplete();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			this.fragment.loadingLayout.onHide();
			this.fragment.listView.onRefreshComplete();
			this.fragment.isLoading = false;
			// Recomputed even on failure so lastPublishTime still matches the list's current last
			// entry.
			int size = this.fragment.photoList.size();
			if(size > 0){
				this.fragment.lastPublishTime=this.fragment.photoList.get(size-1).photoPublishTime;
			}else{
				this.fragment.lastPublishTime="";
			}
			String message = ErrorProcessor.getErrorMessage(this.fragment.getActivity(),statusCode, throwable,errorResponse);
			this.fragment.doError(message, R.drawable.ic_warning_gray, true);
		}
	}
	/**
	 * The retry flag decides whether tapping the error view forces a reload.
	 */
	private void doError(String message,int imageResId,boolean isNeedRetru){
		// 错误则下一个的页的加载从当前页数加载
		if (pageIndex > 0) {
			pageIndex--;
		}
		// 只有数据为空时，才显示错误界面，否则toast
		if (photoList.size()> 0) {
			ToastUtil.showThrottledToast(getActivity(), message, 0);
		} else {
			// 更新加载界面
			loadingLayout.onShow(message, imageResId, isNeedRetru);
			// Pulling is disabled while the error view covers the empty list; a retry turns it
			// back on through onRefresh.
			listView.setRefreshable(false);
			if(isNeedRetru){
				loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
					@Override
					public void onLoadingClick() {
						needReload=true;
						onRefresh();
					}
				});
			}

		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			if(isResumed()){
				// When the fragment becomes visible again while resumed with no entries, it forces
				// a fresh first-page load.
				if(photoList==null||photoList.size()==0){
					LogUtils.debug("ayyyyy","界面展示时 数据为空时 刷新界面");
					needReload=true;
					onRefresh();
				}
			}
		}
	}
}
