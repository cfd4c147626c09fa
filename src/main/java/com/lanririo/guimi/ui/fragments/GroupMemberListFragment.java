/*
 * Lists the members of a group page by page, and in pick mode returns the tapped member to the
 * calling activity. It also lets an owner or admin blacklist or delete members, and lets the owner
 * grant or revoke admin rights. newInstance stores its settings in static fields, which
 * onActivityCreated reads to build the adapter, choose the page size and wire the click,
 * long-click and search listeners. Loaded pages go into both memberList (what is shown) and
 * allMembers (everything loaded); the search box refills memberList from allMembers after a 500 ms
 * delay. Member actions go through DealHandler, which uses the shared isAdminAction flag to decide
 * whether to remove the row or toggle its role.
 */
package com.lanririo.guimi.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.ui.GroupInfoActivity;
import com.lanririo.guimi.ui.GroupMemberListActivity;
import com.lanririo.guimi.ui.widget.BaseDialog;
import com.lanririo.guimi.ui.widget.ListDialog;
import com.lanririo.guimi.ui.widget.LoadingDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.GroupMemberListAdapter;
import com.lanririo.guimi.util.StringUtils;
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
 * Fragment -- 群成员列表
 */
public class GroupMemberListFragment extends BaseSimpleListFragment {

	private GroupMemberListAdapter adapter;
	private List<GroupMemberInfo> memberList = new ArrayList<GroupMemberInfo>();
	/**
	 * Every member loaded so far, across pages. memberList holds either a copy of these rows or
	 * the current search matches.
	 */
	private List<GroupMemberInfo> allMembers = new ArrayList<GroupMemberInfo>();
	/**
	 * Scratch list rebuilt on each search before being copied into memberList.
	 */
	private List<GroupMemberInfo> filteredMembers = new ArrayList<GroupMemberInfo>();
	/**
	 * These settings are static, so they are shared by every instance, and the latest newInstance
	 * call overwrites them for all of them.
	 */
	private static String groupId;
	private GroupsProcessor processor;
	/** 用户在群中的角色 --- 0:不在群中，1：普通成员，2：群主，3：管理员 */
	private static int userRole;
	private static boolean isInGroup;
	private LoadingDialog loadingDialog;
	private static boolean loadAllMembers = false;
	
	/**
	 * 返回选中的群成员，得到的是GroupMemberInfo实例
	 */
	public static String BACK_DESIGNATION_INFO = "back_designation_info";
	/**
	 * 是否是拾取模式
	 */
	public static boolean isPickMode = false;
	/**
	 * Stays null unless the host activity is GroupMemberListActivity, in which case the search
	 * watcher is attached to it.
	 */
	private EditText searchEditText;
	/**
	 * 是否正在检索中
	 */
	private boolean isSearching = false;
	/**
	 * 是否是管理员操作
	 */
	private boolean isAdminAction = false;

