/*
 * Shows a grid of gifts fetched from the server for the signed-in account, in one of two modes
 * read from the launching intent. onCreate binds the grid and the exchange button. initData then
 * reads the token, the mode and an optional Userinfo, initTitleBar sets up the title bar for the
 * mode, and getGiftData sends the request. GetGiftHandler parses the reply into the shared gifts
 * list, and setGift hands that list to a fresh GridViewAdapter, which sizes each GiftView from the
 * screen width.
 */
package com.lanririo.guimi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.ui.widget.GiftView;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.Gift;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGiftListActivity extends BaseActionBarActivity
{
	/**
	 * Intent extra key under which initData reads a Userinfo Parcelable; the aiaiNumber sent in
	 * mode 1 is taken from that object.
	 */
	public static String aiaiNumberKey = "aiai_number";
	
	private int currentMode = 0;//自己的和别人的
	private Context context;
	private String accessToken;
	private String aiaiNumber = "";
	private GridView giftGridView;
	private Button exchangeButton;
	
	private InputMethodManager inputMethodManager;
	/**
	 * Replaced wholesale by GetGiftHandler on each successful reply, then wrapped by a new adapter
	 * in setGift; the adapter keeps its own reference to the list it was given.
	 */
	private  List<Gift> gifts = new ArrayList<Gift>();
	private GiftProcessor giftProcessor;
	private Userinfo userInfo;
	
	
	public void setCurrentMode(int currentMode)
	{
		this.currentMode = currentMode;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_gift_list);
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		giftGridView = (GridView)this.findViewById(R.id.au_gd_gift_list);
		exchangeButton = (Button)this.findViewById(R.id.au_btn_exchange);
		
		// initData must follow the findViewById calls because it attaches the exchange listener.
		// It must also come before initTitleBar and getGiftData, which read the currentMode,
		// accessToken, aiaiNumber and giftProcessor set there.
		initData();
		initTitleBar();
		getGiftData();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		hideKeyboard();
	}
	
	/**
	 * Hides the soft keyboard on resume unless the window already asks for a hidden keyboard; with
	 * no focused view there is no window token to pass, so nothing is done.
	 */
	private void hideKeyboard()
	{
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null)
		{
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	public void initData()
	{
		context = this;
		giftProcessor = new GiftProcessor(context);
		accessToken = AccountHandler.getInstance().getAccessToken();
		// Defaults to 0 when the launching intent carries no currentMode extra, which selects the
		// token-only request in getGiftData.
		currentMode = getIntent().getIntExtra("currentMode", 0);
		setCurrentMode(currentMode);
		
		userInfo = getIntent().getParcelableExtra(aiaiNumberKey);
		// Without the Userinfo extra, aiaiNumber keeps its initial value, and mode 1 still sends
		// it.
		if (userInfo!=null) 
		{
			aiaiNumber = userInfo.getAiaiNum();
		}
		
		exchangeButton.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(UserGiftListActivity.this,ExchangeActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Any mode other than 0 or 1 matches no case, so no request is made and the grid stays empty.
	 */
	private void getGiftData()
	{
		switch (currentMode)
		{
			// 判断是自己的还是别人的，如果是自己的的话调用显示自己礼物的方法，否则调用别人的礼物列表
			case 0:
				giftProcessor.getOwnGiftList(new GetGiftHandler(context), accessToken);
				break;
			case 1:
				giftProcessor.getMyGiftList(new GetGiftHandler(context), accessToken, aiaiNumber);
				break;
		}
	}
	
	private void doWhenGetGiftDataFail()
	{
		
	}
	
	/**
	 * A new adapter is built from the current gifts list on every call rather than notifying an
	 * existing one.
	 */
	private void setGift()
	{
		giftGridView.setAdapter(new GridViewAdapter(gifts));
	}
	
	/**
	 * 初始化titlebar
	 */
	private void initTitleBar()
	{
		// Mode 0 keeps both title buttons, tagged 0 and 1 so TitleBarClickListener can tell them
		// apart; mode 1 wires only the left one and hides the right button and the exchange
		// button.
		if (currentMode == 0)
		{
			getTitleBar().display(8);
			getTitleBar().getLeftButton().setTag(0);
			getTitleBar().getLeftButton().setOnClickListener(new TitleBarClickListener());
			getTitleBar().getRightButton().setTag(1);
			getTitleBar().getRightButton().setOnClickListener(new TitleBarClickListener());
			getTitleBar().getTitleText().setText(getString(R.string.gift_list));
		}
		else if (currentMode == 1)
		{
			getTitleBar().display(2);
			getTitleBar().getLeftButton().setTag(0);
			getTitleBar().getLeftButton().setOnClickListener(new TitleBarClickListener());
			getTitleBar().getTitleText().setText(getString(R.string.gift_list));
			getTitleBar().getRightButton().setVisibility(View.GONE);
			exchangeButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 标题的点击事件
	 */
	class TitleBarClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Relies on each button given this listener having an Integer tag from initTitleBar;
			// tag 0 closes the screen and tag 1 opens GiftRecordActivity.
			switch ((Integer) v.getTag())
			{
				case 0:
				{
					// Gives the left text its pressed colour before the activity closes.
					getTitleBar().getLeftText().setTextColor(
							getResources().getColor(R.color.titlebar_clicked_white));
					UserGiftListActivity.this.finish();
					break;
				}
				case 1:
				{
					Intent intent = new Intent(context, GiftRecordActivity.class);
					UserGiftListActivity.this.startActivity(intent);
					break;
				}
			}
		}
	}
	
	/**
	 * 获得全部礼物的GridView的适配器
	 */
	private class GridViewAdapter extends BaseAdapter
	{
		
		private List<Gift> gifts;
		public GridViewAdapter(List<Gift> gifts)
		{
			this.gifts = gifts;
		}
		
		@Override
		public int getCount()
		{
			return gifts.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return gifts.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			HoldeView holder;
			// A recycled row already carries its HoldeView in its tag, so inflation and view
			// lookup happen only for new rows.
			if (convertView == null)
			{
				holder = new HoldeView();
				convertView = LayoutInflater.from(UserGiftListActivity.this.context)
						.inflate(R.layout.adapter_user_gift_list, parent, false);
				holder.giftView = (GiftView)convertView.findViewById(R.id.ugl_giftview);
				convertView.setTag(holder);
			}
			else
			{
				holder = (HoldeView)convertView.getTag();
			}
			int screenWidth = Tools.getScreenSize(UserGiftListActivity.this).x;
			// Splits the screen width into seventeenths, three for each item and one for the gap.
			// For a 1080-pixel screen, itemWidth is 3240 / 17 = 190 and paddingWidth is 63, giving
			// 31-pixel side margins and a 63-pixel top padding and vertical spacing.
			int itemWidth = (screenWidth) * 3 / 17;
			int paddingWidth = (screenWidth) / 17;
			// These grid-level settings are reapplied on every getView call with the same values;
			// the cast requires the grid's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)giftGridView.getLayoutParams();
			params.setMargins(paddingWidth / 2, 0, paddingWidth / 2, 0);
			giftGridView.setPadding(0, paddingWidth, 0, 0);
			giftGridView.setVerticalSpacing(paddingWidth);
			
			holder.giftView.setData(gifts.get(position),itemWidth);
			return convertView;
		}
	}
	
	static class HoldeView
	{
		GiftView giftView;
	}
	
	class GetGiftHandler extends NativeJsonHttpResponseHandler
	{
		
		public GetGiftHandler(Context context)
		{
			super(context);
		}
		
		@Override
		public void onStart()
		{
			super.onStart();
		}
		
		@Override
		public void onFinish()
		{
			super.onFinish();
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject)
		{
			super.onSuccess(statusCode, headers, jsonObject);
			try
			{
				// getInt throws JSONException when ret is missing, and that exception lands in the
				// catch below.
				if (jsonObject.getInt("ret") == 0)
				{
					Gift giftBean = new Gift();
					JSONObject jObject = jsonObject.optJSONObject("result");
					// The parsed list replaces gifts; an empty list skips setGift, so the grid
					// keeps whatever it showed before.
					gifts = giftBean.parseJsonArray(jObject.optJSONArray("gift_list"),
							2);
					if (gifts.size() == 0)
					{
						doWhenGetGiftDataFail();
					}
					else
					{
						setGift();
					}
				}
				else
				{
					// A non-zero ret shows errormsg as a toast on the UI thread only when the
					// reply carries one; otherwise nothing is shown.
					if (jsonObject.has("errormsg"))
					{
						String errorMsg = jsonObject.getString("errormsg");
						Utils.showToastOnUiThread((Activity)UserGiftListActivity.this.context, errorMsg);
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				doWhenGetGiftDataFail();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				JSONObject errorResponse)
		{
			super.onFailure(statusCode, headers, throwable, errorResponse);
			// Transport or HTTP failures only report the status code, and the grid is left
			// unchanged.
			Toast.makeText(UserGiftListActivity.this.context, "statusCode:" + statusCode,
					Toast.LENGTH_SHORT).show();
		};
		
	}
	
}
