/*
 * Lists visitors to the signed-in account as a paged, refreshable list built on BaseListActivity.
 * onCreate reads page_type, installs UserListHandler as the shared response handler, binds a
 * UserAdapter over userItems and calls onRefresh for page 0. onLastItemVisible requests the next
 * page while isLoading and allLoaded are both false. The handler appends the parsed items,
 * advances currentPage and sets allLoaded from the server's allcount.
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

/**
 * 谁看过我的 列表页
 * 
 */
public class UserRelateListActivity extends BaseListActivity
{
	
	private IUserProcessor userProcessor;
	private String accessToken;
	
	private List<UserListItem> userItems = new ArrayList<UserListItem>();
	private UserAdapter userAdapter;
	
	/**
	 * Read from the page_type intent extra and defaulting to 1, which is the only value that has a
	 * title, a refresh request and a JSON key.
	 */
	private int pageType = 1;
	
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		accessToken = AccountHandler.getInstance().getAccessToken();
		
		getDataFromIntent();
		
		responseHandler = new UserListHandler();
		userProcessor = new UserProcessor(this);
		userAdapter = new UserAdapter(userItems, 2);
		
		listView.setAdapter(userAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition can return null; only items whose dataType is "1" and that
				// carry a Userinfo open UserInfoActivity.
				UserListItem uinfo = (UserListItem) listView.getItemAtPosition(position);
				if (uinfo == null)
				{
					return;
				}
				Userinfo user = uinfo.userInfo;
				// 跳转到新的内容
				if (user!=null&&uinfo!=null&&"1".equals(uinfo.dataType)) {
					Intent intent = new Intent(UserRelateListActivity.this,
							UserInfoActivity.class);
					intent.putExtra(UserInfoActivity.extraUserInfo, user);
					startActivity(intent);
				}
			}
		});
		
		
		initActionBar();
		onRefresh();
	}
	
	private void getDataFromIntent()
	{
		Intent intent = getIntent();
		pageType = intent.getIntExtra("page_type", 1);
	}
	
	private void initActionBar()
	{
		getTitleBar().display(2);
		
		getTitleBar().getLeftButton().setTag(0);
		getTitleBar().getLeftButton().setOnClickListener(new ActionBarClickListener());

		getTitleBar().getRightButton().setVisibility(View.GONE);
		
		switch (pageType)
		{
		case 1:
			//谁看过我的
			getTitleBar().getTitleText().setText(getString(R.string.user_visitor));
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onLastItemVisible()
	{
		// 判断是否异步加载数据
		if (isLoading == false && !allLoaded)
		{
			// isLoading is raised right after the request so repeated scroll callbacks do not send
			// the same page twice; the handler clears it on both success and failure.
			userProcessor.getVisitorList(responseHandler, accessToken, currentPage, true);
			isLoading = true;
		}
	}
	
	@Override
	public void onRefresh()
	{
		// Resetting to page 0 makes the handler clear userItems before adding the reply.
		currentPage = 0;
		switch (pageType)
		{
		case 1:
			userProcessor.getVisitorList(responseHandler, accessToken, currentPage, true);
			break;
		}
	}
	
	
	/**
	 * Names the array inside the result object that holds the list; only pageType 1 has a key.
	 */
	private String getJsonListKey()
	{
		String jsonKey = "";
		switch (pageType)
		{
		case 1:
			jsonKey = "visited_list";
			break;
		}
		return jsonKey;
	}
	
	class UserListHandler extends JsonHttpResponseHandler
	{
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response)
		{
			super.onSuccess(statusCode, headers, response);
			
			try
			{
				int ret = response.getInt("ret");
				if (ret == 0)
				{
					JSONObject json = response.getJSONObject("result");
					totalCount = json.optInt("allcount");
					if (totalCount > 0) {
						List<UserListItem> temps = UserListItem.parseJsonObjectSpecial(
								json.getJSONArray(getJsonListKey()), 3);
						// Pages are taken as 20 entries. With allcount 45, page 0 gives 20 and
						// page 1 gives 40, both below 45, so loading continues; page 2 gives 60,
						// so allLoaded is set.
						if ((currentPage + 1) * 20 >= totalCount)
						{
							// 没有记录了 正好结束
							allLoaded = true;
							userAdapter.onNomoreData(getString(R.string.no_more));
						}
						else
						{
							// 展示老数据，还有新数据
							allLoaded = false;
							userAdapter.onLoading();
						}
						if (currentPage == 0)
						{
							userItems.clear();
						}
						for (UserListItem val : temps)
						{
							// Skips entries already in the list, as judged by UserListItem
							// equality, and any whose dataType is not "1", so a page can add fewer
							// items than it returned.
							if (!userItems.contains(val)&&"1".equals(val.dataType))
							{
								userItems.add(val);
							}
						}
						userAdapter.notifyDataSetChanged();
						// currentPage advances only after a reply with a positive allcount, so the
						// next onLastItemVisible asks for the following page.
						currentPage++;
					} else {
						allLoaded = true;
						userAdapter.onNomoreData(getString(R.string.no_more));
						userAdapter.notifyDataSetChanged();
					}
				}
				// ret 1 shows the server's error message; other non-zero values show nothing.
				if (ret == 1)
				{
					Toast.makeText(UserRelateListActivity.this,
							ErrorProcessor.getErrorMessage(UserRelateListActivity.this, response),
							Toast.LENGTH_SHORT).show();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Placed after the try so the empty-state view and the loading flags are updated even
			// when parsing throws.
			if (userAdapter.isEmpty())
			{
				loadingLayout.onShow(getString(R.string.no_data), R.drawable.ic_coffe);
			}
			else
			{
				loadingLayout.onHide();
			}
			
			listView.onRefreshComplete();
			isLoading = false;
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				JSONObject errorResponse)
		{
			super.onFailure(statusCode, headers, throwable, errorResponse);
			String errorMessage = ErrorProcessor.getErrorMessage(UserRelateListActivity.this,
					errorResponse);
			listView.onRefreshComplete();
			isLoading = false;
			// With nothing listed, the error message fills the loading layout; otherwise a toast
			// shows it and the loaded items stay visible.
			if (userAdapter.isEmpty())
			{
				loadingLayout.onShow(errorMessage, R.drawable.ic_coffe, true);
			}
			else
			{
				Toast.makeText(UserRelateListActivity.this, errorMessage, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	

	class ActionBarClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			UserRelateListActivity.this.finish();
		}
	};
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
	}
	
}