	/**
	 * Nothing goes into an arguments bundle; the values live only in the static fields read by
	 * onActivityCreated.
	 */
	public static GroupMemberListFragment newInstance(String id, int role,
			boolean canInvite, boolean needPick,boolean all) {
		GroupMemberListFragment fragment = new GroupMemberListFragment();
		groupId = id;
		userRole = role;
		isInGroup = canInvite;
		isPickMode = needPick;
		loadAllMembers = all;
		return fragment;
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Clearing the text fires SearchEditTextWatcher, which after its delay restores memberList
		// from allMembers.
		if(searchEditText != null){
			searchEditText.setText("");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		processor = new GroupsProcessor(getActivity());
		adapter = new GroupMemberListAdapter(getActivity(), memberList,userRole);
		adapter.setHasInGroup(isInGroup);
		// Adapter callbacks pass their index straight to the handlers, with no header shift,
		// unlike the long-click path.
		adapter.setOnMemberBeDealedListener(new GroupMemberListAdapter.OnMemberBeDealedListener() {

			@Override
			public void onDelete(int position) {
				deleteGroupMember(position);
			}

			@Override
			public void onBlack(int position) {
				blackGroupMember(position);
			}
		});
		listView.setDividerHeight(Tools.dpToPx(getActivity(), 0.5f));
		listView.setAdapter(adapter);

		loadingLayout.onLoading();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isPickMode) {
					// getItemAtPosition resolves the header offset itself, so position is used as
					// is here.
					GroupMemberInfo item = (GroupMemberInfo) parent
							.getItemAtPosition(position);
					if(item != null){
						Intent intent = new Intent();
						intent.putExtra(BACK_DESIGNATION_INFO, item);
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
						getActivity().overridePendingTransition(
								R.anim.slide_in_from_left,
								R.anim.slide_out_to_right);
					}
				}
			}
		});
		
		// Pick mode and load-all mode ask for 500 rows per page, so one request usually covers the
		// whole group. The normal list asks for 20 per page.
		if(isPickMode || loadAllMembers){
			pageSize = 500;
		} else {
			pageSize = 20;
		}
		getData();
		loadingDialog = new LoadingDialog(getActivity(),
				getString(R.string.group_member_tip));
		// Search is wired only under GroupMemberListActivity; with any other host, searchEditText
		// stays null.
		if(getActivity() instanceof GroupMemberListActivity){
			searchEditText = ((GroupMemberListActivity) getActivity()).getSearchEditText();
			searchEditText.addTextChangedListener(new SearchEditTextWatcher());
		}
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Stays false when no menu is shown, so the long press is not consumed in pick
				// mode or when the user's role forbids the action.
				boolean isHandled = false;
				// 列表带有头部，位置需减一
				GroupMemberInfo member = memberList.get(position - 1);
				if (!isPickMode) {
					// 不在群中或普通成员不可以操作
					if (userRole != 0 && userRole != 1) {
						// 群主不可以被操作
						if (member.memberType != 2) {
							// 管理员不可以操作管理员
							if (!(userRole == 3 && member.memberType == 3)) {
								// Three menus: the owner acting on an admin can only revoke admin
								// rights; the owner acting on anyone else can promote, blacklist
								// or delete; an admin acting on a normal member can blacklist or
								// delete.
								ListDialog listDialog = null;
								// 群主可以解除管理员权限
								if (userRole == 2 && member.memberType == 3) {
									listDialog = new ListDialog.Builder()
											.list(new String[] { "解除管理员权限" })
											.cancel(getActivity().getString(
													R.string.cancel))
											.cancelCallback(
													new DialogInterface.OnCancelListener() {
														@Override
														public void onCancel(
																DialogInterface dialog) {
															dialog.dismiss();
														}
													})
											.listClickCallback(
													new ListDialog.OnListItemClickListener() {
														@Override
														public void onSelection(
																BaseDialog dialog,
																View item,
																int position2) {
															switch (position2) {
															case 0:
																// The same header shift as the lookup above, so the
																// action targets the member that was long-pressed.
																addAndDeleteAdmin(position - 1);
																break;
															default:
																break;
															}
															dialog.dismiss();
														}
													})
											.build(getActivity());
								} else if (userRole == 2 && member.memberType != 3) {
									listDialog = new ListDialog.Builder()
											.list(new String[] { "添加为管理员",
													"拉黑", "删除" })
											.cancel(getActivity().getString(
													R.string.cancel))
											.cancelCallback(
													new DialogInterface.OnCancelListener() {
														@Override
														public void onCancel(
																DialogInterface dialog) {
															dialog.dismiss();
														}
													})
											.listClickCallback(
													new ListDialog.OnListItemClickListener() {
														@Override
														public void onSelection(
																BaseDialog dialog,
																View item,
																int position2) {
															switch (position2) {
															case 0: {
																addAndDeleteAdmin(position - 1);
																break;
															}
															case 1:
																blackGroupMember(position - 1);
																break;
															case 2:
																deleteGroupMember(position - 1);
																break;
															default:
																break;
															}
															dialog.dismiss();
														}
													}).build(getActivity());
								} else {
									listDialog = new ListDialog
											.Builder()
											.list(new String[] { "拉黑", "删除" })
											.cancel(getActivity().getString(
													R.string.cancel))
											.cancelCallback(
													new DialogInterface.OnCancelListener() {
														@Override
														public void onCancel(
																DialogInterface dialog) {
															dialog.dismiss();
														}
													})
											.listClickCallback(
													new ListDialog.OnListItemClickListener() {
														@Override
														public void onSelection(
																BaseDialog dialog,
																View item,
																int position2) {
															switch (position2) {
															case 0: {
																blackGroupMember(position - 1);
																break;
															}
															case 1:
																deleteGroupMember(position - 1);
																break;
															default:
																break;
															}
															dialog.dismiss();
														}
													}).build(getActivity());
								}
								Window w = listDialog.getWindow();
								w.setGravity(Gravity.BOTTOM);
								w.setWindowAnimations(R.style.DialogAnimationStyle);
								listDialog.show();
								isHandled = true;
							}
						}
					}
				}
				return isHandled;
			}
		});
	}

	@Override
	protected void getData() {
		super.getData();
		// Unlike the blacklist fragment, this request passes groupId before page and pageSize.
		processor.getGroupMemberList(dataHandler, AccountHandler.getInstance()
				.getAccessToken(), groupId, page, pageSize);
	}

	@Override
	protected void doOnSuccess(int statusCode, Header[] headers,
			JSONObject response) {
		super.doOnSuccess(statusCode, headers, response);
		try {
			if (response.getInt("ret") == 0) {
				JSONObject result = response.optJSONObject("result");
				int all_count = result.optInt("all_count");
				if(page == 0){
					memberList.clear();
				}
				// Records where this page's rows start. Example: 20 rows are shown and page 1 adds
				// 15, so newStart is 20 and subList(20, 35) copies only the 15 new rows into
				// allMembers.
				int newStart = memberList.size();
				memberList.addAll(GroupMemberInfo.parseList(
						result.optJSONArray("member_list"), isPickMode));
				if (memberList.size() == 0) {
					doError(getString(R.string.group_member_error_tip), false);
				}
				// With pageSize 20 and all_count 20, page 0 already covers everything (20 <= 20),
				// so no more pages are requested.
				if (all_count <= (page + 1) * pageSize) {
					noMoreData = true;
				}
				adapter.notifyDataSetChanged();
				
				// Cleared only on page 0, after memberList has been refilled, so a refresh resets
				// both lists together.
				if(page == 0){
					allMembers.clear();
				}
				allMembers.addAll(memberList.subList(newStart, memberList.size()));
			} else {
				String errMessage = ErrorProcessor
						.getErrorMessage(getActivity(), response);
				doError(errMessage, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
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
		
		// Also ends the pull-to-refresh indicator on failure; the success path does this after its
		// try block.
		listView.onRefreshComplete();
	}

	/**
	 * 统一错误处理
	 * 
	 * @param message
	 */
	private void doError(String message, boolean canRetry) {
		decreaseCurrentPage();

		if (memberList.size() > 0) {
			ToastUtil.showThrottledToast(getActivity(), message, Toast.LENGTH_SHORT);
		} else {
			loadingLayout.onShow(message, -1, canRetry);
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
		if (page > 0) {
			page--;
		} else {
			page = 0;
		}
	}

	/**
	 * 删除群成员
	 */
	private void deleteGroupMember(int position) {
		GroupMemberInfo member = memberList.get(position);
		// The flag is fragment-wide and read only when a response arrives, so it reflects the
		// action started most recently. Delete and blacklist set it to false, so DealHandler
		// removes the row.
		isAdminAction = false;
		processor.deleteGroupMember(new DealHandler(getActivity(), position),
				AccountHandler.getInstance().getAccessToken(), groupId,
				member.memberId);
		loadingDialog.show();
	}
	
	/**
	 * 添加/移除群管理员
	 */
	private void addAndDeleteAdmin(int position) {
		GroupMemberInfo member = memberList.get(position);
		isAdminAction = true;
		// Type 3 (admin) revokes admin rights; any other type is promoted.
		if(member.memberType == 3){
			processor.removeGroupAdmin(new DealHandler(getActivity(), position),
					AccountHandler.getInstance().getAccessToken(), groupId,
					member.memberId);
		} else {
			processor.setGroupAdmin(new DealHandler(getActivity(), position),
					AccountHandler.getInstance().getAccessToken(), groupId,
					member.memberId);
		}
		loadingDialog.show();
	}

	/**
	 * 拉黑群成员
	 */
	private void blackGroupMember(int position) {
		GroupMemberInfo member = memberList.get(position);
		isAdminAction = false;
		processor.blackGroupMember(new DealHandler(getActivity(), position),
				AccountHandler.getInstance().getAccessToken(), groupId,
				member.memberId);
		loadingDialog.show();
	}
	
	/**
	 * 根据号码或名称进行检索
	 * @param keyword
	 */
	private void searchUser(String keyword) {
        // Matches are taken from allMembers rather than memberList, so each search starts from
        // everything loaded, not from the previous results. An empty keyword restores the full
        // list.
        try {
            if (StringUtils.isNotEmpty(keyword)) {
            	filteredMembers.clear();
            	for (GroupMemberInfo member : allMembers) {
                    // The number match is case-sensitive; the name match compares both sides in
                    // lower case.
                    if (member.memberAiaiNum.contains(keyword)||member.memberName.toLowerCase().contains(keyword.toLowerCase())) {
                    	filteredMembers.add(member);
                    }
                    
                    // memberList is rebuilt on every pass of the loop and ends equal to
                    // filteredMembers. If allMembers is empty, the loop body never runs and
                    // memberList keeps its rows.
                    memberList.clear();
                    memberList.addAll(filteredMembers);
            	}
            } else {
            	memberList.clear();
            	memberList.addAll(allMembers);
            }
        } catch (final Exception e) {
        	memberList.clear();
        	memberList.addAll(allMembers);
        }
	}
	
	/**
	 * 延时搜索
	 */
	class SearchEditTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Waits 500 ms before searching. isSearching only becomes true when the delayed
			// runnable fires, so edits made within that window each post their own runnable.
			if (!isSearching) {
				getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						isSearching = true;
						new SearchTask().execute();
					}
				}, 500);
			}
		}
		
	}
	
	class SearchTask extends AsyncTask<Void, Void, Void>{

		String keyword;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reads the text when the task starts, i.e. after the delay, so the search uses the
			// latest input rather than the text that posted it.
			keyword = searchEditText.getText().toString();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Nothing runs off the UI thread; the task serves only to order onPreExecute before
			// onPostExecute.
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
            // memberList is replaced and the adapter notified here on the UI thread.
            searchUser(keyword);
            adapter.notifyDataSetChanged();
            // Cleared only after the list is refreshed, so edits made while a search is pending do
            // not schedule another one.
            isSearching = false;
            listView.setSelection(0);
		}
		
	}

	/**
	 * 删除/拉黑/添加或解除管理员 处理回调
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
					GroupInfoActivity.shouldRefresh = true;
					ToastUtil.showThrottledToast(getActivity(),
							getString(R.string.group_member_success_handle_tip),
							Toast.LENGTH_SHORT);
					
					if(!isAdminAction){
						// List.remove(int) returns the removed member, and
						// allMembers.remove(Object) then drops that same entry by equality. This
						// keeps the full list in sync when the row came from filtered results.
						allMembers.remove(memberList.remove(position));
					} else {
						// Toggles the shown role: a normal member (1) becomes an admin (3); any
						// other type, such as a revoked admin, becomes 1.
						if(memberList.get(position).memberType == 1){
							memberList.get(position).memberType = 3;
						} else {
							memberList.get(position).memberType = 1;
						}
					}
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
