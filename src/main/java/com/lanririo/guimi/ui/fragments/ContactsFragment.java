/*
 * Shows the logged-in user's follow list in a pull-to-refresh list with paging, a search header
 * row and a loading or empty overlay. onStart calls onRefresh, which resets page to 0 and requests
 * the first page; reaching the last visible item requests the next page unless noMoreData is set.
 * One shared FollowResponseHandler receives every page: page 0 replaces the list, later pages
 * append new items, and page advances after each parsed page. Long-pressing a user row offers to
 * unfollow; on success the list reloads from page 0 and a CancelFollowEvent is posted.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.CancelFollowEvent;
import com.lanririo.guimi.processor.IUserProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.SearchActivity;
import com.lanririo.guimi.ui.UserAdapter;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableScrollView.ObservablePullToRefreshListView;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.vo.UserListItem;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsFragment extends BaseFragment implements
		PullToRefreshListView.OnLastItemVisibleListener,
		PullToRefreshListView.OnRefreshListener {
	public static final String TAG = ContactsFragment.class.getSimpleName();
	private ObservablePullToRefreshListView listView;
	private LoadingLayout loadingLayout;

	private IUserProcessor userProcessor;
	private FollowResponseHandler followResponseHandler;
	private UserAdapter userAdapter;
	private String accessToken;
	/**
	 * Index of the next page to request; onRefresh resets it to 0 and FollowResponseHandler
	 * increments it after each parsed page.
	 */
	private int page = 0;
	/**
	 * Backing list handed to UserAdapter; the handler mutates it in place and then calls
	 * notifyDataSetChanged, so it must not be replaced with a new list.
	 */
	private List<UserListItem> userList;
	/**
	 * Total follow count reported by the server as "allcount", used to decide when paging stops.
	 */
	private int totalCount;

	/**
	 * When true, onLastItemVisible sends no request; each parsed page recomputes it.
	 */
	private boolean noMoreData = false;
	protected int pageSize = 20;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.activity_follow, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The token is read once here for list requests, while the unfollow request reads it again
		// from AccountHandler at the time of the call.
		accessToken = AccountHandler.getInstance().getAccessToken();
		listView = ((ObservablePullToRefreshListView)view.findViewById(R.id.scroll));
		loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
		listView.setOnRefreshListener(this);
		listView.setShowPullHead(true);
		// The parent fragment must be a BaseObserverScrollFragment, otherwise this cast throws
		// ClassCastException.
		listView.setScrollViewCallbacks((BaseObserverScrollFragment)getParentFragment());
		
		userList = new ArrayList<>();
		userAdapter = new UserAdapter(userList);
		listView.setAdapter(userAdapter);
		userProcessor = new UserProcessor(getActivity());
		
		followResponseHandler = new FollowResponseHandler();
		// Page 0 is loaded by onRefresh, which onStart calls.

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position counts the search header row; header rows have no item data, so
				// this cast yields null for them and the checks below skip them.
				UserListItem item = (UserListItem) listView
						.getItemAtPosition(position);
				if (item != null) {
                    Userinfo userinfo = item.userInfo;
					if (userinfo != null) {
						// Only rows whose dataType is "1" open a profile; other row types ignore
						// the tap.
						if (item != null && "1".equals(item.dataType)) {
							Intent intent = new Intent(getActivity(), UserInfoActivity.class);
							// The user extra is left out when the tapped row is the logged-in
							// user, compared by AiaiNum, so UserInfoActivity opens with no user
							// extra in that case.
							if (!AccountHandler.getInstance().getLoginUser().getAiaiNum()
                                    .equals(userinfo.getAiaiNum()))
								intent.putExtra(UserInfoActivity.extraUserInfo, userinfo);
							startActivity(intent);
						}
					}
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, final long id) {
				final UserListItem item = (UserListItem) listView
						.getItemAtPosition(position);
				// header rows and placeholder rows carry no user to unfollow
				if (item == null || item.userInfo == null) {
					return false;
				}

				OkCancelDialog cancelDialog = new OkCancelDialog(getActivity());
				cancelDialog.setPositiveButton(getResources().getString(R.string.follow_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The request is sent with the current token and the row's
								// AiaiNum; the dialog is dismissed right after sending, before any
								// response arrives.
								userProcessor.unfollowUser(
										new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(
													int statusCode,
													Header[] headers,
													JSONObject response) {
												super.onSuccess(statusCode,
														headers, response);
												// Reloading from page 0 drops the unfollowed user
												// from the list, since page 0 replaces the whole
												// list.
												onRefresh();
												// 触发取消关注事件
												EventBus.getDefault().post(
														new CancelFollowEvent(item.userInfo.getAiaiNum(), true));
												Toast.makeText(getActivity(),
														R.string.cancel_follow_success,
														Toast.LENGTH_SHORT).show();
											}

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													Throwable throwable,
													JSONObject errorResponse) {
												super.onFailure(statusCode,
														headers, throwable,
														errorResponse);
												// ErrorProcessor builds the toast text from the
												// status code, the throwable and the error body.
												String errorMsg = ErrorProcessor
														.getErrorMessage(getActivity(),
																statusCode,
																throwable,
																errorResponse);
												Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT)
														.show();
											}
										},
                                        AccountHandler.getInstance().getAccessToken(),
										item.userInfo.getAiaiNum());

								dialog.dismiss();
							}
						});
				cancelDialog.setNegativeButton(getString(R.string.dialog_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// Places the dialog at the bottom of the screen with the slide style before
				// showing it.
				Window win = cancelDialog.getWindow();
				win.setGravity(Gravity.BOTTOM);
				win.setWindowAnimations(R.style.DialogAnimationStyle);
				cancelDialog.show();

				// Returning true consumes the long press, so no item click fires for the same
				// touch.
				return true;
			}
		});
		
		listView.setOnLastItemVisibleListener(this);
		
		// While loading, the overlay takes touches; tapping it retries through onRefresh.
		loadingLayout.setInterceptTouchEvent(true);
		loadingLayout.onLoading();
		loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {

			@Override
			public void onLoadingClick() {
				onRefresh();
			}
		});

		initSearchView();
	}
	
	
	/**
	 * Shared by first-page and later-page requests; what it does with the result depends on the
	 * page field at the time the response arrives.
	 */
	class FollowResponseHandler extends JsonHttpResponseHandler{
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// A response that arrives after the fragment has detached is ignored, so no views or
			// resources are touched.
			if(getActivity() == null) return;
			try {
				// Any other ret value leaves the list unchanged but still updates the overlay
				// below; a missing key throws a JSONException, which is caught the same way.
				if(response.getInt("ret") == 0){ //成功
					JSONObject result = response.getJSONObject("result");
					JSONArray userArray = result.getJSONArray("followlist");
					if(userArray != null){
						totalCount = result.optInt("allcount");
						List<UserListItem> items = UserListItem
								.parseJsonObjectSpecial(userArray, 1);
						
						//如果是page == 0 则开始清除数组 重新添加
						if(page == 0){
							userList.clear();
							userList.addAll(items);
						}else{
							//将解析出来的数据加入列表中
							for (UserListItem listItem : items) {
								// Later pages skip items already in the list, compared with
								// UserListItem.equals, and keep only dataType "1" rows, while page
								// 0 keeps every parsed item.
								if (!userList.contains(listItem)) {
									if ("1".equals(listItem.dataType))
										userList.add(listItem);
								}
							}
						}
						//判断是否已经加载完所有信息
						int loadTimes = (page + 1) * 20;
						if(loadTimes >= totalCount){
							noMoreData = true;
							userAdapter.onNomoreData(getString(R.string.no_more));
						}else{
							noMoreData = false;
							userAdapter.onLoading();
						}
						userAdapter.notifyDataSetChanged();
						// Advancing after the adapter update makes the next onLastItemVisible
						// request the following page.
						page++;
					}
					
					// With an empty list the pull gesture is turned off, and the empty overlay's
					// tap handles retries instead.
					if (userList == null || userList.size() == 0) {
						listView.setRefreshable(false);
					} else {
						listView.setRefreshable(true);
					}
					
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Runs after non-zero ret and after parse errors too, so the overlay always matches
			// the adapter's current contents.
			if (userAdapter.isEmpty()) {
				loadingLayout.onShow(
						getResources().getString(R.string.follow_is_null_content),
						getResources().getString(R.string.follow_is_null_title),
						R.drawable.ic_star);
			} else {
				loadingLayout.onHide();
			}
			listView.onRefreshComplete();
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			if(getActivity() == null) return;
			listView.onRefreshComplete();
			String msg = ErrorProcessor.getErrorMessage(getActivity(), statusCode, throwable, errorResponse);
			// With nothing to show, the error fills the overlay with a retry option; otherwise the
			// loaded rows stay visible and the error is shown as a toast.
			if(userAdapter.isEmpty()){
				loadingLayout.onShow(msg,R.drawable.ic_star,true);
			}else{
				loadingLayout.onHide();
				Toast.makeText(getActivity(), msg,Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads page 0 each time the fragment starts, so returning from another screen shows the
		// current follow list.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		page = 0;
		userProcessor.getFollowList(followResponseHandler,
				accessToken, page, pageSize, true);
	}
	@Override
	public void onLastItemVisible() {
		
		// Requests whatever page holds now; it only changes when a response is parsed, so repeated
		// triggers before that ask for the same page.
		if (!noMoreData) {
            userProcessor.getFollowList(followResponseHandler,
                    accessToken, page, pageSize, true);
        }
	}



	/**
	 * Inflates the search bar as a list header whose tap opens SearchActivity; it is called after
	 * setAdapter and adds one header row above the users.
	 */
	public void initSearchView(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_user, null);
		LinearLayout searchLayout = (LinearLayout)view.findViewById(R.id.lsu_search_layout);
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				getActivity().startActivity(intent);
			}
		});
		listView.addHeaderView(view);
	}




}
