/*
 * Runs a keyword search for groups in one of two modes chosen by the "type" extra. Mode 1 searches
 * every class at once and shows the results grouped by class, with no paging; each class's "see
 * more" action opens this activity again in mode 2 for that class. Mode 2 searches inside a single
 * class page by page, under a header that shows the class name. getData always reads the keyword
 * from the title bar's search box and picks the matching request by searchType. initListView
 * depends on searchType, so the intent must be read before the list is built.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.ChatFragment;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.adapter.GroupSearchAdapter;
import com.lanririo.guimi.ui.widget.adapter.GroupsListAdapter;
import com.lanririo.guimi.util.DisplayUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.vo.ClassGroupInfo;
import com.lanririo.guimi.vo.GroupInfo;
import com.lanririo.guimi.vo.GroupInfoManager;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchActivity extends BaseSearchActivity {

	/**
	 * Builds a mode-only intent with no class or key, which is the all-class search. The user then
	 * types the keyword.
	 */
	public static Intent buildSearchGroupIntent(Context context,int type){
		Intent intent = new Intent(context,GroupSearchActivity.class);
		intent.putExtra("type", type);
		return intent;
	}
	
	/**
	 * Builds a single-class search intent. The key prefills the search box, and in mode 2 a
	 * non-empty key starts the search at once.
	 */
	public static Intent buildSearchGroupIntent(Context context,int type,int classId,String className,String searchKey){
		Intent intent = new Intent(context,GroupSearchActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("class_id", classId);
		intent.putExtra("class_name", className);
		intent.putExtra("key", searchKey);
		return intent;
	}
	
	/**
	 * Falls back to 1 (all classes) when no intent is present or it has no "type" extra.
	 */
	private int searchType = 1;
	private int classId;
	private String className;
	private String searchKey;
	
	private List<GroupInfo> groupList;
	private List<ClassGroupInfo> classGroupList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void getDataFromIntent() {
		super.getDataFromIntent();
		Intent intent = getIntent();
		if(intent == null){
			return;
		}
		
		searchType = intent.getIntExtra("type", 1);
		classId = intent.getIntExtra("class_id", 0);
		className = intent.getStringExtra("class_name");
		searchKey = intent.getStringExtra("key");
		
		// A supplied key means results load right away, so the soft keyboard starts hidden.
		if(StringUtils.isNotEmpty(searchKey)){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
		
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		TitleBar titleBar = getTitleBar();
		titleBar.display(5);
		titleBar.getRightIcon().setVisibility(View.GONE);
		titleBar.getRightText().setVisibility(View.GONE);
		getTitleBar().getTitleText().setVisibility(View.GONE);
		getTitleBar().getSearchLayout().setVisibility(View.VISIBLE);
		
		if(StringUtils.isNotEmpty(searchKey)){
			getTitleBar().getmSearchEditText().setText(searchKey);
			// Puts the cursor after the prefilled key so typing continues at the end.
			getTitleBar().getmSearchEditText().setSelection(searchKey.length());
		}
		
		getTitleBar().getmSearchEditText().requestFocus();
		getTitleBar().getmSearchEditText().setCursorVisible(true);
		
	}
	
	@Override
	protected void initListView() {
		super.initListView();
		
		switch (searchType) {
		case 1:
			// All-class results arrive as one complete list, so load-more is turned off.
			setLoadMoreable(false);
			classGroupList = new ArrayList<ClassGroupInfo>();
			adapter = new GroupSearchAdapter(classGroupList, this);
			
			((GroupSearchAdapter)adapter).setOnClickSeeMoreListener(new GroupSearchAdapter.OnClickSeeMoreListener() {
				
				@Override
				public void onClickSeeMore(String classId, String className) {
					// Re-reads the box so the one-class search uses the text as edited now, not
					// the key this screen was opened with.
					searchKey = getTitleBar().getmSearchEditText().getText().toString().trim();
					// The class id comes in as a string and is parsed here, so a non-numeric value
					// throws NumberFormatException.
					startActivity(buildSearchGroupIntent(GroupSearchActivity.this, 2, Integer.parseInt(classId), className, searchKey));
				}
			});
			
			listView.setAdapter(adapter);
			break;
		case 2:
			groupList = new ArrayList<GroupInfo>();
			adapter = new GroupsListAdapter(groupList, this);
			listView.setAdapter(adapter);
			
			// With a prefilled key the first page is fetched right away. With an empty key the
			// user must search by hand.
			if(StringUtils.isNotEmpty(searchKey)){
				loadingLayout.onLoading();
				
				DisplayUtils.hideKeyboard(this);
				getData();
			}
			
			// The header is added with no data object, so a tap on it gives null from
			// getItemAtPosition, and the null check below ignores it.
			addOneClassHeadView();
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					GroupInfo group = (GroupInfo) listView.getItemAtPosition(position);
					if(group == null){
						return;
					}
					
					// Groups the user already belongs to open the group chat (chat type 2). Other
					// groups open the group info screen, flagged as coming from a group list.
					if(group.hasInGroup){
						Intent intent = new Intent(GroupSearchActivity.this,ChatActivity.class);
						intent.putExtra(ChatFragment.chatTypeKey, 2);
						intent.putExtra("group_info", group);
						startActivity(intent);
						
					}else{
						Intent intent = new Intent(GroupSearchActivity.this,GroupInfoActivity.class);
						intent.putExtra("group_info", group);
						intent.putExtra("from_group_list", true);
						startActivity(intent);
					}
					
				}
				
			});
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void getData() {
		super.getData();
		
		searchKey = getTitleBar().getmSearchEditText().getText().toString().trim();
		
		// A blank or whitespace-only key makes no request, and the refresh spinner and isLoading
		// are reset so the list doesn't stay stuck loading.
		if(!StringUtils.isNotEmpty(searchKey)){
			ToastUtil.showToast(this, getString(R.string.wl_please_enter_valid_key));
			listView.onRefreshComplete();
			isLoading = false;
			return;
		}
		
		switch (searchType) {
		case 1:
			searchGroupAllClass(searchKey);
			break;
			
		case 2:
			searchGroupOneClass(searchKey);
			break;

		default:
			break;
		}
	}
	
	/**
	 * The manager reports through a shared callback. Only onAllClassSuccess and onFail matter for
	 * this mode.
	 */
	private void searchGroupAllClass(String searchKey){
		GroupInfoManager.getInstance().searchGroupOnAllClassByKey(this, searchKey, new GroupInfoManager.OnGetGroupListCallback() {
			
			@Override
			public void onStart() {
				isLoading = true;
			}
			
			@Override
			public void onOneClassSuccess(List<GroupInfo> result) {
			}
			
			@Override
			public void onAllClassSuccess(List<ClassGroupInfo> result) {
				listView.onRefreshComplete();
				isLoading = false;
				
				// Each all-class search replaces the whole list, since results are not paged.
				classGroupList.clear();
				classGroupList.addAll(result);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFail(String msg) {
				listView.onRefreshComplete();
				isLoading = false;
				ToastUtil.showToast(GroupSearchActivity.this, msg);
			}
		});
		
	}
	
	private void searchGroupOneClass(String searchKey){
		// Sends the current pageIndex and classId, so the same method serves both refresh and
		// load-more.
		GroupInfoManager.getInstance().searchGroupOnOneClassByKey(this, searchKey, pageIndex, classId, new GroupInfoManager.OnGetGroupListCallback() {
			
			@Override
			public void onStart() {
				isLoading = true;
			}
			
			@Override
			public void onOneClassSuccess(List<GroupInfo> result) {
				loadingLayout.onHide();
				listView.onRefreshComplete();
				isLoading = false;
				
				// Page 0 is a new search and drops old results. Later pages append.
				if(pageIndex == 0){
					groupList.clear();
				}
				
				// Fewer than 20 rows marks the last page; for example, 13 results stop further
				// loading. Exactly 20 leaves paging on, so the next request may come back empty.
				if(result.size() < 20){
					noMoreData = true;
					((GroupsListAdapter)adapter).onNomoreData();
				}
				
				groupList.addAll(result);
				adapter.notifyDataSetChanged();
				
			}
			
			@Override
			public void onAllClassSuccess(List<ClassGroupInfo> result) {
			}
			
			@Override
			public void onFail(String msg) {
				loadingLayout.onHide();
				// Only a first-page load needs the pull-to-refresh indicator closed.
				if(pageIndex == 0){
					listView.onRefreshComplete();
				}
				isLoading = false;
				ToastUtil.showToast(GroupSearchActivity.this, msg);
			}
		});
	}

	private void addOneClassHeadView(){
		View groupSearchHeadView = LayoutInflater.from(this).inflate(R.layout.layout_group_search_head, null);
		((TextView)groupSearchHeadView.findViewById(R.id.lgsh_class_name)).setText(className);
		listView.addHeaderView(groupSearchHeadView);
	}
}
