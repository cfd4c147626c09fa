/*
 * Looks up a single user on the server by the text from the "SearchName" extra, or by text typed
 * into the search box and submitted with the keyboard's search action. SearchResponseHandler shows
 * a loading view while a request runs. It then passes ret and a filled Userinfo to searchResult,
 * which shows either the found-user card or an alert panel. fillData and setDeviceState draw the
 * card: name, signature, avatar, status icon, relative last-update time and tags. A press outside
 * the search box closes the keyboard.
 */
package com.lanririo.guimi.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.sm.widget.SmPersonTagView;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.DateUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.Date;

import org.json.JSONObject;

/**
 * 搜索好友
 */

public class SearchNetworkActivity extends BaseActionBarActivity {

    /**
     * Shown from the handler's onStart until its onFinish for each request.
     */
    private RelativeLayout loadingLayout;
    /**
     * A panel inside the layout, not a separate dialog window; the OK button hides it.
     */
    private RelativeLayout alertDialog;
    private ImageView dialogIcon;
    private TextView dialogTitle;
    private TextView dialogContent;
    private Button okButton;
    private Button cancelButton;
    private View dividerLine;
    private RelativeLayout userLayout;
    private TextView nameText;
    private XAADraweeView avatarView;
    private XAADraweeView vipView;
    private ImageView statusView;
    private TextView timeText;
    private TextView signatureText;
    private String accessToken;
    private String searchKeyword;
    private String searchName;
    private LinearLayout titleLayout;
    private TextView titleText;

    private SmPersonTagView tagView;

    /**
     * Set by every searchResult call. The card's click listener reads it at click time, so it
     * opens whichever user was found most recently.
     */
    private Userinfo foundUser;
    protected int pageSize = 500;

    /**
     * Views are looked up before getSearchUser because the handler's callbacks write to them.
     * initDate then places the extra's text in the search box.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_search);
        titleLayout = (LinearLayout) findViewById(R.id.title_contacts);
        titleText = (TextView) titleLayout.findViewById(R.id.title);
        // Heading above the result card, shown only once a user is found.
        titleText.setText("\u5168\u7f51\u641c\u7d22");
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading_tip);
        alertDialog = (RelativeLayout) findViewById(R.id.dialog_action_alert);
        dialogIcon = (ImageView) alertDialog.findViewById(R.id.dialog_icon);
        dialogTitle = (TextView) alertDialog.findViewById(R.id.dialog_txt_title);
        dialogContent = (TextView) alertDialog.findViewById(R.id.dialog_txt_content);
        okButton = (Button) alertDialog.findViewById(R.id.dialog_btn_ok);
        cancelButton = (Button) alertDialog.findViewById(R.id.dialog_btn_cancel);
        dividerLine = alertDialog.findViewById(R.id.dialog_view_line_v);
        userLayout = (RelativeLayout) findViewById(R.id.layout_user_has_find);
        nameText = (TextView) userLayout.findViewById(R.id.name);
        statusView = (ImageView) userLayout.findViewById(R.id.status);
        avatarView = (XAADraweeView) userLayout.findViewById(R.id.avatar);
        vipView = (XAADraweeView) userLayout.findViewById(R.id.liu_img_vip);
        timeText = (TextView) userLayout.findViewById(R.id.timestamp);
        signatureText = (TextView) userLayout.findViewById(R.id.signature);

        tagView = (SmPersonTagView) userLayout.findViewById(R.id.tag_layout);

        getSearchUser();
        initTitleBar();
        initView();
        initDate();
    }

    /**
     * Requires the intent to carry extras. It shows a toast for an empty value or for the
     * signed-in user's own number. It then requests user info for that value with the current
     * access token.
     */
    private void getSearchUser() {
        String userTx = getIntent().getExtras().getString("SearchName");
        if (TextUtils.isEmpty(userTx)) {
            Utils.showToastOnUiThread(this, getString(R.string.input_aiai_number));
        } else if (userTx.equals(AccountHandler.getInstance().getLoginUser()
                .getAiaiNum())) {
            Utils.showToastOnUiThread(this, getString(R.string.cant_input_self_aiai_number));
        }

        UserProcessor userProcessor = new UserProcessor(SearchNetworkActivity.this);
        userProcessor.getUserInfo(new SearchResponseHandler(), AccountHandler
                .getInstance().getAccessToken(), userTx);


    }

