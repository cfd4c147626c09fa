/*
 * Lets the user enter an exchange account id and the holder's name, either to add a new account or
 * to update an existing one, and sends the result through GiftProcessor. onCreate chooses where
 * the screen's state comes from: an invite-reward flag and value, or the intent extras, which
 * carry the order and amount and, when editing, the existing account's fields used to pre-fill the
 * inputs. The add button checks both inputs and, by mode, sends an add or an update request with
 * the access token. On success the response handlers open ExchangeOrderActivity with the saved
 * account, then finish this screen and the two activities held in static fields; otherwise they
 * show an error toast.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.GiftProcessor;
import com.lanririo.guimi.ui.widget.LoadingLayout;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.net.NativeJsonHttpResponseHandler;
import com.lanririo.guimi.vo.ExchangeAccountInfo;
import com.lanririo.guimi.vo.ExchangeOrder;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountInfoEditActivity extends BaseActionBarActivity implements View.OnClickListener {

    private View contentView;
    private EditText accountIdEdit;
    private EditText accountNameEdit;
    private Button addButton;
    private LoadingLayout loadingLayout;
    private GiftProcessor giftProcessor;
    private int mode;//0是添加，1是修改

    private List<ExchangeAccountInfo> accountInfos = new ArrayList<ExchangeAccountInfo>();
    private InputMethodManager inputMethodManager;
    private String accountId = "";
    private String accountName = "";
    /**
     * Server row id of the account being edited, read only in mode 1 and sent as a string in the
     * update request.
     */
    private int accountRowId;
    private int isDefault;
    /**
     * Amount from the intent extras, handed back unchanged to ExchangeOrderActivity after a
     * successful save.
     */
    private double money = 0.00;
    private ExchangeOrder exchangeOrder;
    /**
     * Set only when the screen opens for an invite reward; it is then forwarded to
     * ExchangeOrderActivity in place of the order and the amount.
     */
    private String inviteRewardValue;
    private boolean isInviteReward = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info_edit);
        giftProcessor = new GiftProcessor(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initView must run before getDataFromIntent, because initData writes into the edit texts
        // that initView looks up.
        initView();
        initTitleBar();
        // On the invite-reward path getDataFromIntent is skipped, so mode keeps its default 0, the
        // request is always an add, and the inputs start empty.
        isInviteReward = getIntent().getBooleanExtra("isExchangeInviteReward", false);
        if(isInviteReward){
            inviteRewardValue = getIntent().getStringExtra("inviteRewardValue");
        } else {
            getDataFromIntent();
        }

    }

    private void initView() {
        contentView = findViewById(R.id.aaie_view);
        addButton = (Button) findViewById(R.id.aaie_btn_add);
        accountIdEdit = (EditText) findViewById(R.id.aaie_account_id);
        accountNameEdit = (EditText) findViewById(R.id.aaie_account_name);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        addButton.setOnClickListener(this);
        // Any touch on the background hides the keyboard; returning false leaves the event
        // unconsumed, so normal touch handling still runs.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return false;
            }
        });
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

    /**
     * 从Intent中获取数据
     */
    private void getDataFromIntent() {
        Intent intent = getIntent();
        // The intent must carry extras, because getExtras() returns null when it has none. If
        // "from" matches neither value, mode stays 0, the fields keep their "" defaults, and
        // initData still runs.
        String from = intent.getExtras().getString("from");
        // 只能添加
        if ("addAccountInfo".equals(from)) {
            // The amount arrives as a Serializable Double and is unboxed into the primitive field.
            money = (Double) intent.getExtras().getSerializable("money");
            exchangeOrder = (ExchangeOrder) intent.getSerializableExtra("order");
            mode = 0;
        } else if ("addAccountInfoAdapter".equals(from)) {// 修改已有的支付宝信息
            money = (Double) intent.getExtras().getSerializable("money");
            exchangeOrder = (ExchangeOrder) intent.getSerializableExtra("order");
            accountId = intent.getExtras().getString("account_id");
            accountName = intent.getExtras().getString("account_name");
            accountRowId = intent.getExtras().getInt("id");
            isDefault = intent.getExtras().getInt("is_default");
            mode = 1;
        }
        initData();

    }

    private void initData() {
        // In add mode both values are still "", so both inputs start empty.
        accountIdEdit.setText(accountId.trim());
        accountNameEdit.setText(accountName.trim());
        setEditTextCursorLocation(accountIdEdit);
        setEditTextCursorLocation(accountNameEdit);
    }

    /**
     * 设置输入框中的光标始终在末尾
     */
    public void setEditTextCursorLocation(EditText editText) {
        CharSequence text = editText.getText();
        // Selection can only be placed on Spannable text; the cursor goes to index text.length(),
        // the position after the last character.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aaie_btn_add:
                // The raw input text is what gets sent; the trim below is used only for the
                // emptiness check. For example, "  " fails the check, while " a " passes and is
                // sent with its spaces.
                accountId = accountIdEdit.getText().toString();
                accountName = accountNameEdit.getText().toString();
                if(accountId != null && accountName != null && accountId.trim().length() > 0 && accountName.trim().length() > 0){
                    if (mode == 0) {
                        giftProcessor.addExchangeAccount(new AddExchangeAccountHandler(this), AccountHandler.getInstance()
                                .getAccessToken(), accountId, accountName, 1);
                    } else {
                        // The numeric row id becomes a string by concatenation with "", as the
                        // update call expects; for example, 42 becomes "42".
                        giftProcessor.updateExchangeAccount(new UpdateExchangeAccountHandler(this), AccountHandler.getInstance()
                                .getAccessToken(), accountRowId + "", accountId, accountName, 1);
                    }
                }else {
                    Utils.showToastOnUiThread(this, "支付宝账户或真实姓名不能为空");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // The keyboard is treated as open unless the window's soft-input mode equals
        // SOFT_INPUT_STATE_HIDDEN. A focused view is also needed, because its window token is what
        // hideSoftInputFromWindow takes.
        boolean isOpen = getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        // 隐藏软键盘
        if (isOpen && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Handles the add response. The loading layout appears when the request starts and is hidden
     * only on an error result or a failure, because a success leaves the screen.
     */
    class AddExchangeAccountHandler extends NativeJsonHttpResponseHandler {

        public AddExchangeAccountHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            loadingLayout.onLoading();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // A ret of 0 means success, and the saved account is read from the "result"
                // object. getInt throws if "ret" is missing; that exception, like any other in
                // this block, is only printed.
                if (response.getInt("ret") == 0) {
                    JSONObject object = response.optJSONObject("result");
                    Intent intent = new Intent(AccountInfoEditActivity.this, ExchangeOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("account_id", object.optString("account_id"));
                    bundle.putString("account_name", object.optString("account_name"));
                    bundle.putString("from", "AccountInfoEditActivity");
                    // The reward branch sends the flag and value as intent extras, and the order
                    // branch sends the order and amount in the bundle. Both go out with the same
                    // intent.
                    if(!isInviteReward){
                        bundle.putSerializable("order", exchangeOrder);
                        bundle.putSerializable("money", money);
                    } else {
                        intent.putExtra("isExchangeInviteReward", isInviteReward);
                        intent.putExtra("inviteRewardValue", inviteRewardValue);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // This assumes AccountInfoActivity.activeInstance and
                    // ExchangeOrderActivity.currentActivity both refer to live activities. The new
                    // ExchangeOrderActivity started above replaces the one finished here.
                    finish();
                    AccountInfoActivity.activeInstance.finish();
                    ExchangeOrderActivity.currentActivity.finish();
                } else {
                    ToastUtil.showThrottledToast(AccountInfoEditActivity.this,
                            ErrorProcessor.getErrorMessage(AccountInfoEditActivity.this, response),
                            1000);
                    loadingLayout.onHide();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loadingLayout.onHide();
            String errMsg = ErrorProcessor.getErrorMessage(AccountInfoEditActivity.this, statusCode, throwable,
                    errorResponse);
            ToastUtil.showThrottledToast(AccountInfoEditActivity.this, errMsg, 1000);
        }
    }

    /**
     * Handles the update response. It differs from the add handler in reading the result as an
     * array and in always forwarding the order and amount.
     */
    class UpdateExchangeAccountHandler extends NativeJsonHttpResponseHandler {

        public UpdateExchangeAccountHandler(Context context) {
            super(context);
        }

        @Override
        public void onStart() {
            super.onStart();
            loadingLayout.onLoading();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                if (response.getInt("ret") == 0) {
                    // The update response's "result" is an array; only its first parsed entry is
                    // used. An empty array makes get(0) throw, which the catch below prints.
                    JSONArray jsonArray = response.optJSONArray("result");
                    ExchangeAccountInfo accountInfo = ExchangeAccountInfo.fromJsonArray(jsonArray).get(0);
                    Intent intent = new Intent(AccountInfoEditActivity.this, ExchangeOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("account_id", accountInfo.accountId);
                    bundle.putString("account_name", accountInfo.accountName);
                    bundle.putString("from", "AccountInfoEditActivity");
                    bundle.putSerializable("order", exchangeOrder);
                    bundle.putSerializable("money", money);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The same three activities are finished as in the add handler, here in the
                    // opposite order.
                    ExchangeOrderActivity.currentActivity.finish();
                    AccountInfoActivity.activeInstance.finish();
                    finish();
                } else {
                    ToastUtil.showThrottledToast(AccountInfoEditActivity.this,
                            ErrorProcessor.getErrorMessage(AccountInfoEditActivity.this, response),
                            1000);
                    loadingLayout.onHide();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loadingLayout.onHide();
            String errMsg = ErrorProcessor.getErrorMessage(AccountInfoEditActivity.this, statusCode, throwable,
                    errorResponse);
            ToastUtil.showThrottledToast(AccountInfoEditActivity.this, errMsg, 1000);
        }
    }

}
