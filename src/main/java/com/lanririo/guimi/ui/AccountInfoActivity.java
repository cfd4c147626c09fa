/*
 * Lists the user's exchange accounts fetched through GiftProcessor and lets the user add, edit,
 * delete or pick one. It runs in two modes, chosen by the "isExchangeInviteReward" extra. In
 * normal mode it reads "money" and "order" from the intent; in invite-reward mode it reads
 * "inviteRewardValue" instead, and whichever values were read are forwarded to
 * AccountInfoEditActivity and ExchangeOrderActivity. Each network call gets its own inner handler
 * that updates loadingLayout, accountList and the adapter. Deleting an account reloads the list,
 * and picking one updates it on the server and then opens ExchangeOrderActivity with that account.
 */
package com.lanririo.guimi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.adapter.AccountInfoAdapter;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.ExchangeAccountInfo;
import com.lanririo.guimi.vo.ExchangeOrder;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountInfoActivity extends BaseListActivity implements View.OnClickListener{
    /**
     * Static reference to the most recently created instance, set in onCreate and not cleared
     * anywhere in this class.
     */
    public static Activity activeInstance;
    private Button addButton;
    private ListView infoList;
    private AccountInfoAdapter adapter;
    private List<ExchangeAccountInfo> accountList = new ArrayList<ExchangeAccountInfo>();
    private GiftProcessor giftProcessor;
    /**
     * pageIndex is never changed in this class, so every load is page 0. The list is cleared and
     * refilled each time, and with pageSize 100 the end-of-data check compares all_count against
     * 100.
     */
    private int pageIndex = 0;
    private int pageSize = 100;
    private int pageStart = 0;
    private LoadingLayout loadingLayout;
    private ExchangeOrder exchangeOrder;
    /**
     * Stays 0.0 in invite-reward mode, because getData is skipped there.
     */
    private double money = 0.00;
    private String inviteRewardValue;
    private boolean isExchangeInviteReward = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        activeInstance =this;
        giftProcessor = new GiftProcessor(this);
        initView();
        initTitleBar();
        // initData sends the account-list request before the mode extras below are read; those
        // fields are only used later, from click and response callbacks.
        initData();
        
        
        isExchangeInviteReward = getIntent().getBooleanExtra("isExchangeInviteReward", false);
        if ( isExchangeInviteReward ){
            inviteRewardValue = getIntent().getStringExtra("inviteRewardValue");
        } else {
            getData();
        }
	}

    private void initView() {
        addButton = (Button) findViewById(R.id.aai_btn_add);
        infoList = (ListView) findViewById(R.id.aai_lv_info);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        loadingLayout.onLoading();

        addButton.setOnClickListener(this);
    }

    /**
     * Requires a Double "money" extra and an ExchangeOrder "order" extra. getExtras returns null
     * when the intent has no extras, and a missing money entry makes the Double unboxing throw
     * NullPointerException.
     */
    private void getData() {
        Intent in = getIntent();
        money = (Double) in.getExtras().getSerializable("money");
        exchangeOrder = (ExchangeOrder) in.getSerializableExtra("order");
    }

    private void initTitleBar() {
		getTitleBar().display(2);
		getTitleBar().getTitleText().setText("账户信息");
		getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
        // Each call sends a fresh list request and builds a new adapter over the same accountList,
        // registering all listeners again; retries and post-delete reloads refresh the screen this
        // way.
        giftProcessor.getExchangeAccountList(new GetExchangeAccountListHandler(this),AccountHandler.getInstance().getAccessToken(),pageIndex,pageSize,pageStart);

        adapter = new AccountInfoAdapter(accountList,this);
        infoList.setAdapter(adapter);

        adapter.setOnAccountInfoEditListener(new AccountInfoAdapter.AccountInfoEdit() {
            @Override
            public void edit(String accountId, String accountName, int id, int isdefault) {
                Intent intent = new Intent(AccountInfoActivity.this,AccountInfoEditActivity.class);
                Bundle bundle = new Bundle();
                // The "from" value separates this edit path from the add button's
                // "addAccountInfo"; the row's account id, name, row id and default flag are sent
                // along with it.
                bundle.putString("from", "addAccountInfoAdapter");

                bundle.putSerializable("order", exchangeOrder);
                bundle.putSerializable("money", money);
                bundle.putSerializable("account_id", accountId);
                bundle.putSerializable("account_name", accountName);
                bundle.putSerializable("id", id);
                bundle.putSerializable("isdefault", isdefault);

                // The mode flags go straight on the intent while the rest goes in the bundle;
                // putExtras merges both into the same extras.
                intent.putExtra("isExchangeInviteReward", isExchangeInviteReward);
                intent.putExtra("inviteRewardValue", inviteRewardValue);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        infoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                final int infoId = accountList.get(position).id;
                String account_id = accountList.get(position).accountId;
                String account_name = accountList.get(position).accountName;

                // Tapping a row resends that row's id, account id and name with 1 as the last
                // argument, and UpdateExchangeAccountHandler then moves on to the order screen
                // with this account.
                giftProcessor.updateExchangeAccount(new UpdateExchangeAccountHandler(AccountInfoActivity.this),AccountHandler.getInstance().getAccessToken(),infoId+"",account_id,account_name,1);
            }
        });

        infoList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                final int infoId = accountList.get(position).id;
                OkCancelDialog okCancelDialog = new OkCancelDialog(AccountInfoActivity.this);


                // The dialog only asks for confirmation; the delete request is sent from this
                // callback, and DelExchangeAccountHandler reloads the list on success.
                okCancelDialog.setPositiveButton("删除当前账户",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                giftProcessor.deleteExchangeAccount(new DelExchangeAccountHandler(AccountInfoActivity.this),AccountHandler.getInstance().getAccessToken(),infoId+"");
                                dialog.dismiss();
                            }
                        });
                okCancelDialog.setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                // Anchors the dialog to the bottom of the screen and applies the app's dialog
                // animation style.
                Window window =okCancelDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.DialogAnimationStyle);
                okCancelDialog.show();

                // Returning true consumes the long press, so the row's click listener does not
                // also fire.
                return true;
            }
        });
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aai_btn_add:
			Intent intent = new Intent(this,AccountInfoEditActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("from", "addAccountInfo");
            bundle.putSerializable("order", exchangeOrder);
            bundle.putSerializable("money", money);

            intent.putExtra("isExchangeInviteReward", isExchangeInviteReward);
            intent.putExtra("inviteRewardValue", inviteRewardValue);

            intent.putExtras(bundle);
			startActivity(intent);
			break;

		default:
			break;
		}
	}




	/**
	 * Handles the account-list response: it shows loading on start, hides it on success, and on
	 * failure shows the error view with a retry.
	 */
	class GetExchangeAccountListHandler extends NativeJsonHttpResponseHandler {
		public GetExchangeAccountListHandler(Context context) {
			super(context);
		}

		@Override
		public void onStart() {
			super.onStart();
			loadingLayout.onLoading();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);
			loadingLayout.onHide();

			try {
				int ret = response.getInt("ret");

				if (ret == 0) {
					JSONObject result = response.getJSONObject("result");
					// Always true in this class, so any previous rows are dropped before the new
					// result is added.
					if (pageIndex == 0) {
						accountList.clear();

					}

					accountList.addAll(ExchangeAccountInfo.fromJsonArray(result.optJSONArray("accountlist")));
                    // An empty list after the merge means the server returned no accounts, so the
                    // user is prompted to add one.
                    if(accountList.size() == 0) {
                        ToastUtil.showToast(AccountInfoActivity.this, "没有账户,请添加");
                    }

					// Example: all_count 37 with pageIndex 0 gives 37 <= 100, so the adapter is
					// told there is no more data and allLoaded is set.
					if (result.getInt("all_count") <= (pageIndex + 1) * pageSize) {
						adapter.onNomoreData();
						allLoaded = true;
					}
					adapter.notifyDataSetChanged();
				} else {
					// A non-zero ret carries a server error, whose message is shown as a throttled
					// toast.
					String msg = ErrorProcessor.getErrorMessage(AccountInfoActivity.this, response);
					ToastUtil.showThrottledToast(AccountInfoActivity.this, msg, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			String msg = ErrorProcessor.getErrorMessage(AccountInfoActivity.this, statusCode, throwable, errorResponse);
			doError(msg);
		}
	}


	/**
	 * Shows loading when the delete starts; on success, the reload through initData takes over the
	 * loading view.
	 */
	class DelExchangeAccountHandler extends NativeJsonHttpResponseHandler {
		public DelExchangeAccountHandler(Context context) {
			super(context);
		}

		@Override
		public void onStart() {
			super.onStart();
			loadingLayout.onLoading();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			super.onSuccess(statusCode, headers, response);

			try {

				int ret = response.getInt("ret");

				if (ret == 0) {
                    JSONObject result = response.getJSONObject("result");
                    // Reloads the whole list from the server instead of removing the row locally.
                    initData();
				} else {
					String msg = ErrorProcessor.getErrorMessage(AccountInfoActivity.this, response);
					ToastUtil.showThrottledToast(AccountInfoActivity.this, msg, 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
			String msg = ErrorProcessor.getErrorMessage(AccountInfoActivity.this, statusCode, throwable, errorResponse);
			doError(msg);
		}
	}


    /**
     * Has no onStart override, so the loading view is left unchanged while this request runs.
     */
    class UpdateExchangeAccountHandler extends NativeJsonHttpResponseHandler {
        public UpdateExchangeAccountHandler(Context context) {
            super(context);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              JSONObject response) {
            super.onSuccess(statusCode, headers, response);

            try {

                int ret = response.getInt("ret");

                if (ret == 0) {
                    // The updated account comes back as the first element of a "result" array, and
                    // its account_id and account_name are what gets passed on.
                    JSONObject result = response.getJSONArray("result").getJSONObject(0);
                    Intent intent = new Intent(AccountInfoActivity.this, ExchangeOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // Normal mode forwards the order and amount in the bundle; invite-reward mode
                    // puts the reward flag and value on the intent instead.
                    if ( !isExchangeInviteReward ){
                        bundle.putString("from", "AccountInfoActivity");
                        bundle.putSerializable("order", exchangeOrder);
                        bundle.putSerializable("money", money);
                    } else {
                        intent.putExtra("isExchangeInviteReward", isExchangeInviteReward);
                        intent.putExtra("inviteRewardValue", inviteRewardValue);
                    }
                    bundle.putSerializable("account_id", result.optString("account_id"));
                    bundle.putSerializable("account_name", result.optString("account_name"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    ExchangeOrderActivity.currentActivity.finish();
                    AccountInfoActivity.this.finish();
                } else {
                    String msg = ErrorProcessor.getErrorMessage(AccountInfoActivity.this, response);
                    ToastUtil.showThrottledToast(AccountInfoActivity.this, msg, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            String msg = ErrorProcessor.getErrorMessage(AccountInfoActivity.this, statusCode, throwable, errorResponse);
            doError(msg);
        }
    }



    /**
     * Default error path, which always offers a retry.
     */
    private void doError(String msg) {
        doError(msg, true);
    }

    private void doError(String msg, boolean isRefresh) {
        // Shows the message with a warning icon; when isRefresh is true, a tap calls initData,
        // which requests the list again and rebuilds the adapter.
        loadingLayout.onShow(msg, R.drawable.ic_warning_gray, isRefresh);
        if (isRefresh) {
            loadingLayout.setOnLoadingClickListener(new LoadingLayout.OnLoadingClickListener() {
                @Override
                public void onLoadingClick() {
                    initData();
                }
            });
        }
    }
}