    /**
     * ret 0 shows and fills the card. ret 2 shows the connection-error panel; the handler passes 2
     * from onFailure and from any exception while handling a response. Any other value shows the
     * user-not-found panel with only the OK button and no divider.
     */
    private void searchResult(int ret, Userinfo userinfo) {
        foundUser = userinfo;
        if (ret == 0) {
            alertDialog.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
            // The listener is set again on each success but reads foundUser only when tapped.
            userLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchNetworkActivity.this,
                            UserInfoActivity.class);
                    intent.putExtra(UserInfoActivity.extraUserInfo, foundUser);
                    startActivity(intent);
                }
            });
            fillData(foundUser);
            titleLayout.setVisibility(View.VISIBLE);
        } else {

            if (ret == 2) {
                userLayout.setVisibility(View.GONE);
                alertDialog.setVisibility(View.VISIBLE);
                dialogIcon.setImageResource(R.drawable.icon_dialog_tips);
                dialogTitle.setText(getString(R.string.error_newwork_no_connect));
                dialogContent.setText(Define.defineTipsFive);
            } else {
                userLayout.setVisibility(View.GONE);
                alertDialog.setVisibility(View.VISIBLE);
                dialogIcon.setImageResource(R.drawable.icon_dialog_tips);
                dialogTitle.setText(getString(R.string.you_search_user_not_exist));
                dialogContent.setText(getString(R.string.find_others));
                cancelButton.setVisibility(View.GONE);
                dividerLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A new instance is created per request, from getSearchUser and from the keyboard search
     * action alike.
     */
    class SearchResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // getInt throws when "ret" is missing, which lands in the outer catch and shows
                // the ret 2 panel.
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject result = null;
                    Userinfo userinfo = null;
                    // When ret is 0 but "result" is absent, the search-failed panel appears and
                    // the method returns without calling searchResult, so foundUser and the card
                    // keep their previous state.
                    try {
                        result = response.getJSONObject("result");
                    } catch (Exception e) {
                        alertDialog.setVisibility(View.VISIBLE);
                        dialogIcon.setImageResource(R.drawable.icon_dialog_tips);
                        dialogTitle
                                .setText(getString(R.string.search_failed));
                        dialogContent
                                .setText(getString(R.string.check_search_love_num));
                        cancelButton.setVisibility(View.GONE);
                        dividerLine.setVisibility(View.GONE);
                        return;
                    }
                    userinfo = new Userinfo();
                    UserDao.fillUserFull(result, userinfo);
                    // A blocked result produces only a toast; searchResult is not called, so the
                    // card and panel are left as they were.
                    if (1 == userinfo.getBlockOut()) {
                        Utils.showToastOnUiThread(
                                SearchNetworkActivity.this,
                                getString(R.string.you_be_blocked),
                                Toast.LENGTH_SHORT);
                    } else {
                        searchResult(ret, userinfo);
                    }
                } else {
                    searchResult(ret, null);
                }
            } catch (Exception e) {
                // Also catches failures thrown while searchResult and fillData draw a found user,
                // which then show the connection-error panel instead.
                searchResult(2, null);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              Throwable throwable, JSONObject errorResponse) {
            searchResult(2, null);
        }

        @Override
        public void onFinish() {
            loadingLayout.setVisibility(View.GONE);
        }
    }


    /**
     * A non-zero user_type builds the name with an icon from Tools; type 0 shows the plain
     * nickname. An empty signature is replaced by a fixed resource string. The vip view is always
     * hidden here, and setSmVip marks the avatar instead.
     */
    private void fillData(Userinfo userItem) {
        if (userItem.getUser_type() != 0) {
            nameText.setText(Tools.buildNameWithIcon(this, userItem.getNickName(),
                    userItem.getUser_type(), userItem.isVipOrAngel()));
        } else {
            nameText.setText(userItem.getNickName());
        }
        String sign = userItem.getSignature();
        signatureText.setText(TextUtils.isEmpty(sign) ? signatureText.getResources()
                .getString(R.string.no_signature) : userItem.getSignature());

        avatarView.setImageURI(Uri.parse(userItem.getThumbnail()));

        statusView.setVisibility(View.VISIBLE);
        vipView.setVisibility(View.GONE);

        setDeviceState(userItem.getOnlineStatus(), userItem.getGender(), statusView);

        // A missing or unparseable update time leaves date null, and the time text is then blank.
        Date date = null;
        try {
            if (userItem.getLastUpdateTime() != null) {
                date = DateUtils.parseDateTime(userItem.getLastUpdateTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date != null) {
            timeText.setText(DateUtils.formatRelative(this, date));
        } else {
            timeText.setText("");
        }

        // Failures while setting tags or the vip badge are swallowed, so the rest of the card
        // still shows.
        try {
            tagView.setTagData(userItem.getSmType(), String.valueOf(userItem.getGender()), userItem.getAppellation_id());
            SmCertificationUtil.setSmVip(avatarView, userItem.getVipType());
        } catch (Exception e) {
        }

    }

    /**
     * States 0 and any value not listed hide the icon. States 2, 3 and 7 each pick one of two
     * drawables: one for sex 0 and the other for any other value. For example, state 3 with sex 1
     * shows ic_sign_fjb_online.
     */
    private void setDeviceState(int state, int sex, ImageView statusView) {
        statusView.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                statusView.setVisibility(View.GONE);
                break;
            case 2:
                if (sex == 0) {
                    statusView.setImageResource(R.drawable.ic_sign_td_free);
                } else {
                    statusView.setImageResource(R.drawable.ic_sign_fjb_free);
                }
                break;
            case 3:
                if (sex == 0) {
                    statusView.setImageResource(R.drawable.ic_sign_td_online);
                } else {
                    statusView.setImageResource(R.drawable.ic_sign_fjb_online);
                }
                break;
            case 7:
                if (sex == 0) {
                    statusView.setImageResource(R.drawable.ic_sign_td_busy);
                } else {
                    statusView.setImageResource(R.drawable.ic_sign_fjb_busy);
                }
                break;
            default:
                statusView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Same search-mode setup as the title bar on the local search screen, plus a search action on
     * the keyboard.
     */
    private void initTitleBar() {
        TitleBar titleBar = getTitleBar();
        titleBar.display(5);
        titleBar.getRightIcon().setVisibility(View.GONE);
        titleBar.getRightText().setVisibility(View.GONE);
        titleBar.getLeftText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                finish();
            }
        });

        getTitleBar().getTitleText().setVisibility(View.GONE);
        getTitleBar().getSearchLayout().setVisibility(View.VISIBLE);
        getTitleBar().getmSearchEditText().requestFocus();
        getTitleBar().getmSearchEditText().setCursorVisible(true);
        getTitleBar().getmSearchEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        getTitleBar().getmSearchEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Each submit sends a new request with the text exactly as typed. Returning false
                // leaves the event unconsumed, so the editor's default handling also runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword = getTitleBar()
                            .getmSearchEditText().getText().toString();
                    UserProcessor userProcessor = new UserProcessor(SearchNetworkActivity.this);
                    userProcessor.getUserInfo(new SearchResponseHandler(), AccountHandler
                            .getInstance().getAccessToken(), searchKeyword);
                }
                return false;
            }
        });
        Tools.focusAndShowKeyboard(this, getTitleBar().getmSearchEditText());
    }


    /**
     * Only the OK button gets a listener here; pressing it hides the alert panel.
     */
    private void initView() {
        accessToken = AccountHandler.getInstance().getAccessToken();
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the search box from the extra with the cursor at the end. It does not search;
     * getSearchUser has already sent that request.
     */
    private void initDate() {
        searchName = getIntent().getExtras().getString("SearchName");
        if (!TextUtils.isEmpty(searchName)) {
            getTitleBar().getmSearchEditText().setText(searchName);
            getTitleBar().getmSearchEditText().setSelection(
                    getTitleBar().getmSearchEditText().getText().length());
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Hides the keyboard only when the window's soft-input mode is not STATE_HIDDEN and some view
     * has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A press outside the search box closes the keyboard before normal dispatch. Other actions go
     * to the window first and fall back to onTouchEvent when it does not consume them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (Tools.isTouchOutsideEditText(getTitleBar().getmSearchEditText(), event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getTitleBar().getmSearchEditText()
                            .getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        } else {
            handled = getWindow().superDispatchTouchEvent(event);
            if (!handled) {
                handled = onTouchEvent(event);
            }
        }
        return handled;
    }

}
