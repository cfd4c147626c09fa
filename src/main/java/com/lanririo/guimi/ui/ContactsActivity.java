/*
 * Shows a paged list of users picked by guideInfo.mode (0 loads the follow list, 1 the fans list,
 * 2 the block list), and a long press on a row unfollows, blocks or unblocks that user. getData
 * sends the request for the current page through IUserProcessor with the shared followHandler,
 * whose onSuccess merges the result into userItems, sets noMore and advances page. onRefresh
 * resets page to 0, and scrolling to the last row calls getData again while neither loading nor
 * noMore is set. Each long-press action gets its own BottomDialogHandler, which removes its row on
 * success and, in modes 0 and 1, posts a CancelFollowEvent after setting skipRefresh so that this
 * activity's own subscriber skips one reload.
 */
package com.lanririo.guimi.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.lanririo.guimi.task.UserLoader;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.PullToRefreshListView;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.vo.UserListItem;
import com.lanririo.guimi.vo.Userinfo;
import com.lanririo.guimi.vo.gson.ContactGuideInfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsActivity extends BaseActionBarActivity implements
		PullToRefreshListView.OnLastItemVisibleListener,
		PullToRefreshListView.OnRefreshListener {

	/**
	 * Intent extra key that carries the ContactGuideInfo into this screen; initSearchView forwards
	 * it under the same key to ContactSearchActivity.
	 */
	public static String contactsKey ="contacts_key";
	private PullToRefreshListView listView;
	private LoadingLayout loadingLayout;
	private IUserProcessor processor;

	private UserAdapter adapter;
	private FollowResponseHandler followHandler;

	/**
	 * Backing list that the adapter shares. It is changed in place, so the rows update only after
	 * notifyDataSetChanged.
	 */
	private List<UserListItem> userItems;
	/**
	 * Set from the response's "allcount" and compared against page * pageSize to decide when the
	 * last page has arrived.
	 */
	private int totalCount;
	/**
	 * Index of the next page to request. It is 0 before the first response and after onRefresh,
	 * and is incremented after each parsed page.
	 */
	private int page = 0;
	private boolean noMore = false;
	private boolean loading = false;
	protected int pageSize = 20;
	/**
	 * Read from the intent in onCreate. Its mode picks the list, the endpoint and the action, and
	 * its txt becomes the title.
	 */
	ContactGuideInfo guideInfo;
	XAAProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow);
		// Registered here and unregistered in onDestroy, so onDataStatusChange receives
		// CancelFollowEvent only while the activity exists.
		EventBus.getDefault().register(this);
		// Has to run before initTitleBar and initView, because both of them read guideInfo.
		getDataFromIntent();
		initTitleBar();
		initView();
	}
	void  getDataFromIntent(){
		guideInfo = getIntent().getParcelableExtra(contactsKey);
	}
	
	private void initTitleBar() {
		TitleBar titleBar = getTitleBar();
		titleBar.display(5);
		titleBar.getRightIcon().setVisibility(View.GONE);
		titleBar.getRightText().setVisibility(View.GONE);
		titleBar.getTitleText().setText(guideInfo.txt);
		titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		progressDialog = new XAAProgressDialog(this);
		listView = (PullToRefreshListView) findViewById(R.id.scroll);
		loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
		listView.setOnRefreshListener(this);
		listView.setShowPullHead(false);
		userItems = new ArrayList<UserListItem>();
		adapter = new UserAdapter(userItems);
		listView.setAdapter(adapter);
		processor = new UserProcessor(this);
		followHandler = new FollowResponseHandler();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				UserListItem item = (UserListItem) listView.getItemAtPosition(pos);
				if (item != null) {
					Userinfo user = item.userInfo;
					// Only rows whose dataType is "1" open a profile. Other rows ignore the tap.
					if (user != null && item != null && "1".equals(item.dataType)) {
						Intent intent = new Intent(ContactsActivity.this, UserInfoActivity.class);
						// The extra is left out when the row is the logged-in user, so
						// UserInfoActivity opens without a user passed in.
						if (!AccountHandler.getInstance().getLoginUser().getAiaiNum().equals(user.getAiaiNum()))
							intent.putExtra(UserInfoActivity.extraUserInfo, user);
						startActivity(intent);
					}
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				UserListItem item = (UserListItem) listView.getItemAtPosition(position);
				if (item != null && item.userInfo!=null) {
					OkCancelDialog dialog = new OkCancelDialog(ContactsActivity.this);
					// The button label comes from getBottomDialogTips and the action from
					// doBottomClickProcess, and both switch on the same mode, so the label matches
					// the request that is sent.
					dialog.setPositiveButton(getBottomDialogTips(), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									doBottomClickProcess(item,position);
								dialog.dismiss();
								}
							});
					dialog.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					// Puts the dialog at the bottom of the window and gives it the bottom-sheet
					// animation style.
					Window window = dialog.getWindow();
					window.setGravity(Gravity.BOTTOM);
					window.setWindowAnimations(R.style.DialogAnimationStyle);
					dialog.show();
				}
				// Returning true consumes the long press, so the ListView does not also deliver it
				// as an item click.
				return true;
			}
		});
		listView.setOnLastItemVisibleListener(this);
		// The loading overlay covers the list and takes touches until the first response hides it.
		// Tapping it in its error state retries through onRefresh.
		loadingLayout.setInterceptTouchEvent(true);
		loadingLayout.onLoading();
		loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {

			@Override
			public void onLoadingClick() {
				onRefresh();
			}
		});
		// The search header goes in before the first request is made.
		initSearchView();
		getData();
	}
	/**
	 * Each call gets a fresh BottomDialogHandler bound to this item, so a success removes exactly
	 * this row. A mode other than 0, 1 or 2 sends no request.
	 */
	void doBottomClickProcess(UserListItem item,int position){
		switch (guideInfo.mode){
			case 0:{//取消关注
				processor.unfollowUser(new BottomDialogHandler(item,position), AccountHandler.getInstance().getAccessToken(), item.userInfo.getAiaiNum());
				break;
			}
			case 1:{//拉黑。
				processor.blockUser(new BottomDialogHandler(item,position), AccountHandler.getInstance().getAccessToken(), item.userInfo.getAiaiNum());
				break;
			}
			case 2:{//取消拉黑
				processor.unblockUser(new BottomDialogHandler(item,position), AccountHandler.getInstance().getAccessToken(), item.userInfo.getAiaiNum());
				break;
			}
		}
	}
	/**
	 * Gives the label for the positive button. An unknown mode falls back to the mode 0 text.
	 */
	String getBottomDialogTips(){
		String tips;
		switch (guideInfo.mode){
			case 0:{//取消关注
				tips ="取消关注";
				break;
			}
			case 1:{//拉黑。
				tips ="拉黑";
				break;
			}
			case 2:{//取消拉黑
				tips ="取消拉黑";
				break;
			}
			default:
				tips ="取消关注";
				break;
		}
		return tips;
	}
	/**
	 * Requests page `page` of the list for the current mode. The fans list call takes no page
	 * size, and the block list call passes an extra empty string. Any other mode loads the follow
	 * list.
	 */
	void getData(){
		switch (guideInfo.mode){
			case 0:{//取消关注
				processor.getFollowList(followHandler,AccountHandler.getInstance().getAccessToken(), this.page, this.pageSize, true);
				break;
			}
			case 1:{//拉黑。
				processor.getFansList(followHandler, AccountHandler.getInstance().getAccessToken(), this.page, true);
				break;
			}
			case 2:{//取消拉黑
				processor.getBlockList(followHandler, AccountHandler.getInstance().getAccessToken(), this.page, this.pageSize, true, "");
				break;
			}
			default:
				processor.getFollowList(followHandler,AccountHandler.getInstance().getAccessToken(), this.page, this.pageSize, true);
				break;
		}

	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onRefresh() {
		// The current rows stay on screen until the response arrives, because onSuccess clears
		// userItems only when page is 0.
		this.page = 0;
		getData();
	}

	@Override
	public void onLastItemVisible() {
		// loading is true from the handler's onStart to its onFinish, so scrolling to the end
		// while a page is in flight does not start a second request.
		if (!this.noMore && !this.loading) {
			getData();
		}
	}

	/**
	 * A single instance serves every page request. It reads the array whose key matches the mode
	 * and updates the paging state of the outer activity.
	 */
	class FollowResponseHandler extends JsonHttpResponseHandler {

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
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);

			try {
				// A "ret" other than 0 skips parsing, but the overlay is still hidden and the
				// refresh still completes below.
				if (response.getInt("ret") == 0) {
					JSONObject re = response.getJSONObject("result");
					JSONArray array = null;
					switch (guideInfo.mode){
						case 0:{//取消关注
							array = re.getJSONArray("followlist");
							break;
						}
						case 1:{//拉黑。
							array = re.getJSONArray("fanslist");
							break;
						}
						case 2:{//取消拉黑
							array = re.getJSONArray("blocklist");
							break;
						}
					}
					if (array != null) {
						totalCount = re.optInt("allcount");
						// The parse type is 1 for the follow list and 3 for the fans and block
						// lists.
						int type = 1;
						if(guideInfo.mode != 0){
							type = 3;
						}
						List<UserListItem> webItems = UserListItem
								.parseJsonObjectSpecial(array,type);
						// The first page replaces the list outright. Later pages append only items
						// that are not already present (as judged by equals) and whose dataType is
						// "1", so rows that overlap between pages are not duplicated.
						if (page == 0) {
							userItems.clear();
							userItems.addAll(webItems);
						} else {
							for (UserListItem item : webItems) {
								if (!userItems.contains(item)&&"1".equals(item.dataType)) {
									userItems.add(item);
								}
							}
						}
						// Uses page before it is incremented. With pageSize 20 and totalCount 45,
						// page 0 gives 20 and page 1 gives 40, both below 45, and page 2 gives 60,
						// which sets noMore and shows the no-more footer.
						if ((page + 1) * pageSize >= totalCount) {
							noMore = true;
							adapter.onNomoreData(getString(R.string.no_more));
						}else{
							noMore = false;
							adapter.onLoading();
						}
						adapter.notifyDataSetChanged();
						page++;
					}
					// Pull-to-refresh is turned off while the list is empty and back on once it
					// has rows.
					if(userItems==null||userItems.size()==0)
						listView.setRefreshable(false);
					else
						listView.setRefreshable(true );

				}
			} catch (Exception e) {
				// Any JSON error is only logged. The code falls through to hide the overlay, so
				// the screen still leaves its loading state.
				e.printStackTrace();

			}
			// After any success callback, parsed or not, the loading overlay is hidden and the
			// pull-refresh indicator is reset.
			if (adapter.isEmpty()) {
				loadingLayout.onHide();
			} else {
				loadingLayout.onHide();
			}
			listView.onRefreshComplete();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			if (this == null)
				return;
			listView.onRefreshComplete();
			if (this == null)
				return;
			String tips = ErrorProcessor.getErrorMessage(
					ContactsActivity.this, statusCode, throwable, errorResponse);
			// With no rows, the error text is shown in the overlay, and tapping it retries. With
			// rows already shown, the overlay is hidden and the error appears as a toast.
			if (adapter.isEmpty()) {
				loadingLayout.onShow(tips,
						R.drawable.ic_star, true);
			} else {
				loadingLayout.onHide();
				Toast.makeText(ContactsActivity.this,
						tips, Toast.LENGTH_SHORT).show();
			}
		}

	}
	/**
	 * Inflates the search header with no parent and adds it above the list. Tapping it opens
	 * ContactSearchActivity with the same guideInfo, so the search uses the same mode.
	 */
	public void initSearchView() {
		View searchView = LayoutInflater.from(this).inflate(
				R.layout.layout_search_user, null);
		LinearLayout search = (LinearLayout) searchView
				.findViewById(R.id.lsu_search_layout);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactsActivity.this,
						ContactSearchActivity.class);
				intent.putExtra(contactsKey,guideInfo);
				startActivity(intent);

			}
		});
		listView.addHeaderView(searchView);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * BottomDialogHandler sets this just before it posts its own CancelFollowEvent. EventBus calls
	 * a MAIN-mode subscriber directly when the post comes from the main thread, so that self-sent
	 * event consumes the flag without reloading. Events from elsewhere scroll to the top and
	 * reload page 0.
	 */
	boolean skipRefresh = false;//防止重复请求数据
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataStatusChange(CancelFollowEvent event) {
		if (!skipRefresh) {
			listView.setSelection(0);
			onRefresh();
		}else
			skipRefresh = false;
	}

	/**
	 * One handler per long-press action. It keeps the item to remove on success, and the position
	 * is stored as well.
	 */
	class BottomDialogHandler extends JsonHttpResponseHandler {

		UserListItem  item;
		int position;
		BottomDialogHandler(UserListItem  item,int position) {
			this.position =position;
			this.item =item;
		}

		@Override
		public void onStart() {
			super.onStart();
			// The progress dialog stays up from the start of the request until onFinish dismisses
			// it.
			if (progressDialog != null)
				progressDialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			if (progressDialog != null)
				progressDialog.dismiss();
		}

		public void onSuccess(int statusCode, Header[] headers,
							  JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			// If the response is missing, or its "ret" is anything but 0 (an absent key reads as
			// -1), a failure toast is shown and the list is left unchanged.
			if (response == null || response.optInt("ret", -1) != 0) {
				Toast.makeText(ContactsActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// Removes the row by equals and refreshes the adapter before the mode-specific
			// follow-up runs.
			userItems.remove(item);
			adapter.notifyDataSetChanged();
			String tips = "操作成功";
			switch (guideInfo.mode){
				case 0:{//取消关注
					// Must be set before posting, so that onDataStatusChange, which is called
					// during the post, sees it and skips the reload.
					skipRefresh = true;
					EventBus.getDefault().post(
							new CancelFollowEvent(item.userInfo.getAiaiNum(),
									true));
					// The UserLoader cached copy of this user, if any, is marked as not followed
					// so other screens reading the cache agree. Blocking does the same.
					if(UserLoader.getInstance().getUser(item.userInfo.getAiaiNum())!=null)
						UserLoader.getInstance().getUser(item.userInfo.getAiaiNum()).setIsFollow(0);
					tips ="取消关注成功";
					break;
				}
				case 1:{//拉黑。
					skipRefresh = true;
					EventBus.getDefault().post(
							new CancelFollowEvent(item.userInfo.getAiaiNum(),
									true));
					if(UserLoader.getInstance().getUser(item.userInfo.getAiaiNum())!=null)
						UserLoader.getInstance().getUser(item.userInfo.getAiaiNum()).setIsFollow(0);
					tips ="拉黑成功";
					break;
				}
				case 2:{//取消拉黑
					tips ="取消拉黑成功";
					break;
				}
			}
			Toast.makeText(ContactsActivity.this,tips, Toast.LENGTH_SHORT).show();
		}

		/**
		 * A network or HTTP failure shows the message from ErrorProcessor as a toast and leaves
		 * the list as it is.
		 */
		public void onFailure(int statusCode, Header[] headers,
							  Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			String tips = ErrorProcessor.getErrorMessage(
					ContactsActivity.this, statusCode, throwable, errorResponse);
			Toast.makeText(ContactsActivity.this,
					tips, Toast.LENGTH_SHORT).show();
		}

	}
}
