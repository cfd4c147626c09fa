/*
 * Shows one group's blacklist as a paged list and lets the user take a member off it with a long
 * press. onActivityCreated reads the group id from the arguments, builds the adapter over
 * memberList and sends the first page request. The results are handled in doOnSuccess and
 * doOnFailure, which replace or append rows, mark the end of the data and step the page counter
 * back on errors. A long press opens a bottom dialog whose single entry calls cancelBlack, and
 * DealHandler drops the row at the captured index once the server answers with ret 0. The fields
 * page, noMoreData, listView and loadingLayout are declared in BaseSimpleListFragment.
 */
package com.lanririo.guimi.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.ui.GroupInfoActivity;
import com.lanririo.guimi.ui.widget.BaseDialog;
import com.lanririo.guimi.ui.widget.ListDialog;
import com.lanririo.guimi.ui.widget.LoadingDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.GroupMemberListAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.GroupMemberInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment -- 群成员黑名单列表（简单）
 */
public class GroupMemberBlackListFragment extends BaseSimpleListFragment {

	private GroupMemberListAdapter adapter;
	/**
	 * Backing list shared with the adapter by reference, so rows added or removed here appear once
	 * notifyDataSetChanged runs.
	 */
	private List<GroupMemberInfo> memberList = new ArrayList<GroupMemberInfo>();
	private GroupsProcessor processor;
	private String groupId;
	private LoadingDialog loadingDialog;
	
	/** 每页获取的个数 */
	protected int blackListPageSize = 20;

