/*
 * Shows the people who praised the logged-in user, fetched page by page through
 * UserProcessor.getPraiseList. onRefresh asks for page zero and onLastItemVisible asks for the
 * next page. Both share one UserListHandler, which updates the paging state inherited from
 * BaseListActivity (currentPage, isLoading, allLoaded, totalCount). The handler merges the parsed
 * rows into userItemList, which backs UserAdapter, and switches the loading layout between the
 * list and an empty or error view. Tapping a user row opens UserInfoActivity.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.IUserProcessor;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.vo.UserListItem;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserBePraisedListActivity extends BaseListActivity{
	private List<UserListItem> userItemList = new ArrayList<UserListItem>();
	private UserAdapter userAdapter;
	private IUserProcessor userProcessor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before onRefresh, at the end of onCreate, sends the first
		// request.
		responseHandler = new UserListHandler();
		userProcessor = new UserProcessor(this);
		userAdapter = new UserAdapter(userItemList);
		listView.setAdapter(userAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserListItem item = (UserListItem) listView.getItemAtPosition(position);
				Userinfo userInfo = item == null ? null : item.userInfo;
				// Only rows with dataType "1" that carry a Userinfo open a profile; taps on any
				// other row are ignored.
				if(userInfo != null && item != null && "1".equals(item.dataType)){
					Intent intent = new Intent(UserBePraisedListActivity.this, UserInfoActivity.class);
					String selfNumber = AccountHandler.getInstance().getLoginUser().getAiaiNum();
					// When the tapped row is the logged-in user, UserInfoActivity is started
					// without the user extra.
					if(!selfNumber.equals(userInfo.getAiaiNum())){
						intent.putExtra(UserInfoActivity.extraUserInfo, userInfo);
					}
					startActivity(intent);
				}
			}
			
		});
		initActionBar();
		onRefresh();
	}
	private void initActionBar() {
		getTitleBar().display(2);
		getTitleBar().getLeftButton().setTag(Integer.valueOf(0));
		getTitleBar().getLeftButton().setOnClickListener(
				new ActionBarClickListener());
		
		getTitleBar().getTitleText().setText(getString(R.string.people_who_praise_me));
		getTitleBar().getRightButton().setVisibility(View.GONE);
	}
	
	class ActionBarClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	
	@Override
	public void onLastItemVisible() {
		// isLoading blocks a second request while one is pending, and allLoaded stops paging after
		// the last page; both handler callbacks clear isLoading.
		if(!isLoading && !allLoaded){
			String accessToken = AccountHandler.getInstance().getAccessToken();
			userProcessor.getPraiseList(responseHandler,accessToken, currentPage, true);
			isLoading = true;
		}
	}
	@Override
	public void onRefresh() {
		// Page zero makes the handler clear userItemList when the response arrives, so the list is
		// replaced instead of extended.
		currentPage = 0;
		String accessToken = AccountHandler.getInstance().getAccessToken();
		userProcessor.getPraiseList(responseHandler, accessToken, currentPage, true);
	}
	class UserListHandler extends JsonHttpResponseHandler{

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			try {
				int errNum = response.getInt("ret");
				if(errNum == 0){
					JSONObject resultJSON = response.getJSONObject("result");
					totalCount = resultJSON.optInt("allcount");
					if(totalCount > 0){
						List<UserListItem> fetchedList = UserListItem.parseJsonObjectSpecial(resultJSON.getJSONArray("plikelist"), 4);
						// Pages hold 20 rows. With allcount 45, page 0 gives 20 < 45 and the
						// loading footer shows. Page 1 gives 40 < 45. Page 2 gives 60 >= 45, so
						// the list is marked complete.
						if((currentPage+1) * 20 >= totalCount){
							allLoaded = true;
							userAdapter.onNomoreData(UserBePraisedListActivity.this.getString(R.string.no_more));
						}else{
							allLoaded = false;
							userAdapter.onLoading();
						}
						if(currentPage == 0){
							userItemList.clear();
						}
						for(UserListItem upd : fetchedList){
							// Rows already present (by UserListItem.equals) are skipped, so an
							// overlapping page adds no duplicates, and only dataType "1" rows are
							// kept.
							if(!userItemList.contains(upd) && "1".equals(upd.dataType)){
								userItemList.add(upd);
							}
						}
						userAdapter.notifyDataSetChanged();
						currentPage++;
					}else{
						allLoaded = true;
						userAdapter.onNomoreData(UserBePraisedListActivity.this.getString(R.string.no_more));
						userAdapter.notifyDataSetChanged();
					}
				}
				// Only ret 1 produces a message; any other non-zero code is not reported.
				if(errNum == 1){
					Toast.makeText(UserBePraisedListActivity.this, ErrorProcessor.getErrorMessage(UserBePraisedListActivity.this,response), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even after a caught parse exception, so the empty view and the refresh spinner
			// are always brought up to date.
			if(userAdapter.isEmpty()){
				loadingLayout.onShow(getString(R.string.no_data),R.drawable.ic_coffe);
			}else{
				loadingLayout.onHide();
			}
			listView.onRefreshComplete();
			isLoading = false;
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			String errMsg = ErrorProcessor.getErrorMessage(UserBePraisedListActivity.this,errorResponse);
			listView.onRefreshComplete();
			isLoading = false;
			// With nothing loaded, the error replaces the list in the loading layout; otherwise a
			// toast appears and the loaded rows stay visible.
			if(userAdapter.isEmpty()){
				loadingLayout.onShow(errMsg, R.drawable.ic_coffe, true);
			}else{
				Toast.makeText(UserBePraisedListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
