/*
 * Lets the user look up another user by typed number, shows the match as a card, and keeps a local
 * history of up to six past results in a grid. Three panes share one screen: the history grid, the
 * found-user card and an inline alert. searchResult and initHistoryUser switch between them. A
 * search runs from the button or the keyboard search action through getSearchUser, which sends the
 * request. SearchResponseHandler parses the reply and hands a result code to searchResult.
 * updateHistoryRecord writes the RemoteUser table that findHistoryRemoteUser reads back, and
 * historyUsers is the in-memory copy, refreshed only when initHistoryUser runs.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.R;
import com.lanririo.guimi.dao.UserDao;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.widget.OkCancelDialog;
import com.lanririo.guimi.ui.widget.TitleBar;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.SearchRecordAdapter;
import com.lanririo.guimi.ui.widget.sortlistview.ClearEditText;
import com.lanririo.guimi.util.DateUtils;
import com.lanririo.guimi.util.DbUtil;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.RemoteUser;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SearchActivity extends BaseActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Query field: its text drives both the search request and, through SearchTextWatcher, whether
     * searchButton is enabled.
     */
    private ClearEditText inputNumber;
    private LinearLayout historyLayout;
    private RelativeLayout loadingTipLayout;

    /**
     * Inline alert pane used for network errors and "not found" results; its OK and Cancel buttons
     * only hide it again.
     */
    private RelativeLayout actionAlertLayout;
    private ImageView dialogIcon;
    private TextView dialogTitleText;
    private TextView dialogContentText;
    private Button dialogOkButton;
    private Button dialogCancelButton;
    private View dialogDividerLine;

    /**
     * Card for the last successful search; tapping it opens UserInfoActivity with searchedUser.
     */
    private RelativeLayout userFoundLayout;
    private TextView nameText;
    private TextView signatureText;
    private XAADraweeView avatarView;
    private XAADraweeView vipImageView;
    private ImageView statusImageView;
    private TextView timestampText;

    private GridView historyGridView;
    private SearchRecordAdapter historyAdapter;
    /**
     * In-memory copy of the history table, replaced wholesale by initHistoryUser and indexed by
     * onItemClick's position, so it must match what the grid adapter shows.
     */
    private List<RemoteUser> historyUsers = new ArrayList<RemoteUser>();

    /**
     * The user most recently found or picked from history; updateHistoryRecord and the card's
     * click handler both read it.
     */
    private Userinfo searchedUser;
    private TextView searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initTitleBar();
        initView();

        // Must run after initView, because it registers listeners on the views initView looks up;
        // reversing the order would pass null views.
        initEvent();
    }

    private void initView() {
        searchButton = (TextView) findViewById(R.id.as_search_btn);
        inputNumber = (ClearEditText) findViewById(R.id.input_number);
        // Wires the keyboard's search action to the same path as the search button; setImeOptions
        // makes the keyboard offer that action.
        inputNumber.setOnEditorActionListener(searchActionListener);
        inputNumber.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Tapping the clear control brings the history pane back, but only when historyUsers
        // already held records at that moment.
        inputNumber.setOnEditTextClearListener(new ClearEditText.OnEditTextClearListener() {
            @Override
            public void doOnEditTextClear() {
                if (historyUsers != null && historyUsers.size() > 0) {
                    initHistoryUser();
                }
            }
        });
        inputNumber.addTextChangedListener(new SearchTextWatcher());

        historyLayout = (LinearLayout) findViewById(R.id.layout_history_user);
        loadingTipLayout = (RelativeLayout) findViewById(R.id.layout_loading_tip);

        actionAlertLayout = (RelativeLayout) findViewById(R.id.dialog_action_alert);
        dialogIcon = (ImageView) actionAlertLayout.findViewById(R.id.dialog_icon);
        dialogTitleText = (TextView) actionAlertLayout.findViewById(R.id.dialog_txt_title);
        dialogContentText = (TextView) actionAlertLayout.findViewById(R.id.dialog_txt_content);
        dialogOkButton = (Button) actionAlertLayout.findViewById(R.id.dialog_btn_ok);
        dialogCancelButton = (Button) actionAlertLayout.findViewById(R.id.dialog_btn_cancel);
        dialogDividerLine = actionAlertLayout.findViewById(R.id.dialog_view_line_v);

        userFoundLayout = (RelativeLayout) findViewById(R.id.layout_user_has_find);
        nameText = (TextView) userFoundLayout.findViewById(R.id.name);
        statusImageView = (ImageView) userFoundLayout.findViewById(R.id.status);
        avatarView = (XAADraweeView) userFoundLayout.findViewById(R.id.avatar);
        // Gives the avatar rounded corners with a 3 dp radius, and a default header image while
        // the thumbnail loads.
        avatarView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(avatarView.getContext(), 3));
        avatarView.getHierarchy().setPlaceholderImage(R.drawable.fs_header_default_img);
        vipImageView = (XAADraweeView) userFoundLayout.findViewById(R.id.liu_img_vip);
        vipImageView.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(vipImageView.getContext(), 3));
        timestampText = (TextView) userFoundLayout.findViewById(R.id.timestamp);
        signatureText = (TextView) userFoundLayout.findViewById(R.id.signature);

        historyGridView = (GridView) findViewById(R.id.gv_history_user);

        // Chooses the starting pane: the history grid if records exist, otherwise every result
        // pane stays hidden.
        initHistoryUser();
    }

    private void initTitleBar() {
        TitleBar titleBar = getTitleBar();
        // The right icon is forced visible here, but initHistoryUser hides it again when there is
        // no history.
        titleBar.display(5);
        titleBar.getRightIcon().setVisibility(View.VISIBLE);
        titleBar.getRightIcon().setImageResource(R.drawable.ic_chatlist);
        titleBar.getRightText().setVisibility(View.GONE);
        titleBar.getTitleText().setText(getString(R.string.tag_search));
        titleBar.getLeftText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });
        titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear-history dialog is offered only while the history pane is showing, so
                // the icon does nothing when a result or alert is on screen.
                if (historyLayout.getVisibility() == View.VISIBLE) {

                    OkCancelDialog dialog = new OkCancelDialog(SearchActivity.this);
                    dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setPositiveButton(getString(R.string.delete_search_record), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSearchRecord();
                            dialog.dismiss();
                        }
                    });
                    // Anchors the confirmation dialog at the bottom of the screen with a custom
                    // enter/exit animation.
                    Window window = dialog.getWindow();

                    window.setGravity(Gravity.BOTTOM);
                    window.setWindowAnimations(R.style.DialogAnimationStyle);
                    dialog.show();
                }
            }
        });
    }

    /**
     * Routes the alert buttons, the alert background and the search button to this activity's
     * onClick.
     */
    private void initEvent() {
        dialogOkButton.setOnClickListener(this);
        dialogCancelButton.setOnClickListener(this);
        actionAlertLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_view:
                SearchActivity.this.finish();
                break;
            case R.id.as_search_btn:
                getSearchUser();
                break;
            case R.id.dialog_btn_ok:
            case R.id.dialog_btn_cancel:
                // Both alert buttons just dismiss the inline alert; the pane underneath stays
                // hidden until a new search or a history reload.
                actionAlertLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reloads the history from the database and switches to the history pane. A new adapter is
     * built on each call rather than the old one being refreshed.
     */
    private void initHistoryUser() {
        historyUsers = findHistoryRemoteUser();
        if (historyUsers != null && historyUsers.size() > 0) {
            getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
            userFoundLayout.setVisibility(View.GONE);
            historyAdapter = new SearchRecordAdapter(historyUsers, this);
            historyGridView.setAdapter(historyAdapter);
            historyGridView.setOnItemClickListener(this);
        } else {
            getTitleBar().getRightIcon().setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            userFoundLayout.setVisibility(View.GONE);
        }
    }

    List<RemoteUser> findHistoryRemoteUser() {
        DbUtils dbUtils = DbUtil.getDbUtils();
        List<RemoteUser> users = null;
        try {
            // Sorts on writeTime with the descending flag set, so the newest record comes first;
            // on a DbException the method returns null and the caller treats that as no history.
            users = dbUtils.findAll(Selector.from(RemoteUser.class).orderBy("writeTime", true));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return users;
    }

    // 发送搜索请求
    boolean getSearchUser() {
        // Returns true only when a request was actually sent; the keyboard listener uses that to
        // decide whether to hide the keyboard.
        boolean isSearching = false;
        String aiaiNum = inputNumber.getText().toString();
        if (TextUtils.isEmpty(aiaiNum)) {
            Utils.showToastOnUiThread(this, getString(R.string.input_aiai_number));
            return isSearching;
        }
        // Searching for the logged-in user's own number is refused before any network call.
        if (aiaiNum.equals(AccountHandler.getInstance().getLoginUser().getAiaiNum())) {
            Utils.showToastOnUiThread(this, getString(R.string.cant_input_self_aiai_number));
            return isSearching;
        }
        isSearching = true;
        UserProcessor user = new UserProcessor(this);
        // The reply arrives asynchronously in SearchResponseHandler, which toggles the loading tip
        // around the request.
        user.getUserInfo(new SearchResponseHandler(), AccountHandler.getInstance().getAccessToken(), aiaiNum);

        return isSearching;
    }

    /**
     * Maps the result code to a pane: 0 shows the card and records history, 2 shows the
     * network-error alert, and any other code shows the not-found alert.
     */
    private void searchResult(int ret, Userinfo userinfo) {
        searchedUser = userinfo;
        // Only this branch needs a non-null userinfo; the other branches ignore the null they
        // receive.
        if (ret == 0) {
            updateHistoryRecord();
            historyLayout.setVisibility(View.GONE);
            actionAlertLayout.setVisibility(View.GONE);
            userFoundLayout.setVisibility(View.VISIBLE);
            userFoundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SearchActivity.this, UserInfoActivity.class);
                    i.putExtra(UserInfoActivity.extraUserInfo, searchedUser);
                    SearchActivity.this.startActivity(i);
                }
            });

            fillData(searchedUser);
        } else if (ret == 2) {
            userFoundLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            actionAlertLayout.setVisibility(View.VISIBLE);
            dialogIcon.setImageResource(R.drawable.icon_dialog_tips);
            dialogTitleText.setText(getString(R.string.error_newwork_no_connect));
            dialogContentText.setText(Define.NETWORK_ERROR_TIP);
        } else {
            userFoundLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            actionAlertLayout.setVisibility(View.VISIBLE);
            dialogIcon.setImageResource(R.drawable.icon_dialog_tips);
            dialogTitleText.setText(getString(R.string.you_search_user_not_exist));
            dialogContentText.setText(getString(R.string.find_others));
            // The not-found alert has a single button: Cancel and its divider are hidden here, and
            // nothing in this class shows them again.
            dialogCancelButton.setVisibility(View.GONE);
            dialogDividerLine.setVisibility(View.GONE);
        }
    }

    // 更新历史记录
    void updateHistoryRecord() {
        // Copies the fields of searchedUser that the history grid and onItemClick need into a
        // storable record.
        RemoteUser saveUser = new RemoteUser();
        saveUser.setUserName(searchedUser.getUserName());
        saveUser.setNickName(searchedUser.getNickName());
        saveUser.setAiaiNum(searchedUser.getAiaiNum());
        saveUser.setFaceUrl(searchedUser.getFaceUrl());
        saveUser.setUserId(searchedUser.getUserId());
        saveUser.setCity(searchedUser.getCity());
        saveUser.setGender(searchedUser.getGender());
        saveUser.setPicList(searchedUser.getPicList());
        // The write time decides ordering, so a user searched again moves to the front of the
        // history.
        saveUser.setWriteTime(System.currentTimeMillis());
        saveUser.setIsVip(searchedUser.getIsVip());
        saveUser.setUserType(searchedUser.getUser_type());
        try {

            DbUtils dbUtils = DbUtil.getDbUtils();
            // Reads the current history newest first; a null result becomes an empty list so the
            // loop and the trim below still work.
            List<RemoteUser> searchUsers = dbUtils.findAll(Selector.from(RemoteUser.class).orderBy("writeTime", true));
            if (searchUsers == null) {
                searchUsers = new ArrayList<RemoteUser>();
            }
            // History is keyed by number: at most one stored row per number is replaced, instead
            // of a duplicate being added.
            int matchIndex = -1;
            for (int i = 0; i < searchUsers.size(); i++) {
                RemoteUser remoteUser = searchUsers.get(i);
                if (remoteUser.getAiaiNum().equals(saveUser.getAiaiNum())) {
                    matchIndex = i;
                    // The old entry is removed from the list and the fresh record is put at index
                    // 0, so the list stays newest first without another query.
                    remoteUser = searchUsers.remove(i);
                    remoteUser.setWriteTime(System.currentTimeMillis());
                    // Overwrites the stored row whose number matches with the fresh record,
                    // including its new writeTime.
                    dbUtils.update(saveUser, WhereBuilder.b("aiaiNum", "=", saveUser.getAiaiNum()));
                    searchUsers.add(0, saveUser);
                    break;
                }
            }
            // No existing row for this number: insert a new row and put it at the front.
            if (matchIndex == -1) {
                dbUtils.save(saveUser);
                searchUsers.add(0, saveUser);
            }

            // 最多保留 6 条记录
            if (searchUsers.size() > 6) {
                // Deletes every record past the sixth. Example: six stored plus one new gives a
                // size of 7, and subList(6, 7) deletes the single oldest row.
                dbUtils.deleteAll(searchUsers.subList(6, searchUsers.size()));
            }

        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the found-user card. The name gets an inline badge when the user type is not 0, and a
     * missing signature falls back to a default string.
     */
    private void fillData(Userinfo userinfo) {
        if (userinfo.getUser_type() != 0) {
            nameText.setText(Tools.buildNameWithIcon(this, userinfo.getNickName(), userinfo.getUser_type(),
                    userinfo.isVipOrAngel()));
        } else {
            nameText.setText(userinfo.getNickName());
        }
        signatureText.setText(TextUtils.isEmpty(userinfo.getSignature()) ? signatureText.getResources().getString(R.string.no_signature) : userinfo.getSignature());
        avatarView.setImageURI(Uri.parse(userinfo.getThumbnail()));
        statusImageView.setVisibility(View.VISIBLE);
        setVipImg(userinfo.getIsVip(), vipImageView);
        setDeviceState(userinfo.getOnlineStatus(), userinfo.getGender(), statusImageView);
        // A missing or unparseable last-update time leaves the timestamp blank instead of failing
        // the whole card.
        Date date = null;
        try {
            if (userinfo.getLastUpdateTime() != null) {
                date = DateUtils.parseDateTime(userinfo.getLastUpdateTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (date != null) {
            timestampText.setText(DateUtils.formatRelative(this, date));
        } else {
            timestampText.setText("");
        }

    }

    /**
     * Opens a history entry without a network search. The record is rebuilt as a Userinfo and
     * moved to the front of the stored history first.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a click arriving while the in-memory list is empty or unloaded.
        if (historyUsers == null || historyUsers.size() == 0) {
            return;
        }
        RemoteUser su = historyUsers.get(position);
        searchedUser = new Userinfo();
        // Only these fields are copied from the stored record into a new searchedUser. Any other
        // fields keep their defaults.
        searchedUser.setUserId(su.getUserId());
        searchedUser.setUserName(su.getUserName());
        searchedUser.setNickName(su.getNickName());
        searchedUser.setPicList(su.getPicList());
        searchedUser.setFaceUrl(su.getFaceUrl());
        searchedUser.setAiaiNum(su.getAiaiNum());
        searchedUser.setCity(su.getCity());
        searchedUser.setGender(su.getGender());
        searchedUser.setIsVip(su.getIsVip());
        searchedUser.setUser_type(su.getUserType());

        // Refreshes this entry's writeTime in the database; the grid on screen keeps its old order
        // until initHistoryUser runs again.
        updateHistoryRecord();

        Intent i = new Intent(SearchActivity.this, UserInfoActivity.class);

        i.putExtra(UserInfoActivity.extraUserInfo, searchedUser);
        // The "1" extra asks UserInfoActivity to update the user, since only the stored subset of
        // fields is passed in.
        i.putExtra(UserInfoActivity.extraUserInfoUpdate, "1");
        SearchActivity.this.startActivity(i);
    }

    /**
     * Clears the whole history table, then reloads, which hides the history pane and the clear
     * icon because the table is now empty.
     */
    @SuppressWarnings("deprecation")
    private void deleteSearchRecord() {
        DbUtils dbUtils = DbUtil.getDbUtils();
        try {
            dbUtils.deleteAll(RemoteUser.class);
            // Runs only if the delete succeeded; on failure the old history stays on screen and a
            // toast reports it.
            initHistoryUser();
        } catch (DbException e) {
            Toast.makeText(this, getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Shows the badge only for VIP or angel values, and loads the badge drawable for isVip through
     * Fresco from a local resource.
     */
    private void setVipImg(int isVip, XAADraweeView imageView) {
        imageView.setVisibility(Userinfo.isVipOrAngel(isVip) ? View.VISIBLE : View.GONE);
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithResourceId(Userinfo.getSignResource(isVip)).build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest);
        // Reusing the old controller lets Fresco replace the previous image in place when the card
        // is filled again.
        builder = builder.setOldController(imageView.getController());
        imageView.setController(builder.build());
    }

    /**
     * Picks a status icon from the online state: states 3, 7 and 2 each have a pair of icons
     * chosen by gender, gender 0 takes one and any other value the other, and 0 or unknown states
     * hide the icon.
     */
    private void setDeviceState(int state, int gender, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        switch (state) {
            case 3: {
                if (gender == 0) {
                    imageView.setImageResource(R.drawable.ic_sign_td_online);
                } else {
                    imageView.setImageResource(R.drawable.ic_sign_fjb_online);
                }
                break;
            }
            case 0: {
                imageView.setVisibility(View.GONE);
                break;
            }
            case 7: {
                if (gender == 0) {
                    imageView.setImageResource(R.drawable.ic_sign_td_busy);
                } else {
                    imageView.setImageResource(R.drawable.ic_sign_fjb_busy);
                }
                break;
            }
            case 2: {
                if (gender == 0) {
                    imageView.setImageResource(R.drawable.ic_sign_td_free);
                } else {
                    imageView.setImageResource(R.drawable.ic_sign_fjb_free);
                }
                break;
            }
            default:
                imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the keyboard search key; returning true consumes the event only when a request was
     * sent, so an invalid query leaves the keyboard open.
     */
    TextView.OnEditorActionListener searchActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // getCurrentFocus() supplies the window token used to hide the keyboard.
                if (getSearchUser()) {
                    InputMethodManager imm = (InputMethodManager) SearchActivity.this.inputNumber.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    result = true;
                }
            }
            return result;
        }
    };

    /**
     * Keeps the search button enabled only for text that StringUtils.isValidInput accepts and that
     * is non-empty; the keyboard action path goes through getSearchUser's checks instead.
     */
    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!StringUtils.isValidInput(s.toString())) {
                searchButton.setEnabled(false);
            } else {
                if (s.toString().length() > 0) {
                    searchButton.setEnabled(true);
                } else {
                    searchButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Response handler for one search: onStart and onFinish bracket the loading tip, and the
     * outcome is passed to searchResult as a code.
     */
    class SearchResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onStart() {
            loadingTipLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // A missing "ret" key throws into the outer catch, which reports it as a network
                // error with code 2.
                int ret = response.getInt("ret");
                if (ret == 0) {
                    JSONObject user = null;
                    // A ret of 0 without a "result" object shows a search-failed alert directly
                    // and skips searchResult, so neither the history nor searchedUser changes.
                    try {
                        user = response.getJSONObject("result");
                    } catch (Exception e) {
                        actionAlertLayout.setVisibility(View.VISIBLE);
                        dialogIcon.setImageResource(R.drawable.icon_dialog_tips);
                        dialogTitleText.setText(getString(R.string.search_failed));
                        dialogContentText.setText(getString(R.string.check_search_love_num));
                        dialogCancelButton.setVisibility(View.GONE);
                        dialogDividerLine.setVisibility(View.GONE);
                        return;
                    }

                    Userinfo sUser = new Userinfo();
                    UserDao.fillUserFull(user, sUser);
                    // A user whose blockOut flag is 1 only produces a toast; no pane changes, so
                    // the previous view stays.
                    if (1 == sUser.getBlockOut()) {
                        Utils.showToastOnUiThread(SearchActivity.this, getString(R.string.you_be_blocked), 0);
                    } else {
                        searchResult(ret, sUser);
                    }

                } else {
                    searchResult(ret, null);
                }
            } catch (Exception e) {
                // Any parsing or filling failure is shown the same way as a network error.
                searchResult(2, null);
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // HTTP or transport failures with a JSON body land here and share the network-error
            // alert.
            searchResult(2, null);
        }

        @Override
        public void onFinish() {
            // Hides the loading tip whatever the outcome.
            loadingTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard when a touch starts outside the query field, then dispatches the touch as
     * usual.
     */
    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        boolean ret = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (Tools.isTouchOutsideEditText(inputNumber,
                    ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(inputNumber.getWindowToken(), 0);
                }
            }
            // The down event goes through the normal activity dispatch, so the base class still
            // sees the start of every gesture.
            ret = super.dispatchTouchEvent(ev);
        } else {
            // Moves and ups are offered to the window's views first and fall back to onTouchEvent;
            // this bypasses any dispatchTouchEvent override in the base classes for those events.
            if (getWindow().superDispatchTouchEvent(ev)) {
                ret = true;
            } else {
                ret = onTouchEvent(ev);
            }
        }
        return ret;
    }

}
