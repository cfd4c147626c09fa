/*
 * A screen where the user picks a gender and may enter an invite code, then submits both through
 * the title bar's right button. Clicks on the two gender views write "gender" into a shared params
 * map. Submit adds or removes "invite_code" and sends the map with the access token. On a response
 * with ret 0, the handler refreshes and persists the account, posts a CompleteGenderEvent, and
 * closes the screen once the account reports a chosen gender. Touches outside the invite field
 * hide the keyboard, and the field's cursor is shown only while the keyboard is open.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.AccountDao;
import com.lanririo.guimi.event.CompleteGenderEvent;
import com.lanririo.guimi.processor.impl.ErrorProcessor;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.widget.ObservableRelativeLayout;
import com.lanririo.guimi.ui.widget.XAAProgressDialog;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;

import cz.msebera.android.httpclient.Header;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class GenderChoseActivity extends BaseActionBarActivity implements View.OnClickListener {


    private View maleView;

    private View femaleView;

    private View selectedView;

    EditText inviteCodeEdit;

    /**
     * The map is kept across submits and holds "gender" ("1" for male, "0" for female) and an
     * optional "invite_code"; the TreeMap orders these keys by name.
     */
    TreeMap<String, String> params = new TreeMap<>();

    XAAProgressDialog progressDialog;

    UserProcessor userProcessor;

    /**
     * One handler instance serves every submit. Its onStart and onFinish show and hide the shared
     * progress dialog.
     */
    UpdateUserInfoHandler updateUserInfoHandler;

    ObservableRelativeLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gender_chose);
        initTitleBar();
        rootLayout = (ObservableRelativeLayout) findViewById(R.id.root_layout);
        rootLayout.setOnSizeChangedListener(new ObservableRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged() {
                // The keyboard height is clamped at 0, so any non-positive value hides the cursor
                // and only a positive height shows it.
                int keyBoardHeight = rootLayout.getKeyboardHeight();
                if (keyBoardHeight < 0) {
                    keyBoardHeight = 0;
                }
                if (inviteCodeEdit != null) {
                    if (keyBoardHeight <= 0) {
                        inviteCodeEdit.setCursorVisible(false);
                    } else {
                        inviteCodeEdit.setCursorVisible(true);
                    }
                }
            }
        });
        maleView = findViewById(R.id.male);
        femaleView = findViewById(R.id.female);
        inviteCodeEdit = (EditText) findViewById(R.id.edit);
        progressDialog = new XAAProgressDialog(this);
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);
        userProcessor = new UserProcessor(this);
        updateUserInfoHandler = new UpdateUserInfoHandler();
        // The delayed clearFocus runs 100 ms after creation, after the window has been laid out,
        // so the invite field does not keep initial focus.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                inviteCodeEdit.clearFocus();
            }
        }, 100);
    }


    private void initTitleBar() {
        getTitleBar().display(4);
        getTitleBar().getTitleText().setText(getString(R.string.sex));
        getTitleBar().getRightButton().setVisibility(View.VISIBLE);
        getTitleBar().getRightText().setVisibility(View.VISIBLE);
        getTitleBar().getRightText().setText(R.string.complete);
        getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submission is blocked until a gender has been picked; a previously entered
                // invite code is dropped from params once the field is cleared.
                if (params.containsKey("gender")) {
                    if (StringUtils.isNotEmpty(inviteCodeEdit.getText().toString())) {
                        params.put("invite_code", inviteCodeEdit.getText().toString());
                    } else {
                        params.remove("invite_code");
                    }
                    // The request's callbacks arrive in updateUserInfoHandler; submitting again
                    // reuses the same params map, including the last chosen gender.
                    userProcessor.updateUserInfo(updateUserInfoHandler, AccountHandler.getInstance().getAccessToken(), params);
                } else {
                    Toast.makeText(GenderChoseActivity.this,R.string.please_choose_gender,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN triggers the keyboard check. The event is still dispatched normally
            // afterwards, so tapping another control both hides the keyboard and works.
            if (Tools.isTouchOutsideEditText(inviteCodeEdit, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(inviteCodeEdit.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }


        // Not a down event: let the window consume it, else fall back to onTouchEvent
        return getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        // Only one gender view stays selected. Clicking the current one again keeps it selected
        // and writes the same value.
        if (selectedView != null && selectedView != view) {
            selectedView.setSelected(false);
        }
        view.setSelected(true);
        switch (view.getId()) {
            case R.id.male:
                params.put("gender", "1");
                break;
            case R.id.female:
                params.put("gender", "0");
                break;
        }
        selectedView = view;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The app-exit action is broadcast on the back key's release, and the default key handling
        // still runs after it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendBroadcast(new Intent("com.lanririo.guimi.action.APP_EXIT"));
        }
        return super.onKeyUp(keyCode, event);
    }

    class UpdateUserInfoHandler extends JsonHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            progressDialog.dismiss();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // This skips the error toast once the activity has been destroyed, because the
            // response can arrive after the screen is gone.
            if (GenderChoseActivity.this == null || GenderChoseActivity.this.isDestroyed())
                return;

            String errorMsg = ErrorProcessor.getErrorMessage(GenderChoseActivity.this, statusCode, throwable, errorResponse);
            Toast.makeText(GenderChoseActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            try {
                // A missing "ret" or any non-zero value is treated as an error. In that case
                // onFailure gets a null throwable and the response body, from which ErrorProcessor
                // builds the message.
                if (response.has("ret") && response.getInt("ret") == 0) {
                    AccountDao.fillAccountFromJson(response.getJSONObject("result"), AccountHandler.getInstance().getLoginUser());
                    AccountDao.resetAccount(GenderChoseActivity.this);
                    EventBus.getDefault().post(new CompleteGenderEvent());
                    // The screen closes only if the refreshed account now reports a gender;
                    // otherwise it stays open after the event is posted.
                    if (AccountHandler.getInstance().isGenderChosed()) {
                        finish();
                    }
                } else {
                    onFailure(statusCode, headers, null, response);
                }
            } catch (JSONException e) {
                // A malformed body, such as "ret" being 0 without a "result" object, ends up here
                // and is shown as an error through onFailure.
                onFailure(statusCode, headers, e, response);
            }
        }
    }
}