	/**
	 * The id goes into the arguments bundle under "group_id", the same key initData reads back.
	 */
	public static GroupMemberBlackListFragment newInstance(String id) {
		GroupMemberBlackListFragment fragment = new GroupMemberBlackListFragment();
		Bundle args = new Bundle();
		args.putString("group_id", id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before setAdapter, because adapter is still null until initData creates it.
		initData();
		listView.setDividerHeight(Tools.dpToPx(getActivity(), 0.5f));
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// The dialog offers one entry, so index 0 is the only selection that triggers a
				// removal. Any other index, or a cancel, only closes the dialog.
				ListDialog listDialog = new ListDialog.Builder()
						.list(new String[] { "移除黑名单" })
						.cancel(getString(R.string.cancel))
						.cancelCallback(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						})
						.listClickCallback(
								new ListDialog.OnListItemClickListener() {
									@Override
									public void onSelection(
											BaseDialog dialog, View item,
											int which) {
										switch (which) {
										case 0: {
											// 列表带有头部，位置需减一
											cancelBlack(position - 1);
											break;
										}
										default:
											break;
										}
										dialog.dismiss();
									}
								}).build(getActivity());
				Window w = listDialog.getWindow();
				w.setGravity(Gravity.BOTTOM);
				w.setWindowAnimations(R.style.DialogAnimationStyle);
				listDialog.show();
				// Returning true consumes the long press, so it is not also handled as a normal
				// click.
				return true;
			}
		});

		// Shows the loading state first; the first response, or doError, later replaces it.
		loadingLayout.onLoading();
		getData();
	}

	private void initData() {
		groupId = getArguments().getString("group_id");
		processor = new GroupsProcessor(getActivity());
		adapter = new GroupMemberListAdapter(getActivity(), memberList, 1);
		adapter.setHasInGroup(true);
		loadingDialog = new LoadingDialog(getActivity(),
				getString(R.string.group_member_tip));
	}

	/**
	 * 移除黑名单
	 */
	private void cancelBlack(int position) {
		// position is already shifted past the header. DealHandler keeps the same index so that it
		// removes this row on success.
		GroupMemberInfo memberInfo = memberList.get(position);
		if (memberInfo != null) {
			// The server call is keyed by the entry's blackID, not by a member id.
			processor.cancelGroupBlack(new DealHandler(getActivity(), position),
					AccountHandler.getInstance().getAccessToken(), groupId, memberInfo.blackID);
		}
	}

	@Override
	protected void getData() {
		super.getData();
		// Requests the page numbered by page, holding blackListPageSize rows, for this group.
		processor.getGroupBlacklistPage(dataHandler, AccountHandler.getInstance()
				.getAccessToken(), page, blackListPageSize, groupId);
	}

	@Override
	protected void doOnSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.doOnSuccess(statusCode, headers, response);
		try {
			if (response.getInt("ret") == 0) {
				JSONObject result = response.optJSONObject("result");
				int all_count = result.optInt("all_count");
				// Page 0 is a fresh load or a refresh and replaces the rows; any later page
				// appends to them.
				if(page == 0){
					memberList.clear();
				}
				memberList.addAll(GroupMemberInfo.parseListForBlack(result
						.optJSONArray("blacklist")));
				// An empty result on the first page shows the no-members message without a retry
				// button. doError also rolls page back, but at 0 it stays 0.
				if (memberList.size() == 0) {
					doError(getString(R.string.group_member_error_tip), false);
				}
				// Pages are zero-based: with all_count 45 and blackListPageSize 20, page 2 covers up to 60
				// rows, so 45 <= 60 marks the end.
				if (all_count <= (page + 1) * blackListPageSize) {
					noMoreData = true;
				}
				adapter.notifyDataSetChanged();
			} else {
				String errMessage = ErrorProcessor
						.getErrorMessage(getActivity(), response);
				doError(errMessage, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed response is treated as recoverable, so the user is offered a retry.
			doError(getString(R.string.group_member_error_tip_1), true);
		}

		listView.onRefreshComplete();
	}

	@Override
	protected void doOnFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject response) {
		super.doOnFailure(statusCode, headers, throwable, response);
		String errMessage = ErrorProcessor.getErrorMessage(getActivity(),
				statusCode, throwable, response);
		doError(errMessage, true);
	}

	/**
	 * 统一错误处理
	 * 
	 * @param message
	 */
	private void doError(String message, boolean canRetry) {
		// Rolls the page back first, so the next getData asks for the page that failed again
		// instead of skipping it.
		decreaseCurrentPage();

		// When rows are already visible, a toast keeps them on screen. Only an empty list swaps to
		// the full-screen message.
		if (memberList.size() > 0) {
			ToastUtil.showThrottledToast(getActivity(), message, Toast.LENGTH_SHORT);
		} else {
			loadingLayout.onShow(message, -1, canRetry);
			// The retry click calls getData again with the page that was just rolled back.
			if (canRetry) {
				loadingLayout
						.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
							@Override
							public void onLoadingClick() {
								getData();
							}
						});
			}
		}
	}

	/**
	 * 页数递减，以免错误重加递减
	 */
	private void decreaseCurrentPage() {
		// Example: page 3 becomes 2, page 0 stays 0, and a negative value is reset to 0.
		if (page > 0) {
			page--;
		} else {
			page = 0;
		}
	}
	
	/**
	 * 移除黑名单处理回调
	 */
	class DealHandler extends NativeJsonHttpResponseHandler {
		/**
		 * 点击的位置
		 */
		private int position;

		public DealHandler(Context context, int position) {
			super(context);
			this.position = position;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			loadingDialog.dismiss();
			try {
				if (response.getInt("ret") == 0) {
					// Sets the static GroupInfoActivity.shouldRefresh flag after a successful
					// removal.
					GroupInfoActivity.shouldRefresh = true;
					ToastUtil.showThrottledToast(getActivity(),
							getString(R.string.group_member_success_handle_tip),
							Toast.LENGTH_SHORT);
					// Removes by the index captured when the dialog was used. If the list changed
					// before the response arrived, this index points at whatever row sits there
					// now.
					memberList.remove(position);
					adapter.notifyDataSetChanged();
				} else {
					String errMessage = ErrorProcessor
							.getErrorMessage(getActivity(), response);
					ToastUtil.showThrottledToast(getActivity(), errMessage, Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showThrottledToast(getActivity(),
						getString(R.string.group_member_fail_handle_tip),
						Toast.LENGTH_SHORT);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject response) {
			super.onFailure(statusCode, headers, throwable, response);
			loadingDialog.dismiss();
			String errMessage = ErrorProcessor.getErrorMessage(getActivity(),
					statusCode, throwable, response);
			ToastUtil.showThrottledToast(getActivity(), errMessage, Toast.LENGTH_SHORT);
		}
	}
}
