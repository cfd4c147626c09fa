/*
 * Lists the groups of one class (type 0) or one tag (type 1), 20 per page, fetched through
 * GroupsProcessor into one shared groups list. onRefresh resets to page 0, and onLastItemVisible
 * moves to the next page. CategoryGroupsDataHanlder merges each response, finds the end from
 * all_count and sends errors to doError, which steps the page back. EventBus events sent while the
 * screen is alive patch matching groups in place, found by groupId.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.event.FlexibleSchemeNumChangeEvent;
import com.lanririo.guimi.event.GroupStatusChangeEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.ui.fragments.ChatFragment;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.adapter.GroupsListAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.GroupInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class GroupsCategoryListActivity extends BaseListActivity {
	/**
	 * tagId and tagName are set only for tag lists. classId and className are set only for class
	 * lists.
	 */
	int tagId;
	String tagName;
	private int classId = 0;
	private String className;
	private GroupsProcessor groupsProcessor;
	private GroupsListAdapter groupsAdapter;
	private List<GroupInfo> groups = new ArrayList<GroupInfo>();
	
	/**
	 * Read from the "type" extra. When the extra is missing the screen acts as a class list.
	 */
	int categoryType = 0;
	/** 0-班级 ,1-标签 **/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the group events below reach only a
		// live screen.
		EventBus.getDefault().register(this);
		// The intent must be read first: the title uses className or tagName, and getData
		// dispatches on categoryType.
		getDataFromIntent();
		initTitleBar();
		initData();
		onRefresh();
	}

	@Override
	public void onLastItemVisible() {
		// Skips load-more while a request is running or after the last page, which avoids
		// duplicate or pointless requests.
		if (isLoading || allLoaded)
			return;
		currentPage++;
		getData();
	}

	@Override
	public void onRefresh() {
		currentPage = 0;
		allLoaded = false;
		getData();
	}

	protected void initData() {
		// The full-screen loading view stays up until the first response calls onHide.
		loadingLayout.onLoading();
		groupsProcessor = new GroupsProcessor(this);
		groupsAdapter = new GroupsListAdapter(groups, this);
		listView.setAdapter(groupsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				GroupInfo groupInfo = (GroupInfo) listView
						.getItemAtPosition(position);

				// Members go straight to the group chat (chat type 2). Non-members see the group
				// info screen.
				if (groupInfo.hasInGroup) {
					Intent intent = new Intent(GroupsCategoryListActivity.this,
							ChatActivity.class);
					intent.putExtra(ChatFragment.chatTypeKey, 2);
					intent.putExtra("group_info", groupInfo);
					startActivity(intent);

				} else {
					Intent intent = new Intent(GroupsCategoryListActivity.this,
							GroupInfoActivity.class);
					intent.putExtra("group_info", groupInfo);
					intent.putExtra("from_group_list", true);
					startActivity(intent);
				}

			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void initTitleBar() {
		getTitleBar().display(10);
		getTitleBar().getTitleText().setText(categoryType==0?className:tagName);
		getTitleBar().getLeftButton()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		getTitleBar().getRightIcon().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A classId of 0, as in any tag list, opens the all-class search. Otherwise it
				// opens a search within this class with an empty key.
				if (classId == 0) {
					startActivity(GroupSearchActivity.buildSearchGroupIntent(
							GroupsCategoryListActivity.this, 1));
				} else {
					startActivity(GroupSearchActivity.buildSearchGroupIntent(
							GroupsCategoryListActivity.this, 2, classId,
							className, ""));
				}

			}
		});

	}

	/**
	 * @category 根据标签id和名字跳转
	 * 
	 * 
	 */
	public static Intent buildTagIntent(Context c, int tagId, String tagName) {
		// Marks the intent as a tag list with type 1. Class-list intents rely on the default type
		// 0.
		Intent intent = new Intent(c, GroupsCategoryListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("tag_id", tagId);
		bundle.putString("tag_name", tagName);
		bundle.putInt("type", 1);
		intent.putExtras(bundle);
		return intent;
	}

	protected void getDataFromIntent() {
		categoryType=getIntent().getIntExtra("type", 0);
		if(categoryType==0){
		classId = getIntent().getIntExtra("class_id", 0);
		className = getIntent().getStringExtra("class_name");
		}else if(categoryType==1){
			tagId = getIntent().getIntExtra("tag_id", 0);
			tagName = getIntent().getStringExtra("tag_name");
		}
	}

	protected void getData() {
		// Any categoryType other than 0 or 1 sends no request, so the loading view is never
		// hidden.
		if(categoryType==0){
		groupsProcessor.getGroupsByClass(new CategoryGroupsDataHanlder(),
				AccountHandler.getInstance().getAccessToken(), currentPage,
				20, classId);
		}else if(categoryType==1){
			groupsProcessor.getGroupsByTagAndSort(new CategoryGroupsDataHanlder(),
					AccountHandler.getInstance().getAccessToken(), currentPage,
					20, 1, tagId,-1);
		}
	}

	class CategoryGroupsDataHanlder extends JsonHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			isLoading = true;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			isLoading = false;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			loadingLayout.onHide();
			try {
				// A ret of 0 means success. Any other value is turned into a message by
				// ErrorProcessor.
				if (response.getInt("ret") == 0) {
					JSONObject result = response.optJSONObject("result");
					int allCount = result.optInt("all_count");
					List<GroupInfo> infos = GroupInfo.parseGroupsList(result
							.optJSONArray("group_list"));
					if (currentPage == 0) {
						groups.clear();
					}
					groups.addAll(infos);
					// End detection, for example with all_count 45: on page 1, 45 < 40 is false so
					// more can load, and on page 2, 45 < 60 so allLoaded is set. An exact multiple
					// such as 40 triggers one more, empty request.
					if (allCount < (currentPage + 1) * 20) {
						groupsAdapter.onNomoreData();
						allLoaded = true;
					} else {
						groupsAdapter.onLoading();
					}
					// An empty result overall shows the error view with a retry action instead of
					// an empty list.
					if (groups.size() == 0)
						doError(getString(R.string.group_join_no_data), true);
					else
						groupsAdapter.notifyDataSetChanged();
				} else {
					doError(ErrorProcessor.getErrorMessage(
							GroupsCategoryListActivity.this, response), true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				doError(getString(R.string.global_get_data_error), true);
			}
			// Runs on every success path, including errors, so pull-to-refresh always finishes.
			listView.onRefreshComplete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			loadingLayout.onHide();
			doError(ErrorProcessor.getErrorMessage(
					GroupsCategoryListActivity.this, statusCode, throwable,
					errorResponse), true);

			listView.onRefreshComplete();
		}

	}

	private void doError(String error, boolean canClick) {
		// Steps the page back so a retry or the next scroll asks for the page that failed again.
		decreaseCurrentPage();
		// With rows already on screen, a throttled toast reports the error. With none, the
		// full-screen error view is shown instead.
		if (groups.size() > 0) {
			ToastUtil.showThrottledToast(GroupsCategoryListActivity.this, error, Toast.LENGTH_SHORT);
		} else {
			loadingLayout.onShow(error, R.drawable.ic_coffe, canClick);
			if (canClick) {
				loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {

					@Override
					public void onLoadingClick() {
						// The retry calls getData directly with the current page, skipping the
						// reset that onRefresh does.
						GroupsCategoryListActivity.this.getData();
					}

				});
			}
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onGroupStatusChangeEvent(GroupStatusChangeEvent event) {
		// Swaps in the event's object at the same index so the row shows the new status. Groups
		// not in this list are ignored.
		int index = getGroupInfoPosition(event.group);
		if (index != -1) {
			groups.remove(index);
			groups.add(index, event.group);
			groupsAdapter.notifyDataSetChanged();
		}
	}

	public int getGroupInfoPosition(GroupInfo group) {
		// Any exception during the scan, such as a null groupId, is swallowed and counts as not
		// found (-1).
		try {
			for (int i = 0; i < groups.size(); i++) {
				GroupInfo info = groups.get(i);
				if (info.groupId.equals(group.groupId)) {
					return i;
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}

	@Subscribe
	public void onFlexibleSchemeNumChange(FlexibleSchemeNumChangeEvent event) {
		// Finds the group by its id string and lowers its flexibleSchemeSendNum by one, then
		// redraws.
		if ((getGroupInfoPosition(event.schemeNum)) >= 0) {
			GroupInfo pinnedGroup = groups
					.get(getGroupInfoPosition(event.schemeNum));
			pinnedGroup.flexibleSchemeSendNum--;
			groupsAdapter.notifyDataSetChanged();
		}
	}

	private int getGroupInfoPosition(String groupId) {
		try {
			for (int i = 0; i < groups.size(); i++) {
				GroupInfo info = groups.get(i);
				if (info.groupId.equals(groupId)) {
					return i;
				}
			}
		} catch (Exception e) {
		}
		return -1;
	}

}
