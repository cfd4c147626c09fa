/*
 * Hosts a group's member list. onCreate copies the launching Intent's extras into fields, builds
 * the title bar from them, and places a GroupMemberListFragment into the content container,
 * passing it the same values. Two flags choose the search UI: onlyShowMemberList shows the search
 * bar in the layout, while fromDesignation turns the title bar's right button into a search
 * toggle. Otherwise, group masters and admins get an options menu. The searching flag is shared by
 * the toggle, the left button and onBackPressed, so a back action first leaves search mode before
 * it closes the screen.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.fragments.GroupMemberListFragment;
import com.lanririo.guimi.ui.widget.BaseDialog;
import com.lanririo.guimi.ui.widget.ListDialog;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.GroupMemberInfo;

/**
 * use this to show group member list
 *
 */

public class GroupMemberListActivity extends BaseActionBarActivity{

    private String groupId;
    private int userType;
    private boolean userHasInGroup;
    private String groupName;
    private String groupIconUrl;
    private boolean fromDesignation;
    /**
     * Public and static so that launching code can use the same key when it puts the flag into the
     * Intent; onCreate reads it with a default of false.
     */
    public static String designationExtraKey = "from_designation";
    /**
     * True only between the right button opening the title-bar search and the left button or back
     * closing it; it decides whether back leaves search or leaves the screen.
     */
    private boolean searching;
    private boolean onlyShowMemberList = false;
    private RelativeLayout searchLayout;
    public EditText searchEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        groupId = getIntent().getStringExtra("group_id");
        // A missing user_type falls back to 1, and every boolean extra to false, so a bare Intent
        // gives a plain member view without search or designation behaviour.
        userType = getIntent().getIntExtra("user_type", 1);
        userHasInGroup = getIntent().getBooleanExtra("user_has_in_group",
                false);
        groupName = getIntent().getStringExtra("group_name");
        groupIconUrl = getIntent().getStringExtra("group_icon_url");
        fromDesignation = getIntent().getBooleanExtra(designationExtraKey, false);
        onlyShowMemberList = getIntent().getBooleanExtra("only_show_member_list", false);
        searching = false;
        // Both calls build their views from onlyShowMemberList and fromDesignation, so those
        // extras must be read before this point.
        initView();
        initTitleBar();
        // register fragment
        getSupportFragmentManager().beginTransaction().replace(
                R.id.ajml_content, GroupMemberListFragment.newInstance(groupId,
                userType, userHasInGroup, fromDesignation,onlyShowMemberList)).commit();
    }

    /**
     * The in-layout search bar is shown only in onlyShowMemberList mode; in the other modes any
     * search lives in the title bar.
     */
    void initView() {
        searchLayout = (RelativeLayout) findViewById(R.id.agml_search_layout);
        searchEditText = (EditText) findViewById(R.id.agml_search_edit);
        if (onlyShowMemberList) {
            searchLayout.setVisibility(View.VISIBLE);
        }else{
            searchLayout.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        getTitleBar().display(2);
        getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same three-way order as onBackPressed: close an open search first; else, when
                // opened for designation, return RESULT_OK with a left-to-right slide; else just
                // finish. Keep the two handlers in step when changing either.
                if (searching) {
                    hideKeyboard();
                    getTitleBar().getRightButton().setVisibility(View.VISIBLE);
                    getTitleBar().getTitleText().setVisibility(View.VISIBLE);
                    getTitleBar().getSearchLayout().setVisibility(View.GONE);
                    searching = false;
                } else if (fromDesignation) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    // Called right after finish so this slide pair is used for the closing
                    // transition.
                    overridePendingTransition(R.anim.slide_in_from_left,
                            R.anim.slide_out_to_right);
                } else {
                    finish();
                }

            }
        });
        getTitleBar().getTitleText().setText(getString(R.string.group_member));

        // Made visible for every mode here; in the non-designation branch the role check below may
        // hide it again.
        getTitleBar().getRightButton().setVisibility(View.VISIBLE);
        if (fromDesignation) {
            // the right button opens the search field
            getTitleBar().getmRightIcon3().setVisibility(View.GONE);
            getTitleBar().getRight2Icon().setVisibility(View.GONE);
            getTitleBar().getRightIcon().setVisibility(View.GONE);
            getTitleBar().getRightText().setVisibility(View.VISIBLE);
            getTitleBar().getRightText().setText("搜索");
            // Entering search hides the right button and title so the search field takes their
            // place, then focuses the field and raises the keyboard. Setting searching to true
            // lets the left button and back undo exactly these steps.
            getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getTitleBar().getRightButton().setVisibility(View.GONE);
                    getTitleBar().getTitleText().setVisibility(View.GONE);
                    getTitleBar().getSearchLayout().setVisibility(View.VISIBLE);
                    getTitleBar().getmSearchEditText().requestFocus();
                    getTitleBar().getmSearchEditText().setCursorVisible(true);
                    searching = true;
                    Tools.focusAndShowKeyboard(GroupMemberListActivity.this, getTitleBar().getmSearchEditText());

                }
            });
        } else {
            // Only masters and admins see the options button; for others both icon and button are
            // hidden, although the icon and the click listener below are still set.
            if (userType == GroupMemberInfo.MEMBER_TYPE_GROUP_MASTER || userType == GroupMemberInfo.MEMBER_TYPE_GROUP_ADMIN) {
                // user types 2 and 3 get the options button
                getTitleBar().getRightIcon().setVisibility(View.VISIBLE);
                getTitleBar().getRightButton().setVisibility(View.VISIBLE);
            } else {
                getTitleBar().getRightIcon().setVisibility(View.GONE);
                getTitleBar().getRightButton().setVisibility(View.GONE);
            }

            getTitleBar().getRightIcon().setImageResource(R.drawable.ic_chatlist);
            getTitleBar().getRightButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The order of the two labels fixes the positions handled by the switch in
                    // onSelection.
                    ListDialog dialog = new ListDialog.Builder().list(
                            new String[]{"邀请粉丝进群"
                                    , "群黑名单管理"})
                            .cancel(getString(R.string.cancel))
                            .cancelCallback(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            }).listClickCallback(new ListDialog.OnListItemClickListener(){

                                @Override
                                public void onSelection(BaseDialog dialog, View v, int position) {
                                    // Position 0 opens GroupInviteFanceListActivity with the group
                                    // id, name and icon URL; position 1 opens
                                    // GroupMemberBlackListActivity with the id alone. Any other
                                    // position only dismisses the dialog.
                                    switch (position){
                                        case 0:
                                            Intent intent = new Intent(GroupMemberListActivity.this, GroupInviteFanceListActivity.class);
                                            intent.putExtra("group_id", groupId);
                                            intent.putExtra("group_name",groupName);
                                            intent.putExtra("group_icon_url",groupIconUrl);
                                            startActivity(intent);
                                            break;
                                        case 1:
                                            Intent i = new Intent(GroupMemberListActivity.this, GroupMemberBlackListActivity.class);
                                            i.putExtra("group_id", groupId);
                                            startActivity(i);
                                            break;
                                    }
                                    dialog.dismiss();

                                }
                            }).build(GroupMemberListActivity.this);

                    // The window is taken after build and before show, so the bottom gravity and
                    // animation style are in place when the dialog first appears.
                    Window win = dialog.getWindow();
                    win.setGravity(Gravity.BOTTOM);
                    win.setWindowAnimations(R.style.DialogAnimationStyle);
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the left-button handler, so the hardware back and the title-bar back behave
        // alike.
        if (searching) {
            hideKeyboard();
            getTitleBar().getRightButton().setVisibility(View.VISIBLE);
            getTitleBar().getTitleText().setVisibility(View.VISIBLE);
            getTitleBar().getSearchLayout().setVisibility(View.GONE);
            searching = false;
        } else if (fromDesignation) {
            setResult(Activity.RESULT_OK);
            finish();
            overridePendingTransition(R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right);
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keeps the soft keyboard from staying up after the screen leaves the foreground, for
        // example when a menu item starts another activity.
        hideKeyboard();
    }

    /**
     * Does nothing when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN or no view has
     * focus. Otherwise it hides the keyboard from the focused view's window with HIDE_NOT_ALWAYS,
     * which leaves a force-shown keyboard open.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if(getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
        } else {
            if(getCurrentFocus()!=null){
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Returns the search field that belongs to the current mode: the layout's field when
     * onlyShowMemberList is set, otherwise the title bar's field, even while that one is hidden.
     */
    public EditText getSearchEditText() {
        return onlyShowMemberList?searchEditText:getTitleBar().getmSearchEditText();
    }
}
