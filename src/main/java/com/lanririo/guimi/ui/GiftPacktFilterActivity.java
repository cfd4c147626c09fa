/*
 * Lets the user pick members of a group from a paged server list, narrow the list with a search
 * box, and return the choice to the caller. onCreate reads the incoming selection and select-all
 * flag, builds the views, then requests page 0. GetDataHandler passes each reply to doOnSuccess,
 * which merges the page into displayedMembers (what the adapter shows) and allMembers (the source
 * for search). The row clicks, the select-all toggle and the confirm button all share
 * selectedMembers, a TreeMap keyed by memberAiaiNum. Confirm returns either the select-all flag or
 * the selected list, while back and the left button go through showTips, which asks whether to
 * save when the selection differs from the one passed in.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GroupsProcessor;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.ObservableRelativeLayout;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.ui.widget.adapter.GiftPacktFilterAdapter;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.GroupMemberInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class GiftPacktFilterActivity extends BaseActionBarActivity implements View.OnClickListener, PullToRefreshListView.OnLastItemVisibleListener, PullToRefreshListView.OnRefreshListener{
	
	/**
	 * These extra keys are read from the incoming intent in getDataFromIntent and reused for the
	 * result intent built in onClick, so the caller reads the result under the same keys it sent.
	 */
	public static String initListDataKey = "init_list_data";
	public static String selectedDataKey = "is_selected_data";
	private CheckBox selectAllCheckBox;
	/**
	 * The adapter receives this same map instance, so selection changes made here show in the rows
	 * after notifyDataSetChanged; keying by memberAiaiNum keeps each member at most once.
	 */
	private TreeMap<String, GroupMemberInfo> selectedMembers;
	private boolean initSelectAll;
	private List<GroupMemberInfo> initMembers;
	protected PullToRefreshListView listView;
	protected JsonHttpResponseHandler dataHandler;
	protected LoadingLayout loadingLayout;
	/**
	 * Holds all_count from the latest successful reply; it is used for the last-page check and to
	 * detect that every member is selected.
	 */
	protected int totalCount;
	protected boolean noMoreData;
	GiftPacktFilterAdapter adapter;
	/**
	 * Zero-based; a reply while this is 0 replaces displayedMembers and allMembers instead of
	 * appending to them.
	 */
	protected int currentPage = 0;
	protected int pageSize = 500; // 默认每页大小
	protected boolean finished = false;
	/**
	 * Set by GetDataHandler.onStart and cleared in onFinish, so onLastItemVisible does not request
	 * another page while one is in flight.
	 */
	protected boolean loading = false;
	/**
	 * The adapter holds this exact list, so it is only ever changed in place with clear and
	 * addAll; assigning a new list to the field would leave the adapter showing the old one.
	 */
	private List<GroupMemberInfo> displayedMembers = new ArrayList<GroupMemberInfo>();
	String groupId;
	private EditText searchEdit;
	private InputMethodManager inputMethodManager;
	private boolean keyboardShown=false;
	private boolean interceptTouch=false;
	private ArrayList<GroupMemberInfo> resultMembers = new ArrayList<GroupMemberInfo>();
	private ObservableRelativeLayout rootLayout;
	private RelativeLayout topLayout;
	private RelativeLayout bottomLayout;
	private LinearLayout selectAllLayout;
	/**
	 * True from the moment a debounced search fires until SearchTask.onPostExecute finishes;
	 * afterTextChanged schedules nothing while it is set.
	 */
	boolean searching = false;

	private List<GroupMemberInfo> matchedMembers = new ArrayList<GroupMemberInfo>();
	private List<GroupMemberInfo> allMembers = new ArrayList<GroupMemberInfo>();

	private GroupsProcessor groupsProcessor;
	private XAAProgressDialog progressDialog;
	private String keyword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_packt_filter);
		// Order matters: initData seeds selectedMembers from initMembers and uses
		// selectAllCheckBox and listView, so the intent must be read and the views found first.
		getDataFromIntent();
		initTitleBar();
		initView();
		initData();
	}

	 void getDataFromIntent() {
		 initMembers = getIntent().getParcelableArrayListExtra(initListDataKey);
		 initSelectAll = getIntent().getBooleanExtra(selectedDataKey, false);
	}

	 void initData() {
		 groupId = getIntent().getStringExtra(GiftPackSendActivity.groupIdExtraKey);
		 groupsProcessor = new GroupsProcessor(this);
		 progressDialog = new XAAProgressDialog(this);
		 keyword = "";
		 selectedMembers = new TreeMap<String, GroupMemberInfo>();
		 // With no list extra the screen starts with nothing selected.
		 if(initMembers != null){
			for (GroupMemberInfo groupMemberInfo : initMembers) {
			    selectedMembers.put(groupMemberInfo.memberAiaiNum, groupMemberInfo);
			}
		 }
		 dataHandler = new GetDataHandler(this);
		 inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		 // The adapter shares displayedMembers and selectedMembers by reference, which is why
		 // later code only calls notifyDataSetChanged after changing them.
		 adapter = new GiftPacktFilterAdapter(displayedMembers,selectedMembers);
		 adapter.selectAll = initSelectAll;
		 selectAllCheckBox.setChecked(initSelectAll);
		 listView.setAdapter(adapter);
		 getData();
	}
	 
	void getData() {
		// The reply arrives asynchronously at dataHandler and is merged according to the
		// currentPage value at that time.
		groupsProcessor.getGroupMemberList(dataHandler, AccountHandler.getInstance().getAccessToken(), groupId, currentPage, pageSize);
	}
	
	 void initView() {
		 topLayout = (RelativeLayout) findViewById(R.id.agpf_top_layout);
		 bottomLayout = (RelativeLayout) findViewById(R.id.agpf_bottom_layout);
		 bottomLayout.setOnClickListener(this);
		 rootLayout = (ObservableRelativeLayout) findViewById(R.id.agpf_root_layout);
		 rootLayout.setOnSizeChangedListener(new ObservableRelativeLayout.OnSizeChangedListener() {
			public void onSizeChanged() {
				int keyboardHeight=rootLayout.getKeyboardHeight();
				// A negative height is treated as zero, i.e. keyboard hidden.
				if (keyboardHeight<0){
					keyboardHeight=0;
				}
				keyboardShown = keyboardHeight > 0;
				// While the keyboard is up, the bottom bar is hidden and the top layout loses its
				// bottom margin; when it closes, a 55dp margin restores room for the bar.
				if (keyboardShown) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
					params.setMargins(0, 0, 0, 0);
					topLayout.setLayoutParams(params);
					bottomLayout.setVisibility(View.GONE);
				}else {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
					params.setMargins(0, 0, 0, Tools.dpToPx(GiftPacktFilterActivity.this, 55.0F));
					topLayout.setLayoutParams(params);
					bottomLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		 searchEdit = (EditText) findViewById(R.id.agpf_search_edit);
		 searchEdit.addTextChangedListener(new SearchEditTextWatcher());
		 
		 selectAllCheckBox = (CheckBox) findViewById(R.id.agpf_all_check_view);
		 // The box only reflects state; toggling happens through the layout and bottom-bar clicks
		 // handled in onClick.
		 selectAllCheckBox.setEnabled(false);
		 
		 selectAllLayout = (LinearLayout) findViewById(R.id.agpf_view_select_all);
		 selectAllLayout.setOnClickListener(this);
		 
		 listView = (PullToRefreshListView) findViewById(R.id.agpf_list_view);
		 loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
		 listView.setOnTouchListener(new View.OnTouchListener() {
				
				public boolean onTouch(View v, MotionEvent event) {
					// While the keyboard is shown, returning true consumes the touch so the list
					// neither scrolls nor selects; lifting the finger hides the keyboard, so later
					// touches pass through.
					interceptTouch = keyboardShown;
					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						hideKeyboard();
					}
					return interceptTouch;
				}
			});
		 loadingLayout.setRefreshable(true);
		 loadingLayout.onLoading();
		 loadingLayout.setInterceptTouchEvent(true);
		 loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
				public void onLoadingClick() {
					onRefresh();
				}
			});
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any manual row toggle drops select-all first, so the selection is then tracked
				// member by member.
				if(adapter.selectAll){
					adapter.selectAll = false;
					selectAllCheckBox.setChecked(false);
				}
				// The adapter index is the list position minus one, e.g. a click at position 1
				// reads item 0.
				GroupMemberInfo groupMemberInfo = (GroupMemberInfo) adapter.getItem(position-1);
				if(selectedMembers.get(groupMemberInfo.memberAiaiNum) != null){
					selectedMembers.remove(groupMemberInfo.memberAiaiNum);
				}else{
					selectedMembers.put(groupMemberInfo.memberAiaiNum, groupMemberInfo);
				}
				adapter.notifyDataSetChanged();
				// Select-all is switched back on only when the selection count reaches the server
				// total, e.g. all_count 3 and the third member picked; the totalCount guard keeps
				// an empty group from matching an empty selection.
				if(totalCount > 0 && (totalCount == selectedMembers.size())){
					selectAllCheckBox.setChecked(true);
					adapter.selectAll = true;
				}
			}
		});
		 listView.setOnLastItemVisibleListener(this);
		 listView.setOnRefreshListener(this);
		
	}
	 
	 void initTitleBar() {
		getTitleBar().display(5);
		getTitleBar().getLeftButton().setOnClickListener(this);
		getTitleBar().getTitleText().setText("选择参与人员");
		getTitleBar().getRightText().setText("确定");
		getTitleBar().getRightButton().setOnClickListener(this);
		
	}
	
	
	
	@Override
	public void onBackPressed() {
		// Back goes through the same unsaved-change check as the left title button.
		showTips();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			showTips();
			break;
		case R.id.right_view:
				Intent intent = new Intent();
				// In select-all mode only the boolean flag is returned, with no member list.
				if(adapter.selectAll){
					intent.putExtra(selectedDataKey, true);
				}else{
					// TreeMap iteration yields the members ordered by memberAiaiNum.
					for (String key : selectedMembers.keySet()) {
					    resultMembers.add(selectedMembers.get(key));
					}
					// An empty selection returns nothing; showTips then shows the
					// select-more-than-one notice and the break keeps the screen open.
					if(resultMembers == null || resultMembers.size() == 0){
						showTips();
						break;
					}
					intent.putParcelableArrayListExtra(initListDataKey, resultMembers);
				}
				setResult(RESULT_OK, intent);
				finish();
			break;
		case R.id.agpf_bottom_layout:
		case R.id.agpf_view_select_all:
		case R.id.agpf_all_check_view:
			// The toggle clears the map either way; turning select-all on fills it from
			// displayedMembers, which holds only the loaded and currently filtered members, not
			// every member on the server.
			if(adapter.selectAll){
				selectAllCheckBox.setChecked(false);
			}else{
				selectAllCheckBox.setChecked(true);
			}
			selectedMembers.clear();
			if(adapter.selectAll){
				adapter.selectAll = false;
			}else{
				adapter.selectAll = true;
				for (GroupMemberInfo groupMemberInfo : displayedMembers) {
					selectedMembers.put(groupMemberInfo.memberAiaiNum, groupMemberInfo);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Clearing the search text also triggers the debounced search, which restores the full
		// list.
		if(searchEdit != null){
			searchEdit.setText("");
		}
		// Resetting to page 0 makes the next reply replace the lists rather than append to them.
		currentPage = 0;
		finished = false;
		loading = false;
		getData();
	}

	@Override
	public void onLastItemVisible() {
		// Advances to the next page only when no request is running.
		if (!loading && !finished) {
			currentPage++;
			getData();
		}
	}
	private boolean hideKeyboard() {
		// Hiding is attempted only when the soft input mode is not the hidden state and some view
		// has focus; it returns whether the hide was requested.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return true;
			}
		}
		return false;
	}
	
	protected void doOnSuccess(int statusCode, Header[] headers,JSONObject response) {
		try {
			// ret 0 is handled as data and ret 1 as a server error message; any other value
			// changes nothing beyond the final overlay and refresh steps.
			int ret = response.getInt("ret");
			if (ret == 0) {
				JSONObject json = response.getJSONObject("result");
				totalCount = json.optInt("all_count");
				if (totalCount > 0) {
					List<GroupMemberInfo> list = GroupMemberInfo.parseList(json.optJSONArray("member_list"),false);
					// Last-page check, e.g. page 0 with pageSize 500 and all_count 320 gives 500
					// >= 320, so no more data; page 1 with all_count 1200 gives 1000 < 1200, so
					// the footer shows loading.
					if ((currentPage + 1) * pageSize >= totalCount) {
						noMoreData = true;
						adapter.onNomoreData(getString(R.string.no_more));
					} else {
						noMoreData = false;
						adapter.onLoading();
					}
					if (currentPage == 0) {
						displayedMembers.clear();
					}
					for (GroupMemberInfo item : list) {
						// contains relies on GroupMemberInfo.equals, so a member that appears
						// again in an overlapping page is not added twice.
						if(!displayedMembers.contains(item)){
							displayedMembers.add(item);
						}
					}
					
					// While select-all is on, the selection is rebuilt from the grown list so
					// newly loaded members are selected as well.
					if(adapter.selectAll){
						selectedMembers.clear();
						for (GroupMemberInfo groupMemberInfo : displayedMembers) {
							selectedMembers.put(groupMemberInfo.memberAiaiNum, groupMemberInfo);
						}
					}
					adapter.notifyDataSetChanged();
					// allMembers is the unfiltered source for searchUser; it is built from the
					// loaded pages, so an active search filter does not narrow it.
					if (currentPage == 0) {
						allMembers.clear();
					}
					for (GroupMemberInfo item : list) {
						if(!allMembers.contains(item)){
							allMembers.add(item);
						}
					}
				}else{
					// An all_count of zero or less on page 0 empties the list and marks the end of
					// data.
					if (currentPage == 0) {
						displayedMembers.clear();
					}
					noMoreData = true;
					adapter.onNomoreData(getString(R.string.no_more));
					adapter.notifyDataSetChanged();
					allMembers.addAll(displayedMembers);
				}
			}
			if (ret == 1) {
				doError(ErrorProcessor.getErrorMessage(this, response),true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			doError(getString(R.string.group_member_error_tip_1),true);
		}
		// The loading overlay is hidden only when rows exist, while the pull-to-refresh state is
		// always ended.
		if (!adapter.isEmpty()) {
			loadingLayout.onHide();
		}
		listView.onRefreshComplete();
	}

	protected void doOnFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
		doError(ErrorProcessor.getErrorMessage(this, statusCode,throwable, errorResponse),true);
	}

	private void doError(String message, boolean refreshable) {
		// The page number is rolled back so the failed page is requested again; at page 0 it stays
		// 0.
		decreaseCurrentPage();
		// With rows on screen, the error is a throttled toast; otherwise the full-screen layout
		// shows it, and a tap retries getData with the current page instead of a full refresh.
		if (displayedMembers.size() > 0) {
			ToastUtil.showThrottledToast(this, message, Toast.LENGTH_SHORT);
		} else {
			loadingLayout.onShow(message, -1, refreshable);
			if (refreshable) {
				loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
					public void onLoadingClick() {
						getData();
					}
				});
			}
		}
	}

	private void decreaseCurrentPage() {
		if (currentPage > 0) {
			currentPage--;
		} else {
			currentPage = 0;
		}
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		// Keeps the soft keyboard from staying open after the screen is left.
		hideKeyboard();
	}

	class SearchEditTextWatcher implements TextWatcher{

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}

		public void afterTextChanged(Editable s) {
			// debounce: start a search 500 ms after typing unless one is already running
			if(!searching){
				// Posting on the decor view runs the search on the UI thread 500 ms later.
				GiftPacktFilterActivity.this.getWindow().getDecorView().postDelayed(new Runnable() {
					@Override
					public void run() {
						searching = true;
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
			// The text is read on the UI thread when the task starts, so the search uses the box
			// contents at that moment; this field hides the activity's own keyword.
			keyword = searchEdit.getText().toString();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// searchUser rewrites displayedMembers, so it runs on the UI thread in onPostExecute.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			searchUser(keyword);
			adapter.notifyDataSetChanged();
			// Clearing the flag lets the next edit schedule a new search.
			searching = false;
		}
		
	}

	class GetDataHandler extends NativeJsonHttpResponseHandler {

		public GetDataHandler(Context context) {
			super(context);
		}

		@Override
		public void onStart() {
			super.onStart();
			loading = true;
		}

		@Override
		public void onFinish() {
			super.onFinish();
			loading = false;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// The overlay is hidden before doOnSuccess, which may show it again through doError.
			loadingLayout.onHide();
			LogUtils.info("BaseActivity", "onSuccess");
			doOnSuccess(statusCode, headers, response);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			loadingLayout.onHide();
			LogUtils.info("BaseActivity", "onFailure");
			doOnFailure(statusCode, headers, throwable, errorResponse);
		}
	}
	
	private void searchUser(String keyword){
		try {
			// A member matches if memberAiaiNum contains the keyword (case-sensitive) or
			// memberName contains it ignoring case, e.g. "an" matches "Anna"; an empty keyword
			// restores all of allMembers.
			if (StringUtils.isNotEmpty(keyword)) {
				matchedMembers.clear();
				for (GroupMemberInfo nearMember : allMembers) {
					if (nearMember.memberAiaiNum.contains(keyword) || nearMember.memberName.toLowerCase().contains(keyword.toLowerCase())) {
						matchedMembers.add(nearMember);
					}
					displayedMembers.clear();
					displayedMembers.addAll(matchedMembers);
				}
			} else {
				displayedMembers.clear();
				displayedMembers.addAll(allMembers);
			}
		} catch (Exception e) {
			displayedMembers.clear();
			displayedMembers.addAll(allMembers);
		}
	}

	private void showNoticeMoreThanOnePersonDialog() {
		final ComDialog dialog = new ComDialog(this, getString(R.string.dialog_tips), getString(R.string.wl_please_select_more_than_one_person), 0, "", "我知道了", false);
		dialog.show();
	}
	
	void showTips() {
		// Decision order: empty selection shows a notice; a changed select-all flag asks to save;
		// no initial list asks; the same size with every initial member still selected closes
		// without a result; anything else asks.
		if(selectedMembers.size() <= 0){
			showNoticeMoreThanOnePersonDialog();
		}else{
			//判断adapter.selectAll(初始和编辑后)
			if (adapter.selectAll!=initSelectAll){
				showDialog();
			}else {
				if (initMembers == null){
					showDialog();
				}else {
					// E.g. initial {A,B} and selected {A,C}: the sizes match but B is missing, so
					// the save dialog appears.
					if (initMembers.size()==selectedMembers.size()){
						boolean sizeChanged=false;
						for (GroupMemberInfo initMember:initMembers){
							GroupMemberInfo selectedMember=selectedMembers.get(initMember.memberAiaiNum);
							if (selectedMember==null){
								sizeChanged=true;
								break;
							}
						}
						if (sizeChanged){
							showDialog();
						} else {
							finish();
						}
					}else {
						showDialog();
					}
				}
			}
		}
	}

	void showDialog() {
		final ComDialog dialog = new ComDialog(GiftPacktFilterActivity.this, getString(R.string.dialog_tips), "是否保存此编辑", 0, "不保存", "保存", true);
		dialog.setOnCommonDialogClickListener(new ComDialog.OnCommonDialogClickListener() {
			@Override
			public void onConfirmClick() {
				// Save runs the confirm handler through the title bar's right button, so the
				// result is built exactly as in onClick, then the screen closes.
				getTitleBar().getRightButton().performClick();
				dialog.dismiss();
				finish();
			}
			@Override
			public void onCancelClick() {
				// Don't save closes the screen without setting a result on this path.
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}
	
	
}
